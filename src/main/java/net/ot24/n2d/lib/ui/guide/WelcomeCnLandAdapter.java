package net.ot24.n2d.lib.ui.guide;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 引导页: 每页一张图片
 */
public class WelcomeCnLandAdapter extends PagerAdapter {
	private Activity mActivity;
	private int[] mDrawables;

	public WelcomeCnLandAdapter(Activity activity, int[] drawables) {
		mActivity = activity;
		mDrawables = drawables;
	}

	@Override
	public int getCount() {
		return mDrawables.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mActivity);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(mDrawables[position]);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
