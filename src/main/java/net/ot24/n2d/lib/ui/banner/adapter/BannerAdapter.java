package net.ot24.n2d.lib.ui.banner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.ot24.n2d.lib.ui.banner.holder.Holder;
import net.ot24.n2d.lib.ui.banner.holder.ViewHolderCreator;

/**
 * 轮播页: 每页由 Holder 生成; 循环时页数放大, 页位置对页数取余即真实位置
 */
public class BannerAdapter<T> extends PagerAdapter {
	private static final int LOOP_TIMES = 300;
	private ViewHolderCreator mCreator;
	private List<T> mDatas;
	private boolean mLooping;

	public BannerAdapter(ViewHolderCreator holderCreator, List<T> datas) {
		mCreator = holderCreator;
		mDatas = datas;
	}

	public void setViews(List<T> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	public void setView(int position, T data) {
		mDatas.set(position, data);
		notifyDataSetChanged();
	}

	public void setLooping(boolean looping) {
		mLooping = looping;
		notifyDataSetChanged();
	}

	public int getRealCount() {
		return mDatas.size();
	}

	public int toRealPosition(int position) {
		int count = getRealCount();
		return count == 0 ? 0 : position % count;
	}

	@Override
	public int getCount() {
		return mLooping && getRealCount() > 1 ? getRealCount() * LOOP_TIMES : getRealCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object instantiateItem(ViewGroup container, int position) {
		int real = toRealPosition(position);
		Holder<T> holder = (Holder<T>) mCreator.createHolder();
		View view = holder.createView(container.getContext());
		holder.updateUI(container.getContext(), real, mDatas.get(real));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
