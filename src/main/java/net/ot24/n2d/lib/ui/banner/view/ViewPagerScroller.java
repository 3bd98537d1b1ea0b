package net.ot24.n2d.lib.ui.banner.view;

import android.content.Context;
import android.widget.Scroller;

/**
 * 控制 ViewPager 翻页的时长
 */
public class ViewPagerScroller extends Scroller {
	private int mScrollDuration = 800;

	public ViewPagerScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	public void setScrollDuration(int scrollDuration) {
		mScrollDuration = scrollDuration;
	}

	public int getScrollDuration() {
		return mScrollDuration;
	}
}
