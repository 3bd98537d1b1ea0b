/*
 * Reports the soft keyboard appearing or hiding by watching the height measure spec passed to
 * onMeasure. A drop below both the previous value and the tallest value signals show, and a rise
 * back to exactly the tallest signals hide; the registered listener receives the result.
 */
package net.ot24.et.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 能够获得软键盘是否弹出的外围控件，由此获得弹出和关闭的回调
 * 
 */
public class DialogRootLayout extends LinearLayout {

	public enum SoftInputType {
		/**
		 * 显示
		 */
		show,
		/**
		 * 隐藏
		 */
		hide

	}

	public interface OnSoftInputTypeChange {
		void change(SoftInputType type);
	}

	/**
	 * Tallest height spec seen so far and the previous one; -1 in lastH marks the first measure
	 * pass, which only records a baseline and reports nothing.
	 */
	int maxH = -1;
	int lastH = -1;
	OnSoftInputTypeChange onResizeListener;

	public DialogRootLayout(Context context) {
		super(context);
	}

	public DialogRootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSoftInputTypeChangeListener(OnSoftInputTypeChange listener) {
		this.onResizeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		SoftInputType type = null;

		if (lastH == -1) {// 第一次进入

			maxH = heightMeasureSpec;

		} else {
			// Example: tallest 1000, previous 1000, now 600 gives show; then 1000 after 600 gives
			// hide; 800 after 600 gives nothing.
			if (lastH > heightMeasureSpec && heightMeasureSpec < maxH) {

				type = SoftInputType.show;

			} else if (lastH < heightMeasureSpec && heightMeasureSpec == maxH) {
				type = SoftInputType.hide;

			}

			// The tallest value is widened on every pass.
			maxH = maxH > heightMeasureSpec ? maxH : heightMeasureSpec;

			if (type != null && onResizeListener != null) {
				onResizeListener.change(type);

			}

		}

		lastH = heightMeasureSpec;

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
