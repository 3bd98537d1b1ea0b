/*
 * Uses the same single floating-panel mechanism as PstnInterface, but with a different layout, a
 * close control and a starting position near the top of the screen. show() sets wm before
 * createLayoutParams runs, and createLayoutParams reads the display width from it. The close view
 * and its surrounding layout both call hide(), so tapping either removes the panel and clears the
 * static fields.
 */
package net.ot24.et.logic.call.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

public class PstnShowPanel {

	static WindowManager wm;
	static WindowManager.LayoutParams params;
	static View mView;

	public static synchronized void show() {
		wm = (WindowManager) Runtimes.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// A second show() replaces the panel rather than stacking another one.
		if (mView != null) {
			hide();
		}

		mView = createShowPanel();
		params = createLayoutParams(mView);

		mView.setOnTouchListener(new View.OnTouchListener() {
			int paramX;
			int paramY;
			int lastX;
			int lastY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press, the pointer and the origin are recorded; on move, origin = start +
				// pointer delta. For example, a press at (300, 80) with origin (160, 50) followed
				// by a move to (320, 140) gives origin (180, 110).
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					paramX = params.x;
					paramY = params.y;
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int dy = (int) event.getRawY() - lastY;
					params.x = paramX + dx;
					params.y = paramY + dy;
					wm.updateViewLayout(mView, params);
				}
				return true;
			}
		});

		wm.addView(mView, params);

	}

	public static synchronized void hide() {
		if (mView != null) {
			wm.removeView(mView);
			mView = null;
			params = null;
		}
	}

	private static WindowManager.LayoutParams createLayoutParams(View mView) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Touches outside the panel pass through to the windows below, and the panel never takes
		// key focus.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mView.measure(0, 0);
		params.width = mView.getMeasuredWidth();
		params.height = mView.getMeasuredHeight();
		// Centres the panel horizontally in absolute coordinates: a display 720 wide with a panel
		// 400 wide gives x = (720 - 400) / 2 = 160. The panel starts 50 pixels from the top.
		params.x = (wm.getDefaultDisplay().getWidth() - params.width) / 2;
		params.y = 50;
		// LEFT|TOP gravity makes x and y absolute offsets from the top-left corner, and dragging
		// shifts them from there.
		params.gravity = Gravity.LEFT | Gravity.TOP;
		return params;
	}

	private static View createShowPanel() {
		View mView = LinearLayout.inflate(Runtimes.getContext(),
				EtR.getLayoutId("et_show_panel"), null);
		// Both views are looked up by resource id and must exist in the layout; otherwise
		// setOnClickListener throws a NullPointerException.
		View close = mView.findViewById(EtR.getId("show_panel_close"));
		View closeLy = mView.findViewById(EtR.getId("show_panel_close_layout"));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		closeLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		return mView;
	}

}
