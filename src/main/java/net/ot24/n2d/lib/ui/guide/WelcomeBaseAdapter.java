package net.ot24.n2d.lib.ui.guide;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 引导页: 每页一个布局
 */
public class WelcomeBaseAdapter extends PagerAdapter {
	private Activity mActivity;
	private int[] mLayouts;

	public WelcomeBaseAdapter(Activity activity, int[] layouts) {
		mActivity = activity;
		mLayouts = layouts;
	}

	@Override
	public int getCount() {
		return mLayouts.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(mActivity).inflate(mLayouts[position], container, false);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
