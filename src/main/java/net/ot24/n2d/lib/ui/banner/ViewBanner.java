/*
 * Wraps a LoopViewPager and a CircleIndicator, inflated from view_banner, into a banner that can
 * turn its pages automatically. setPages creates the BannerAdapter and must come before
 * updatePages, updatePage or automatic turning, all of which use that adapter. Automatic turning
 * is a Runnable that reposts itself with postDelayed while turning is true. Touches pause it and
 * restart it after startTurning has run once. During construction, reflection swaps the
 * ViewPager's scroller for a ViewPagerScroller so the scroll duration can be changed.
 */
package net.ot24.n2d.lib.ui.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.List;

import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.banner.adapter.BannerAdapter;
import net.ot24.n2d.lib.ui.banner.holder.ViewHolderCreator;
import net.ot24.n2d.lib.ui.banner.listener.OnPageClickListener;
import net.ot24.n2d.lib.ui.banner.view.CircleIndicator;
import net.ot24.n2d.lib.ui.banner.view.LoopViewPager;
import net.ot24.n2d.lib.ui.banner.view.ViewPagerScroller;

public class ViewBanner<T> extends LinearLayout {
	private List<T> mDatas;
	/**
	 * Set by startTurning and never cleared, so after the first start every touch-up restarts
	 * turning, even after stopTurning.
	 */
	private boolean canTurn = false;
	private boolean manualPageable = true;
	private boolean looping = true;
	private LoopViewPager mPager;
	// 指示器
	private CircleIndicator mIndicator;
	// 自动翻页
	private boolean turning;
	// 自动翻页时间
	private long turningTime;
	// ViewPager滑动速度控制
	private ViewPagerScroller scroller;
	private ViewPager.OnPageChangeListener mOnPageChangeListener;
	private BannerAdapter mBannerAdapter;

	/**
	 * The delegated constructor does the full setup with looping read from the attributes; only
	 * the field is overridden here. setPages passes it to the adapter and then sets looping to
	 * true anyway.
	 */
	public ViewBanner(Context context, boolean looping) {
		this(context, null);
		this.looping = looping;
	}

	public ViewBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ViewBanner);
		looping = typedArray.getBoolean(0, true);
		init(context);
	}

	private void init(Context context) {
		View hview = LayoutInflater.from(context).inflate(R.layout.view_banner,
				this, true);
		mPager = (LoopViewPager) hview.findViewById(R.id.pager);
		mIndicator = (CircleIndicator) hview.findViewById(R.id.indicator);
		initViewPagerScroll();
	}

	/**
	 * Returns this so calls can be chained. The indicator is bound to the pager before its dots
	 * are rebuilt from the adapter's data.
	 */
	public ViewBanner setPages(ViewHolderCreator holderCreator, List<T> datas) {
		this.mDatas = datas;
		mBannerAdapter = new BannerAdapter<T>(holderCreator, mDatas);
		mPager.setAdapter(mBannerAdapter, looping);
		mIndicator.setViewPager(mPager);
		// 初始化属性
		this.setLooping(true);
		this.setIndicatorVisible(true);
		this.mIndicator.recreateTabItems();
		return this;
	}

	/**
	 * 顺带着改变指示箭头点的数量
	 */
	public void updatePages(List<T> datas) {
		this.mDatas = datas;
		mBannerAdapter.setViews(mDatas);
		// 切换指示点
		this.mIndicator.recreateTabItems();

		// Only a single page hides the dots; an empty list still shows them.
		if (this.mDatas.size() == 1) {
			setIndicatorVisible(false);
		} else {
			setIndicatorVisible(true);
		}
	}

	public void updatePage(int pos, T newPage) {
		// pos must be a valid index, or List.set throws IndexOutOfBoundsException before the
		// adapter is touched.
		mDatas.set(pos, newPage);
		mBannerAdapter.setView(pos, newPage);
	}

	public void notifyDataSetChanged() {
		mPager.getAdapter().notifyDataSetChanged();
	}

	public ViewBanner setIndicatorVisible(boolean visible) {
		mIndicator.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public boolean isTurning() {
		return turning;
	}

	/**
	 * 开始自动翻页
	 * 
	 * @param autoTurningTime
	 *            自动翻页时间
	 * @return ViewBanner
	 */
	public ViewBanner startTurning(long autoTurningTime) {
		// Removing the pending callback first keeps at most one posted chain, so repeated starts
		// don't speed up turning.
		if (turning) {
			stopTurning();
		}
		canTurn = true;
		this.turningTime = autoTurningTime;
		turning = true;
		postDelayed(mAutoScrollRunable, autoTurningTime);
		return this;
	}

	/**
	 * 停止自动翻页
	 */
	public void stopTurning() {
		turning = false;
		removeCallbacks(mAutoScrollRunable);
	}

	/**
	 * 自定义动画效果
	 * 
	 * @param transformer
	 * @return ViewBanner
	 */
	public ViewBanner setPageTransformer(ViewPager.PageTransformer transformer) {
		mPager.setPageTransformer(true, transformer);
		return this;
	}

	private Runnable mAutoScrollRunable = new Runnable() {
		@Override
		public void run() {
			// Each run moves one page forward and reposts with the stored interval. stopTurning
			// ends the chain by clearing the flag and removing the callback.
			if (mPager != null & turning) {
				int page = mPager.getCurrentItem() + 1;
				mBannerAdapter.notifyDataSetChanged();
				mPager.setCurrentItem(page);
				postDelayed(mAutoScrollRunable, turningTime);
			}
		}
	};

	private void initViewPagerScroll() {
		try {
			// Replaces the ViewPager's private scroller. If the lookup or assignment fails, the
			// error is only printed and scroller stays null, which the scroll-duration methods
			// below dereference.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			scroller = new ViewPagerScroller(mPager.getContext());
			mScroller.set(mPager, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	public boolean isManualPageable() {
		return mPager.isCanScroll();
	}

	/**
	 * 能否手动滑动
	 */
	public void setManualPageable(boolean manualPageable) {
		mPager.setCanScroll(manualPageable);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手点击的时候停止转动，手放开的时候转动
		int action = ev.getAction();
		// A finger down pauses turning, and lifting, cancelling or an outside touch resumes it
		// with the last interval. The event is still passed on, so the pager scrolls as usual.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_OUTSIDE) {
			if (canTurn)
				startTurning(turningTime);
		} else if (action == MotionEvent.ACTION_DOWN) {
			if (canTurn)
				stopTurning();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * get real current item
	 * 
	 * @return real index, or -1 without pager
	 */
	public int getCurrentItem() {
		return mPager != null ? mPager.getRealItem() : -1;
	}

	/**
	 * set current item
	 * 
	 * @param index
	 */
	public void setCurrentItem(int index) {
		if (mPager != null) {
			mPager.setCurrentItem(index);
		}
	}

	public ViewPager.OnPageChangeListener getOnPageChangeListener() {
		return mOnPageChangeListener;
	}

	/**
	 * 是否循环
	 * 
	 * @return 是否循环
	 */
	public boolean isLooping() {
		return mPager.isLooping();
	}

	public ViewBanner setOnPageClickListener(
			OnPageClickListener onPageClickListener) {
		// Both branches hand the value to the pager, so null clears the page click listener.
		if (onPageClickListener == null) {
			mPager.setOnItemClickListener(null);
			return this;
		}
		mPager.setOnItemClickListener(onPageClickListener);
		return this;
	}

	public void setScrollDuration(int scrollDuration) {
		scroller.setScrollDuration(scrollDuration);
	}

	public int getScrollDuration() {
		return scroller.getScrollDuration();
	}

	public LoopViewPager getViewPager() {
		return mPager;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
		mPager.setLooping(looping);

	}

	// ---------------------------------------设置指示点属性------------------------------------------
	/**
	 * 设置指示器半径
	 */
	public void setIndicatorRadius(float r) {
		mIndicator.setIndicatorRadius(r);
	}

	/**
	 * 指示器之间的距离
	 */
	public void setIndicatorMargin(float m) {
		mIndicator.setIndicatorMargin(m);
	}

	/**
	 * 设定指示器的颜色
	 * 
	 * @param color
	 */
	public void setIndicatorColor(int color) {
		mIndicator.setIndicatorColor(color);
	}

	/**
	 * 选中的颜色
	 */
	public void setIndicatorSelectedColor(int selColor) {
		mIndicator.setIndicatorSelectedColor(selColor);
	}

	/**
	 * 位置gravity
	 */
	public void setIndicatorLayoutGravity(final CircleIndicator.Gravity g) {
		mIndicator.setIndicatorLayoutGravity(g);
	}

	/**
	 * 设置模式
	 */
	public ViewBanner setIndicatorMode(CircleIndicator.Mode mode) {
		mIndicator.setIndicatorMode(mode);
		return this;
	}

	/**
	 * 设置指示器外层背景色
	 * 
	 * @param bgColor
	 */
	public ViewBanner setIndicatorBackground(int bgColor) {
		mIndicator.setBackgroundColor(bgColor);
		return this;
	}




	public void setIndicatorHeight(int pxH) {
		// Replaces the layout params entirely, so any margins or weight set earlier are lost. The
		// width fills the parent and the height is in pixels.
		mIndicator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, pxH));
	}

}
