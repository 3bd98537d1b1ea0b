package net.ot24.n2d.lib.ui.guide;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 引导页: 每页是 BaseAdapter 的一项
 */
public class LoadBaseAdapter extends PagerAdapter {
	private BaseAdapter mAdapter;

	public LoadBaseAdapter(Activity activity, BaseAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = mAdapter.getView(position, null, container);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
