package net.ot24.et.liminbao.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Html image getter: hands back an empty drawable and fills it when the image has loaded.
 */
public class URLImageLoader implements Html.ImageGetter {
	private TextView mText;
	private Context mContext;

	public URLImageLoader(TextView text, Context context) {
		this.mText = text;
		this.mContext = context;
	}

	@Override
	public Drawable getDrawable(final String source) {
		final LevelListDrawable drawable = new LevelListDrawable();
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(source).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						return;
					}
					mText.post(new Runnable() {
						public void run() {
							drawable.addLevel(1, 1, new BitmapDrawable(mContext.getResources(), bitmap));
							drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
							drawable.setLevel(1);
							mText.setText(mText.getText());
						}
					});
				} catch (Exception e) {
				}
			}
		}.start();
		return drawable;
	}
}
