/*
 * A ListView that can pass touches to one chosen row. When a touch lands on the row set through
 * setFilterTouchView, that row's own touch handling decides whether the list intercepts the event.
 */
package net.ot24.mwall.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ImageHeaderListView extends ListView {

	private View filterTouchView;

	public ImageHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageHeaderListView(Context context) {
		super(context);
	}

	public void setFilterTouchView(View view) {
		this.filterTouchView = view;
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (filterTouchView != null) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			// pointToPosition gives a negative value when the point is not on any item, which the
			// next check skips.
			int motionPosition = pointToPosition(x, y);

			if( motionPosition >= 0 ){
				// Child indexes count only visible rows, so the first visible adapter position is
				// subtracted to turn the adapter position into a child index.
				View currentView = getChildAt( motionPosition -
				getFirstVisiblePosition() );
				if( currentView == filterTouchView ) {
					// The row's result becomes the interception result, so the list takes the
					// gesture whenever the row consumes it.
					return filterTouchView.onTouchEvent(ev);
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
