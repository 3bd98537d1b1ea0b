/*
 * Static manager for two draggable overlay windows added straight to the WindowManager: a
 * translucent text panel (show, hide) and a measuring tool with a crosshair and control buttons
 * (showMeasureTools, hideMeasureTools). Both are system-alert windows that take no focus and let
 * outside touches pass, and both move by rewriting their LayoutParams x and y while being dragged.
 * wm is static and reassigned by both show methods. The public methods are static synchronized, so
 * calls to add and remove windows never overlap.
 */
package net.ot24.et.ui.debug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.UnitTransformUtil;

public class DebugPanel {
	/**
	 * The shown panel and its window parameters; both are null when nothing is shown.
	 */
	static TextView mView;
	static WindowManager wm;
	static LayoutParams params;

	public static synchronized TextView show() {
		wm = (WindowManager) Runtimes.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Only one panel at a time: any existing one is removed before a new one is built.
		if (mView != null) {
			hide();
		}
		mView = createShowPanel();
		params = createLayoutParams(mView);
		mView.setOnTouchListener(new OnTouchListener() {
			int lastX, lastY;
			int paramX, paramY;

			// On ACTION_DOWN the raw touch point and window position are saved, and each
			// ACTION_MOVE sets the window to the saved position plus the finger's movement.
			// Example: down at raw (100, 200) with the window at (540, 40), then a move to (130,
			// 190), gives dx 30 and dy -10, so the window moves to (570, 30). Returning true keeps
			// the move events coming.
			public boolean onTouch(View v, MotionEvent event) {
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
					wm.updateViewLayout(mView, params); // 刷新显示
					break;
				}
				return true;
			}
		});
		wm.addView(mView, params);
		return mView;
	}

	public static synchronized void hide() {
		if (mView != null) {
			wm.removeView(mView);
			mView = null;
			params = null;
		}
	}

	private static LayoutParams createLayoutParams(View mView) {
		LayoutParams params = new LayoutParams();
		// A system-alert window floats above other apps. FLAG_NOT_FOCUSABLE leaves key input with
		// the window behind, and FLAG_NOT_TOUCH_MODAL passes touches outside the panel through.
		params.type = LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = 1;
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mView.measure(0, 0);
		// Half the display wide and 100 dp high, placed at x = half the width and 20 dp from the
		// top-left set by gravity. On a 1080-pixel-wide display the panel spans pixels 540 to
		// 1080, the right half.
		params.width = wm.getDefaultDisplay().getWidth() / 2;
		params.height = UnitTransformUtil.dip2px(Runtimes.getContext(), 100);
		params.x = wm.getDefaultDisplay().getWidth() / 2;
		params.y = UnitTransformUtil.dip2px(Runtimes.getContext(), 20);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		return params;
	}

	private static TextView createShowPanel() {
		TextView mView = new TextView(Runtimes.getContext());

		// Black at alpha 200 of 255, so what lies behind shows faintly.
		mView.setBackgroundColor(Color.argb(200, 0, 0, 0));
		return mView;
	}

	private static View createDPMeasureTools() {
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(
				Runtimes.getContext()).inflate(EtR.getLayoutId("et_measuretool"),
				null);
		return view;
	}

	public static synchronized View showMeasureTools() {
		wm = (WindowManager) Runtimes.getContext().getSystemService(
				Context.WINDOW_SERVICE);
		// Its child with id lineView receives the full-size LineView first and the control bar
		// second, anchored at the top, so the bar is drawn over the lines.
		final View view = createDPMeasureTools();
		final LineView line = new LineView(Runtimes.getContext());
		line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		final RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		final LinearLayout bar = (LinearLayout) LayoutInflater.from(
				Runtimes.getContext())
				.inflate(EtR.getLayoutId("et_measuretool_bar"), null);
		final RelativeLayout rootView = (RelativeLayout) view.findViewById(EtR
				.getId("lineView"));
		rootView.addView(line);
		rootView.addView(bar, lp1);
		line.invalidate();

		final LayoutParams params = new LayoutParams();
		params.type = LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = 1;
		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// Starts as a fixed 300 by 400 pixel window; the change button switches between this size
		// and the full display.
		params.width = 300;
		params.height = 400;
		params.x = wm.getDefaultDisplay().getWidth() / 2;
		params.y = UnitTransformUtil.dip2px(Runtimes.getContext(), 20);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		view.setOnTouchListener(new OnTouchListener() {
			int lastX, lastY;
			int paramX, paramY;

			public boolean onTouch(View v, MotionEvent event) {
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
					wm.updateViewLayout(view, params); // 刷新显示
					break;
				}
				return true;
			}
		});

		view.setBackgroundColor(Color.argb(50, 0, 0, 0));

		view.findViewById(EtR.getId("measuretool_control_change")).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A width equal to the display width marks full screen. Any other width,
						// such as 300, switches to the full display, and the full width switches
						// back to 300 by 400.
						if (params.width != wm.getDefaultDisplay().getWidth()) {
							params.width = wm.getDefaultDisplay().getWidth();
							params.height = wm.getDefaultDisplay().getHeight();
						} else {
							params.width = 300;
							params.height = 400;
						}
						wm.updateViewLayout(view, params);
					}
				});
		view.findViewById(EtR.getId("measuretool_control_rotate")).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bar is removed and re-added so the changed rules in lp1 take effect.
						// Each press moves it one edge clockwise: top horizontal (10), right
						// vertical (11), bottom horizontal (12), left vertical (9), then top
						// again. Adding a rule with 0 drops the previous edge anchor.
						rootView.removeView(bar);
						switch (state) {
						case 9:
							lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
							lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							bar.setOrientation(LinearLayout.HORIZONTAL);
							bar.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
							state = 10;
							break;
						case 10:
							lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
							lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							bar.setOrientation(LinearLayout.VERTICAL);
							bar.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.MATCH_PARENT));
							state = 11;
							break;
						case 11:
							lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
							lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							bar.setOrientation(LinearLayout.HORIZONTAL);
							bar.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
							state = 12;
							break;
						case 12:
							lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
							lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							bar.setOrientation(LinearLayout.VERTICAL);
							bar.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.WRAP_CONTENT,
									LayoutParams.MATCH_PARENT));
							state = 9;
							break;
						}
						rootView.addView(bar, lp1);
					}
				});
		view.findViewById(EtR.getId("measuretool_control_close")).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Goes through the DebugDPMeasure singleton, which removes this window and
						// forgets it, so showDpMeasureTools can open a new one.
						DebugDPMeasure.get().unListen();
					}
				});
		view.findViewById(EtR.getId("measuretool_control_next"))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						line.nextpoint();
					}
				});
		view.findViewById(EtR.getId("measuretool_control_up")).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						line.moveup();

					}
				});
		view.findViewById(EtR.getId("measuretool_control_down")).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						line.movedown();
					}
				});
		view.findViewById(EtR.getId("measuretool_control_left")).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						line.moveleft();

					}
				});
		view.findViewById(EtR.getId("measuretool_control_right")).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						line.moveright();

					}
				});
		wm.addView(view, params);
		return view;
	}

	/**
	 * Starts at 10, matching the bar's initial top anchor. Being static, the value carries over to
	 * the next measuring window.
	 */
	private static int state = 10;

	/**
	 * Removes a measuring window through the shared wm; a null view does nothing.
	 */
	public static synchronized void hideMeasureTools(View view) {
		if (view != null) {
			wm.removeView(view);
		}
	}

	/**
	 * Crosshair view: a green horizontal line at y, a red vertical line at x + 5, and white lines
	 * at the point saved by nextpoint. Text shows the positions and the saved-minus-current
	 * distance in pixels and dp.
	 */
	static class LineView extends View {

		public LineView(Context context) {
			super(context);
		}

		public float x = 10;
		public float y = 10;

		/**
		 * Starts at -10, -10, so the white reference lines lie off the canvas until nextpoint is
		 * first pressed.
		 */
		public float stopx = -10;
		public float stopy = -10;

		/**
		 * Saves the current crosshair as the reference point without redrawing; the white lines
		 * appear at the next invalidate.
		 */
		public void nextpoint() {
			stopx = x;
			stopy = y;
		}

		public void moveup() {
			y--;
			invalidate();
		}

		public void movedown() {
			y++;
			invalidate();
		}

		public void moveleft() {
			x--;
			invalidate();
		}

		public void moveright() {
			x++;
			invalidate();
		}

		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Paint paint = new Paint();
			paint.setColor(Color.GREEN);
			canvas.drawLine(0, y, 1500 + x, 1 + y, paint);
			paint.setTextSize(20);
			canvas.drawText(
					"Y: px=" + y + " dp="
							+ UnitTransformUtil.px2dip(Runtimes.getContext(), y),
					20, 20, paint);

			paint.setColor(Color.RED);
			canvas.drawLine(x + 5, 0, 1 + x + 5, 1500 + y, paint);
			paint.setTextSize(20);
			canvas.drawText("X: px=" + (x + 5) + " dp="
					+ UnitTransformUtil.px2dip(Runtimes.getContext(), x + 5), 20,
					40, paint);

			paint.setColor(Color.WHITE);
			canvas.drawLine(0, stopy, 1500 + stopx, 1 + stopy, paint);
			canvas.drawLine(stopx + 5, 0, 1 + stopx + 5, 1500 + stopy, paint);
			// Distance is reference minus current. Saving at (10, 10) and then moving right three
			// times gives x = 13 and PX width = -3.
			canvas.drawText("PX width=" + (stopx - x) + " height= " + (stopy - y),
					20, 60, paint);
			canvas.drawText("DP width="
					+ UnitTransformUtil.px2dip(Runtimes.getContext(), stopx - x)
					+ " height= "
					+ UnitTransformUtil.px2dip(Runtimes.getContext(), stopy - y), 20,
					80, paint);
		}

		int lastX, lastY;
		int paramX, paramY;

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Dragging moves the crosshair by the finger's raw movement since the drag began; x
			// and y are truncated to int on ACTION_DOWN.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				paramX = (int) x;
				paramY = (int) y;
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				x = paramX + dx;
				y = paramY + dy;
				this.invalidate();
				break;
			}
			return true;
		}

	}
}
