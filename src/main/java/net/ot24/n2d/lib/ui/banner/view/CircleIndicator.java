package net.ot24.n2d.lib.ui.banner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import net.ot24.n2d.lib.ui.banner.adapter.BannerAdapter;

/**
 * 轮播的圆点指示器, 每个真实页一个点, 选中页的点用选中色
 */
public class CircleIndicator extends View {
	public enum Gravity {
		LEFT, CENTER, RIGHT
	}

	/** SOLO: 选中点随页跳动; INSIDE: 选中点随滑动平移 */
	public enum Mode {
		SOLO, INSIDE
	}

	private LoopViewPager mViewPager;
	private float mRadius;
	private float mMargin;
	private int mColor = 0x88FFFFFF;
	private int mSelectedColor = Color.WHITE;
	private Gravity mGravity = Gravity.CENTER;
	private Mode mMode = Mode.SOLO;
	private float mOffset;
	private int mPosition;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mMargin = 8 * density;
	}

	public void setViewPager(LoopViewPager viewPager) {
		mViewPager = viewPager;
		mPosition = viewPager.getRealItem();
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				mPosition = position;
				mOffset = positionOffset;
				invalidate();
			}
		});
	}

	public void recreateTabItems() {
		requestLayout();
		invalidate();
	}

	private int getCount() {
		return mViewPager != null && mViewPager.getAdapter() instanceof BannerAdapter
				? ((BannerAdapter) mViewPager.getAdapter()).getRealCount() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (mRadius * 2 + mMargin * 2);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		float step = mRadius * 2 + mMargin;
		float width = count * step - mMargin;
		float x = mGravity == Gravity.LEFT ? mMargin
				: mGravity == Gravity.RIGHT ? getWidth() - width - mMargin : (getWidth() - width) / 2;
		float y = getHeight() / 2f;
		mPaint.setColor(mColor);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + mRadius + i * step, y, mRadius, mPaint);
		}
		int position = mPosition % count;
		float selected = mMode == Mode.INSIDE
				? position + (position < count - 1 ? mOffset : 0) : mViewPager.getRealItem();
		mPaint.setColor(mSelectedColor);
		canvas.drawCircle(x + mRadius + selected * step, y, mRadius, mPaint);
	}

	public void setIndicatorRadius(float radius) {
		mRadius = radius;
		recreateTabItems();
	}

	public void setIndicatorMargin(float margin) {
		mMargin = margin;
		recreateTabItems();
	}

	public void setIndicatorColor(int color) {
		mColor = color;
		invalidate();
	}

	public void setIndicatorSelectedColor(int color) {
		mSelectedColor = color;
		invalidate();
	}

	public void setIndicatorLayoutGravity(Gravity gravity) {
		mGravity = gravity;
		invalidate();
	}

	public void setIndicatorMode(Mode mode) {
		mMode = mode;
		invalidate();
	}
}
