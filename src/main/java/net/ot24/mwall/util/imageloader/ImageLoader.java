package net.ot24.mwall.util.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ot24.et.utils.D;

/**
 * Loads images over HTTP on a small thread pool and keeps them in a memory cache. A cached image
 * is set at once; a loaded one goes to the listener, on the loading thread.
 */
public class ImageLoader {

	public interface OnImageLoaderListener {
		void onLoadingComplete(Bitmap bmp, ImageView imageView);
	}

	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	private final ExecutorService pool = Executors.newFixedThreadPool(3);
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private boolean paused = false;

	private ImageLoader() {
	}

	/** Loading threads wait while paused (list fling). */
	public synchronized void pause() {
		paused = true;
	}

	public synchronized void resume() {
		paused = false;
		notifyAll();
	}

	private synchronized void waitIfPaused() throws InterruptedException {
		while (paused) {
			wait();
		}
	}

	public void displayImage(final String url, final ImageView imageView, Drawable placeholder,
			final OnImageLoaderListener listener) {
		Bitmap bmp = cache.get(url);
		if (bmp != null) {
			imageView.setImageBitmap(bmp);
			return;
		}
		imageView.setImageDrawable(placeholder);
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					waitIfPaused();
					Bitmap b = load(url);
					if (b != null) {
						cache.put(url, b);
						listener.onLoadingComplete(b, imageView);
					}
				} catch (Exception e) {
					D.i("image load failed:" + url + " " + e);
				}
			}
		});
	}

	private Bitmap load(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		InputStream in = conn.getInputStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
