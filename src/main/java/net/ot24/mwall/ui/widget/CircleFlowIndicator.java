/*
 * Draws one row of small circles, one per view in a bound ViewFlow or three if none is bound, and
 * a highlighted circle that slides along the row as the flow scrolls. The flow reports scroll
 * offsets through onScrolled, and the indicator turns them into a pixel offset for the active
 * circle. When a fade-out time above zero is set, a background timer restarts on each scroll; once
 * it runs out, a fade animation plays and the indicator is hidden until the next scroll.
 */
package net.ot24.mwall.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

@SuppressLint("DrawAllocation")
public class CircleFlowIndicator extends View implements FlowIndicator,
		Animation.AnimationListener {

	/**
	 * FILL gives a green color and STROKE gives white; the value also picks the paint style in
	 * initColors.
	 */
	public enum ActivityType {
		STROKE(0), FILL(1);
		private int value;

		ActivityType(int value) {
			this.value = value;
		}

		public int getColor() {
			if (value == FILL.value)
				return Color.parseColor("#66AA00");
			else if (value == STROKE.value)
				return Color.WHITE;
			else
				throw new IllegalArgumentException(
						"can not find ActivityType color " + "value = "
								+ value);
		}

		public ActivityType findType(int value) {
			if (value == FILL.value)
				return FILL;
			else if (value == STROKE.value)
				return STROKE;
			else
				throw new IllegalArgumentException(
						"can not find ActivityType " + "value = " + value);
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Same layout as ActivityType, but FILL gives gray for the inactive circles.
	 */
	public enum InActivityType {
		STROKE(0), FILL(1);
		private int value;

		InActivityType(int value) {
			this.value = value;
		}

		public int getColor() {
			if (value == FILL.value)
				return Color.GRAY;
			else if (value == STROKE.value)
				return Color.WHITE;
			else
				throw new IllegalArgumentException(
						"can not find InActivityType color " + "value = "
								+ value);
		}

		public InActivityType findType(int value) {
			if (value == FILL.value)
				return FILL;
			else if (value == STROKE.value)
				return STROKE;
			else
				throw new IllegalArgumentException(
						"can not find InActivityType " + "value = " + value);
		}

		public int getValue() {
			return value;
		}

	}

	/**
	 * Counts one-millisecond sleeps in the background until the count equals mFadeOutTime, then
	 * starts the fade-out on the UI thread in onPostExecute.
	 */
	private class FadeTimer extends AsyncTask<Void, Void, Void> {

		private int timer;
		/**
		 * Set to false once the count is reached; resetTimer reads it to decide whether a new
		 * timer is needed.
		 */
		private boolean _run;

		public FadeTimer() {
			super();
			this.timer = 0;
			this._run = true;
		}

		public void resetTimer() {
			this.timer = 0;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			while (_run) {

				try {
					Thread.sleep(1);
					timer++;
					if (timer == mFadeOutTime) {
						_run = false;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mAnimation = AnimationUtils.loadAnimation(getContext(),
					android.R.anim.fade_out);
			mAnimation.setAnimationListener(animationListener);
			startAnimation(mAnimation);
		}

	}

	private final ActivityType activityType = ActivityType.FILL;
	private final InActivityType inActivityType = InActivityType.FILL;

	private ViewFlow mViewFlow;

	private Animation mAnimation;

	private float mRadius = 4;
	/**
	 * Gap between two circle edges, so centers are 2 * mRadius + mSpacing = 24 pixels apart.
	 */
	private float mSpacing = (4 * 4);
	private int mFadeOutTime = 0;

	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);

	private FadeTimer mTimer;

	/**
	 * Last horizontal scroll offset of the flow, together with the flow's width, used to place the
	 * active circle.
	 */
	private int currentScroll = 0;
	private int flowWidth = 0;

	public CircleFlowIndicator(Context context) {
		super(context);
		initColors(activityType, inActivityType);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initColors(activityType, inActivityType);
	}

	private void initColors(ActivityType activeType, InActivityType inActivityType) {
		if (inActivityType.value == InActivityType.FILL.value)
			mPaintInactive.setStyle(Paint.Style.FILL);
		else
			mPaintInactive.setStyle(Paint.Style.STROKE);
		mPaintInactive.setColor(inActivityType.getColor());

		if (activeType.value == ActivityType.STROKE.value)
			mPaintActive.setStyle(Paint.Style.STROKE);
		else
			mPaintActive.setStyle(Paint.Style.FILL);
		mPaintActive.setColor(activeType.getColor());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int count = 3;
		// Without a bound flow the row always shows three circles.
		if (mViewFlow != null)
			count = mViewFlow.getViewsCount();

		final float circleSeparation = mRadius * 2 + mSpacing;
		final float centeringOffset = 0;

		final int leftPadding = this.getPaddingLeft();
		for (int iLoop = 0; iLoop < count; iLoop++) {
			canvas.drawCircle(leftPadding + mRadius + iLoop * circleSeparation
					+ centeringOffset, this.getPaddingTop() + mRadius, mRadius,
					mPaintInactive);
		}

		float cx = 0;

		if (flowWidth != 0) {
			// Each full flow width of scrolling moves the active circle one circle spacing: with
			// width 480 and scroll 960, cx = 960 * 24 / 480 = 48, so it sits on the third circle.
			// A zero width, for example before layout, keeps it on the first.
			cx = (currentScroll * (mRadius * 2 + mSpacing)) / flowWidth;
		}

		canvas.drawCircle(leftPadding + mRadius + cx + centeringOffset, this.getPaddingTop() + mRadius, mRadius,
				mPaintActive);
	}

	@Override
	public void onSwitched(View view, int position) {
	}

	public void setViewFlow(ViewFlow view) {
		resetTimer();
		mViewFlow = view;
		// The width may still be 0 if the flow has not been laid out yet; onScrolled reads it
		// again.
		flowWidth = mViewFlow.getWidth();
		invalidate();
	}
	
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		// Shows the indicator again in case an earlier fade-out hid it.
		setVisibility(VISIBLE);
		resetTimer();
		currentScroll = h;
		flowWidth = mViewFlow.getWidth();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure width
		final int width = measureWidth(widthMeasureSpec);
		// Measure height
		final int height = measureHeight(heightMeasureSpec);
		// MUST call this
		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			int count = 3;
			if (mViewFlow != null)
				count = mViewFlow.getViewsCount();

			// Measure the width
			result = (int) (this.getPaddingLeft() + this.getPaddingRight()
					+ (count * 2 * mRadius) + (count - 1) * mSpacing + 1);
			// Respect AT_MOST value if that was what is called for by measureSpec
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// One circle diameter plus vertical padding and one extra pixel, so 9 pixels plus
			// padding for radius 4.
			result = (int) (2 * mRadius + this.getPaddingTop() + this.getPaddingBottom() + 1);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	public void setFillColor(int color) {
		mPaintActive.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		mPaintInactive.setColor(color);
		invalidate();
	}

	private void resetTimer() {
		// With no fade-out time the timer is never started and the indicator stays visible.
		if (mFadeOutTime > 0) {
			// A finished timer cannot be run again, so a new one is made; a running one only has
			// its count set back to 0.
			if (mTimer == null || !mTimer._run) {
				mTimer = new FadeTimer();
				mTimer.execute();
			} else {
				mTimer.resetTimer();
			}
		}
	}

	public void onAnimationEnd(Animation animation) {
		// Runs when the fade-out started by FadeTimer ends, hiding the view until the next scroll.
		setVisibility(GONE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	/**
	 * FadeTimer sets this listener on its fade animation, so the end of the fade reaches
	 * onAnimationEnd.
	 */
	public Animation.AnimationListener animationListener = this;
}
