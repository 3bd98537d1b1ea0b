/*
 * Builds a banner view entirely in code: a horizontal content row holding one image, with an "X"
 * button laid over its top-right corner. Its outer size comes from a BannerSize code, and a zero
 * width or height becomes FILL_PARENT.
 */
package net.ot24.mwall.ui.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.ot24.mwall.util.ViewSize;

public class OtBannerView extends FrameLayout {

	/**
	 * Default used by the XML constructors, which take no size code.
	 */
	private ViewSize viewSize = BannerSize.getViewSize(BannerSize.SIZE_320X60);

	/**
	 * The type must be one of the BannerSize codes, since any other value gives a null size that
	 * initViews then reads.
	 */
	public OtBannerView(Context context, int type) {
		super(context);
		viewSize = BannerSize.getViewSize(type);
		initViews();
	}

	public OtBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public OtBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		// a size of 0 means match the parent
		int width = viewSize.getWidth() == 0 ? LayoutParams.FILL_PARENT
				: viewSize.getWidth();
		int height = viewSize.getHeight() == 0 ? LayoutParams.FILL_PARENT
				: viewSize.getHeight();
		// The same width and height are used both for the banner itself and for the picture inside
		// it.
		ViewGroup.LayoutParams lp_main = new ViewGroup.LayoutParams(width, height);

		this.setLayoutParams(lp_main);

		FrameLayout.LayoutParams lp_content = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		LinearLayout rl_content = new LinearLayout(getContext());
		rl_content.setOrientation(LinearLayout.HORIZONTAL);
		rl_content.setLayoutParams(lp_content);

		// The content row is added at index 0 and the button at index 1, so the button is drawn
		// above the picture.
		this.addView(rl_content, 0);

		FrameLayout.LayoutParams lp_close = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		Button btn_close = new Button(getContext());
		lp_close.gravity = Gravity.RIGHT | Gravity.TOP;
		btn_close.setLayoutParams(lp_close);
		btn_close.setText("X");
		this.addView(btn_close, 1);

		LinearLayout.LayoutParams lp_picture = new LinearLayout.LayoutParams(
				width, height);
		ImageView iv_picture = new ImageView(getContext());
		iv_picture.setLayoutParams(lp_picture);
		iv_picture.setLayoutParams(lp_picture);

		rl_content.addView(iv_picture);
	}
}
