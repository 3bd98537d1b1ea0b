package net.ot24.n2d.lib.ui.banner.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import net.ot24.n2d.lib.ui.banner.adapter.BannerAdapter;
import net.ot24.n2d.lib.ui.banner.listener.OnPageClickListener;

/**
 * 可循环翻页的 ViewPager: 循环时从中间开始, 点击一页回调其真实位置
 */
public class LoopViewPager extends ViewPager {
	private boolean mLooping = true;
	private boolean mCanScroll = true;
	private OnPageClickListener mOnItemClickListener;
	private GestureDetector mTapDetector;

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onPageClick(getRealItem());
				}
				return true;
			}
		});
	}

	public void setAdapter(PagerAdapter adapter, boolean looping) {
		super.setAdapter(adapter);
		setLooping(looping);
	}

	public void setLooping(boolean looping) {
		mLooping = looping;
		if (getAdapter() instanceof BannerAdapter) {
			BannerAdapter adapter = (BannerAdapter) getAdapter();
			adapter.setLooping(looping);
			int real = adapter.getRealCount();
			setCurrentItem(adapter.getCount() > real ? real * (adapter.getCount() / real / 2) : 0, false);
		}
	}

	public boolean isLooping() {
		return mLooping;
	}

	public void setCanScroll(boolean canScroll) {
		mCanScroll = canScroll;
	}

	public boolean isCanScroll() {
		return mCanScroll;
	}

	public int getRealItem() {
		return getAdapter() instanceof BannerAdapter ? ((BannerAdapter) getAdapter()).toRealPosition(getCurrentItem())
				: getCurrentItem();
	}

	public void setOnItemClickListener(OnPageClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mCanScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mTapDetector.onTouchEvent(ev);
		return mCanScroll ? super.onTouchEvent(ev) : true;
	}
}
