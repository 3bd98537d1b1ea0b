package net.ot24.n2d.lib.ui.banner.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * 轮播的本地图片
 */
public class LocalImageHolder implements Holder<Bitmap> {
	private ImageView imageView;

	@Override
	public View createView(Context context) {
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	@Override
	public void updateUI(Context context, int position, Bitmap data) {
		imageView.setImageBitmap(data);
	}
}
