/*
 * Shows a single draggable floating panel over other apps as a system alert window, held in static
 * fields so at most one exists at a time. show() tears down any existing panel, inflates a new
 * one, sizes it to its content and adds it centred on the screen; hide() removes it and clears the
 * fields. The touch listener moves the window by the distance the pointer has travelled since it
 * was pressed.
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

public class PstnInterface {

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
				// On press, the raw pointer position and the window origin are recorded; each move
				// sets the origin to that start plus the pointer delta. For example, a press at
				// (100, 200) with origin (0, 0) followed by a move to (130, 180) gives origin (30,
				// -20).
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
				// Every touch is consumed, which keeps the move events coming after the press.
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
		// Not focusable and not touch modal, so key input goes elsewhere and touches outside the
		// panel reach the windows below.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// Measuring with 0 (UNSPECIFIED) in both dimensions sizes the window to the content's
		// natural size.
		mView.measure(0, 0);
		params.width = mView.getMeasuredWidth();
		params.height = mView.getMeasuredHeight();
		params.x = 0;
		params.y = 0;
		// With CENTER gravity, x and y are offsets from the centre of the screen.
		params.gravity = Gravity.CENTER;
		return params;
	}

	private static View createShowPanel() {
		View mView = LinearLayout.inflate(Runtimes.getContext(),
				EtR.getLayoutId("et_call_interface"), null);
		return mView;
	}

}
