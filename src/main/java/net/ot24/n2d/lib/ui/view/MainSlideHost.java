/*
 * A TabHost that counts the tabs added through addTab. On every tab change it shifts an indicator
 * view horizontally to the selected tab's slot, as a fraction of the parent's width. The move only
 * runs when the config_mainTabAnimation string resource equals "true".
 */
package net.ot24.n2d.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;

// 继承TabHost
public class MainSlideHost extends TabHost {
    // cursor动画
    View mAnimationView;
    // Tab个数
    int mTabCount;

    // 父View的构造方法
    public MainSlideHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 获取Tab个数
    public int getTabCount() {
        return mTabCount;
    }

    // 添加Tab
    @Override
    public void addTab(TabSpec tabSpec) {
        // mTabCount is only raised here, so tabs must be added through this override for the
        // indicator positions to be right.
        ++mTabCount;
        super.addTab(tabSpec);
    }

    // 动画X起止点相对于父View的位置比例
    float toXValue = 0f;
    float fromXValue = 0;

    // 改变当前Tab
    @Override
    public void setCurrentTab(int index) {
        super.setCurrentTab(index);
        // The previous target becomes the new start; for example, with 3 tabs, going to index 2
        // moves from the old fraction to 0.667.
        fromXValue = toXValue;
        toXValue = 1.0f / mTabCount * index;
        D.i(fromXValue, toXValue);
        TranslateAnimation mAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXValue,
                Animation.RELATIVE_TO_PARENT, toXValue, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        // A zero duration makes the indicator jump at once, and fill-after keeps it at the new
        // position.
        mAnimation.setDuration(0);
        mAnimation.setFillAfter(true);
        // The indicator is looked up once, on the first tab change, and then reused.
        if (mAnimationView == null)
            mAnimationView = findViewById(R.id.main_tab_animation);
        if (Strings.equals(Runtimes.getContext().getString(R.string.config_mainTabAnimation), "true"))
            mAnimationView.startAnimation(mAnimation);
    }
}
