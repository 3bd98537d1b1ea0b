/*
 * Downloads files from URLs into the app's internal files directory on a pool of three worker
 * threads and tracks each URL's progress in a shared state map. download records WAITING and
 * queues a ResDownloadThread. That task marks the URL DOWNLOADING, copies the body to disk through
 * downloadResource, records COMPLETE or FAILED, and then calls every registered
 * OnDownloadListener. getInstance must run first, since it creates both the single instance and
 * the state map.
 */
package net.ot24.et.logic.task.tools;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ot24.util.Exceptions;
import net.ot24.util.NetUtils;

public class ResourceDownloader {
	private static ResourceDownloader sInstance;

	/**
	 * 键-资源地址 ；值-下载状态
	 */
	private static HashMap<String, DownloadState> mStates;

	private Context mContext;
	/**
	 * At most three downloads run at once; further queued tasks wait for a free thread.
	 */
	private ExecutorService mExecutor = Executors.newFixedThreadPool(3);

	private List<OnDownloadListener> listeners;

	private ResourceDownloader(Context ctx) {
		// Only the context from the first getInstance call is kept; later calls return the same
		// instance and ignore their context.
		mContext = ctx;
	}

	public synchronized static ResourceDownloader getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new ResourceDownloader(ctx);
			// mStates is static but created only here, so every other method relies on getInstance
			// having run first.
			mStates = new HashMap<String, DownloadState>();
		}
		return sInstance;
	}

	/**
	 * 开始下载
	 * 
	 * @param resUrl
	 *            --资源地址
	 * @param resName
	 *            --保存的文件名称
	 */
	public void download(String resUrl, String resName) {
		// A URL that is WAITING or DOWNLOADING is not queued again; one in UNKNOWN, COMPLETE or
		// FAILED is downloaded afresh, replacing the earlier file.
		if (isWaiting(resUrl)) {
			return;
		}
		if (isDownloading(resUrl)) {
			return;
		}
		// WAITING is stored before queuing, so a repeated call made before a worker starts is
		// already seen as pending.
		mStates.put(resUrl, DownloadState.WAITING);
		mExecutor.execute(new ResDownloadThread(resUrl, resName));
	}

	/**
	 * 该资源是否正在下载
	 * 
	 * @param resUrl
	 *            -- 资源地址
	 * @return --下载结果
	 */
	public boolean isDownloading(String resUrl) {
		return getDownloadState(resUrl) == DownloadState.DOWNLOADING;
	}

	/**
	 * 该资源是否正在等待下载
	 * 
	 * @param resUrl
	 * @return
	 */
	public boolean isWaiting(String resUrl) {
		return getDownloadState(resUrl) == DownloadState.WAITING;
	}

	public DownloadState getDownloadState(String resUrl) {
		// A URL never passed to download reports UNKNOWN.
		DownloadState state = DownloadState.UNKNOWN;
		if (mStates.containsKey(resUrl)) {
			state = mStates.get(resUrl);
		}
		return state;
	}

	/**
	 * 在应用文件目录下创建保存资源的文件夹，并删除已存在的同名文件
	 * 
	 * @param resPath
	 */
	private void prepareDownload(String resPath) {
		File dir = new File(getResDir(mContext));
		if (dir.exists()) {
			// Deleting the old file here means a failed download leaves no stale copy at that
			// path.
			File res = new File(resPath);
			if (res.exists()) {
				res.delete();
			}
		} else {
			dir.mkdir();
		}
	}

	/**
	 * 下载资源
	 * 
	 * @param resUrl
	 *            --资源地址
	 * @param resPath
	 *            --保存的路径
	 * @return 返回是否下载成功
	 */
	private boolean downloadResource(String resUrl, String resPath) {
		boolean state = false;
		try {
			prepareDownload(resPath);
			InputStream is = getInputStream(resUrl);
			FileOutputStream fos = new FileOutputStream(resPath);
			byte[] buffer = new byte[4096];
			int len = -1;
			while (true) {
				len = is.read(buffer);
				// Only -1 ends the copy. The result is true only when both streams close without
				// an exception; any exception returns false, which run records as FAILED.
				if (len == -1) {
					break;
				}
				fos.write(buffer, 0, len);
			}
			is.close();
			fos.close();
			state = true;
		} catch (Exception e) {
			Exceptions.ignore(e);
		}
		return state;
	}

	/**
	 * 该函数连接到服务器，并返回相应的输入流。
	 * 
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private InputStream getInputStream(String resUrl)
			throws MalformedURLException, IOException {
		URL url = new URL(resUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The direct connection opened above is replaced by one through NetUtils.getNetworkProxy
		// when getNetState returns 3; no data has been read from the first one.
		if (NetUtils.getNetState(this.mContext) == 3) {
			// 使用系统的代理服务器
			Proxy proxy = NetUtils.getNetworkProxy();
			conn = (HttpURLConnection) url.openConnection(proxy);
		}
		return conn.getInputStream();
	}

	public static String getResPath(Context ctx, String resName) {
		return getResDir(ctx) + File.separator + resName;
	}

	/**
	 * 获取资源保存的路径
	 * 
	 * @param ctx
	 * @return
	 */
	private static String getResDir(Context ctx) {
		return ctx.getFilesDir().getAbsolutePath();
	}

	/**
	 * 添加一个下载监听
	 * 
	 * @param listener
	 */
	public void addOnDownloadListener(OnDownloadListener listener) {
		if (listener != null) {
			if (listeners == null) {
				listeners = new ArrayList<ResourceDownloader.OnDownloadListener>();
			}
			listeners.add(listener);
		}
	}

	/**
	 * 删除一个下载监听
	 * 
	 * @param o
	 */
	public void removeOnDownloadListener(OnDownloadListener o) {
		if (listeners != null && o != null && listeners.contains(o)) {
			listeners.remove(o);
		}
	}

	private class ResDownloadThread extends Thread {
		String resUrl;
		String resName;
		String resPath;

		public ResDownloadThread(String url, String name) {
			resUrl = url;
			resName = name;

			// 未指定文件名时使用地址的最后一段作为文件名
			String tmpName = name;
			// A null or blank name falls back to the URL's last path segment, so a path ending in
			// img/logo.png saves as logo.png. The listeners still receive resName as given.
			if (name == null || name.trim().length() == 0) {
				tmpName = Uri.parse(url).getLastPathSegment();
			}
			resPath = getResPath(mContext, tmpName);
		}

		@Override
		public void run() {
			// The executor calls run on one of its pool threads, so this Thread object is never
			// started itself.
			super.run();
			mStates.put(resUrl, DownloadState.DOWNLOADING);
			boolean succeeded = downloadResource(resUrl, resPath);
			if (succeeded) {
				mStates.put(resUrl, DownloadState.COMPLETE);
				if (listeners != null) {
					// Listeners are called on the pool thread that ran the download, not on the
					// thread that called download.
					for ( OnDownloadListener listener : listeners ) {
						listener.onComplete(resUrl, resName, resPath);
					}
				}
			} else {
				mStates.put(resUrl, DownloadState.FAILED);
				if (listeners != null) {
					for ( OnDownloadListener listener : listeners ) {
						listener.onFailed(resUrl, resName);
					}
				}
			}
		}
	}

	public interface OnDownloadListener {
		public void onComplete(String resUrl, String resName, String resPath);

		public void onFailed(String resUrl, String resName);

	}

	/**
	 * UNKNOWN is only returned for URLs with no entry; the other four values are stored in
	 * mStates.
	 */
	public enum DownloadState {
		UNKNOWN, WAITING, DOWNLOADING, COMPLETE, FAILED;
	}

}
