/*
 * Shows a full-screen overlay window through the system WindowManager, animates three dots in a
 * repeating cycle, and removes the overlay on demand. show() first tears down any earlier overlay,
 * then inflates the panel, builds its layout params, attaches a drag handler, starts the dot timer
 * and adds the view. hide() cancels the timer and removes the view. All state is kept in static
 * fields that these methods share, and isSurvival holds "true" from a show() until the next hide()
 * that removes a view; show, hide and isSurvival are synchronized on the class.
 */
package net.ot24.et.logic.call.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.LinearLayout;

import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;

public class PstnShowScreen {
	/**
	 * The overlay view that is attached now, or null when nothing is shown; shapeAnimation looks
	 * up its dots inside this view.
	 */
	static View mView;
	static WindowManager.LayoutParams params;
	static WindowManager wm;
	static CountDownTimer timer;
	/**
	 * Step counter for the dot animation, cycling through 1, 2, 3, 0.
	 */
	static int mTimes = 0;
	/**
	 * A text flag, "true" or "false", not a boolean; isSurvival() returns it as it stands.
	 */
	static String isSurvival = "false";
	
	public synchronized static void show() {
		// The window manager is fetched before hide() runs, because hide() needs it to remove the
		// old view.
		wm = (WindowManager)Runtimes.getContext().getSystemService(Context.WINDOW_SERVICE);
		// Replaces any existing overlay instead of stacking a second one; hide also clears the
		// timer, so startCountDownTimer below creates a fresh one.
		if (mView != null) hide();
		mView = createShowPanel();
		params = createLayoutParams(mView);

		mView.setOnTouchListener(new OnTouchListener(){
			int lastX, lastY;
			int paramX, paramY;
			// Drags the overlay. On down it records the finger's raw screen position and the
			// window's current offset; on each move it sets the offset to that start offset plus
			// the finger's travel. E.g. down at (100,200) with offset (0,0), then a move to
			// (130,180), gives offset (30,-20).
			@Override public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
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
					break;
				}
				// Returning true for the down event is what keeps the move events of the same
				// gesture coming to this listener.
				return true;
			}
		});
		
		startCountDownTimer();
		wm.addView(mView, params);
		isSurvival = "true";
	}
	
	private static void startCountDownTimer(){
		if( timer == null ){
			// Ticks every 600 ms over a 60,000,000 ms span (about 16.7 hours), so the cycle keeps
			// going until hide() cancels it.
			timer = new CountDownTimer( 60000000L, 600){
				@Override
				public void onTick(long millisUntilFinished) {
					// mTimes runs 1, 2, 3 and then wraps to 0, lighting one, two, three and then
					// no dots; one full cycle is four ticks, 2.4 seconds.
					++mTimes;
					if( mTimes > 3 ) mTimes = 0;
					
					if      ( mTimes == 0 ) shapeAnimation( "0", "0", "0" );
					else if ( mTimes == 1 ) shapeAnimation( "1", "0", "0" );
					else if ( mTimes == 2 ) shapeAnimation( "1", "1", "0" );
					else if ( mTimes == 3 ) shapeAnimation( "1", "1", "1" );
					else	shapeAnimation( "0", "0", "0" );
				}
				@Override
				public void onFinish() {
					// Clearing the field lets a later startCountDownTimer call build a new timer,
					// since that method only starts one when the field is null.
					timer.cancel();
					timer=null;
				}
			};timer.start();
		}
	}
	
	/**
	 * A "1" argument makes the matching dot visible; any other value makes it INVISIBLE, so it
	 * keeps its space in the layout. The three dot views are looked up again on every call.
	 */
	protected static void shapeAnimation(String shape1,String shape2,String shape3) {
		View mShapeView1 = mView.findViewById(EtR.getId("show_panel_shape1"));
		View mShapeView2 = mView.findViewById(EtR.getId("show_panel_shape2"));
		View mShapeView3 = mView.findViewById(EtR.getId("show_panel_shape3"));
		
		if (Strings.equals("1", shape1))mShapeView1.setVisibility(View.VISIBLE );//出现圆点
		else                  			mShapeView1.setVisibility(View.INVISIBLE );
		
		if (Strings.equals("1", shape2))mShapeView2.setVisibility(View.VISIBLE );
		else                  			mShapeView2.setVisibility(View.INVISIBLE );
		
		if (Strings.equals("1", shape3))mShapeView3.setVisibility(View.VISIBLE );
		else                  			mShapeView3.setVisibility(View.INVISIBLE );
	}

	/**
	 * Can be called when nothing is shown, because each step checks for null first; the flag is
	 * only reset when a view was actually removed.
	 */
	public synchronized static void hide() {
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(mView != null) {
			wm.removeView(mView);
			mView = null;
			params = null;
			isSurvival = "false";
		}
	}

	public synchronized static String isSurvival() {
		return isSurvival;
	}

	private static WindowManager.LayoutParams createLayoutParams(View mView) {
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// The system-alert type draws above other apps. Not focusable plus not touch-modal lets
		// key input, and touches outside the window, pass to the windows behind it.
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// The window takes the whole display size and is centered, so params.x and params.y act as
		// offsets from the center; the drag handler changes those offsets.
		params.width = wm.getDefaultDisplay().getWidth();
		params.height = wm.getDefaultDisplay().getHeight();
		params.x = 0;
		params.y = 0;
		params.gravity = Gravity.CENTER;
		return params;
	}

	/**
	 * Inflates the panel and wires both the close button and the layout around it to hide(), so a
	 * tap on either removes the overlay.
	 */
	private static View createShowPanel() {
		View mView = LinearLayout.inflate(Runtimes.getContext(), EtR.getLayoutId("et_show_screen"), null);
		View close = mView.findViewById(EtR.getId("show_panel_close"));
		View closeLy = mView.findViewById(EtR.getId("show_panel_close_layout"));
		close.setOnClickListener(new OnClickListener(){ public void onClick(View v) { PstnShowScreen.hide(); } });
		closeLy.setOnClickListener(new OnClickListener(){ public void onClick(View v) { PstnShowScreen.hide(); } });
		return mView;
	}
}
