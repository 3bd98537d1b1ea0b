/*
 * A RelativeLayout whose touch handling can be switched off with requestDrag. It also infers
 * soft-keyboard show and hide from the height passed to successive onMeasure calls, and reports
 * each change to a listener. The listener and screen height come from
 * setOnSoftInputTypeChangeListener.
 */
package net.ot24.n2d.lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import net.ot24.et.utils.D;

public class MyDrawFragment extends RelativeLayout {

    /**
     * When false, both interception and this view's own touch handling return false, so the events
     * are left to other views.
     */
    boolean canDrag = true;

    Context context;

    public MyDrawFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyDrawFragment(Context context) {
        super(context);
        this.context = context;
    }

    public void requestDrag(boolean canDrag) {
        this.canDrag = canDrag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canDrag ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDrag)
            return false;
        else
            return super.onTouchEvent(event);
    }

    /**
     * 监听软键盘事件
     */
    OnSoftInputTypeChange onResizeListener;
    /**
     * A value of -1 means no measure pass has happened yet; the first pass only records maxH. Both
     * compare against the raw heightMeasureSpec int.
     */
    int maxH = -1;
    int lastH = -1;
    /**
     * 屏幕高度
     */

    int screenHeight;

    public void setOnSoftInputTypeChangeListener(int screenHeight, OnSoftInputTypeChange onResizeListener) {
        this.onResizeListener = onResizeListener;
        this.screenHeight = screenHeight;
    }

    public enum SoftInputType {
        show,hide;
    }

    public interface OnSoftInputTypeChange {
        public void change(SoftInputType type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        SoftInputType type = null;
        // move is the drop from the largest recorded height, taken before maxH is updated below.
        int move = maxH - heightMeasureSpec;
        D.i(move, screenHeight);
        if (lastH == -1) {
            maxH = heightMeasureSpec;
        } else {
            // Show requires a shrink since the last pass and a drop of more than a third of the
            // screen; for example, with a screen of 1800, maxH 1700 and a new value of 1000, the
            // move is 700, which exceeds 600. Hide requires growth with a drop of at most that
            // third.
            if (lastH > heightMeasureSpec && heightMeasureSpec < maxH && (move) > screenHeight / 3)
                type = SoftInputType.show;
            else if (lastH < heightMeasureSpec && (move) <= screenHeight / 3)
                type = SoftInputType.hide;
            // maxH only changes when a change is detected, and it keeps the larger value.
            if (type != null)
                maxH = maxH > heightMeasureSpec ? maxH : heightMeasureSpec;
            if (type != null && onResizeListener != null) 
                onResizeListener.change(type);
        }
        // The value is remembered so the next pass can tell whether the height grew or shrank.
        lastH = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
