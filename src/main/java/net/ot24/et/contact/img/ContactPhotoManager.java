package net.ot24.et.contact.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ot24.et.utils.EtR;

/**
 * 异步加载联系人头像到 ImageView, 带内存缓存
 */
public abstract class ContactPhotoManager {

	private static ContactPhotoManager sInstance;

	public static synchronized ContactPhotoManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ContactPhotoManagerImpl(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Shows the default picture at once, then the contact's photo when it is loaded. A null Uri
	 * leaves the default picture. Photos load at their own size with one default picture, so
	 * requestedExtent and darkTheme change nothing.
	 */
	public abstract void loadPhoto(ImageView view, Uri photoUri, int requestedExtent,
			boolean darkTheme);

	/** Stops starting loads (e.g. while a list flings); requests wait for resume. */
	public abstract void pause();

	public abstract void resume();

	/** Drops the cached photos, so changed contacts are read again. */
	public abstract void refreshCache();
}

class ContactPhotoManagerImpl extends ContactPhotoManager {
	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mLoader = Executors.newSingleThreadExecutor();
	private final LruCache<Uri, Bitmap> mCache = new LruCache<Uri, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 16)) {
		@Override
		protected int sizeOf(Uri key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The Uri each view waits for; a view reused for another contact no longer matches. */
	private final Map<ImageView, Uri> mPending = new HashMap<ImageView, Uri>();
	private boolean mPaused;

	ContactPhotoManagerImpl(Context context) {
		mContext = context;
	}

	@Override
	public void loadPhoto(ImageView view, Uri photoUri, int requestedExtent, boolean darkTheme) {
		mPending.remove(view);
		Bitmap cached = photoUri == null ? null : mCache.get(photoUri);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageResource(EtR.getDrawableId("ic_contact_picture"));
		if (photoUri != null) {
			mPending.put(view, photoUri);
			if (!mPaused) {
				request(view, photoUri);
			}
		}
	}

	private void request(final ImageView view, final Uri uri) {
		mLoader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(uri);
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							mCache.put(uri, bitmap);
						}
						if (uri.equals(mPending.get(view))) {
							mPending.remove(view);
							if (bitmap != null) {
								view.setImageBitmap(bitmap);
							}
						}
					}
				});
			}
		});
	}

	/** Null when the contact has no photo or cannot be read. */
	private Bitmap decode(Uri uri) {
		try {
			InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(
					mContext.getContentResolver(), uri);
			if (in == null) {
				return null;
			}
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void pause() {
		mPaused = true;
	}

	@Override
	public void resume() {
		mPaused = false;
		for (Map.Entry<ImageView, Uri> e : new HashMap<ImageView, Uri>(mPending).entrySet()) {
			request(e.getKey(), e.getValue());
		}
	}

	@Override
	public void refreshCache() {
		mCache.evictAll();
	}
}
