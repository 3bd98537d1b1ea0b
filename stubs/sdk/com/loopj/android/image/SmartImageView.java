// Stand-in for loopj's SmartImageView: an ImageView that loads the URL's image in the background.
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(4);
	private String current;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url) {
		setImageUrl(url, null);
	}

	public void setImageUrl(final String url, final Integer fallbackResource) {
		current = url;
		POOL.execute(() -> {
			Bitmap bmp = null;
			try (InputStream in = new URL(url).openStream()) {
				bmp = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				// no image: the fallback below
			}
			final Bitmap b = bmp;
			post(() -> {
				if (url != current)
					return;
				if (b != null)
					setImageBitmap(b);
				else if (fallbackResource != null)
					setImageResource(fallbackResource);
			});
		});
	}
}
