package net.ot24.et.logic.task.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import net.ot24.et.utils.UserTask;
import net.ot24.util.Exceptions;

/**
 * 描述:下载一张广告图片到应用文件目录, 文件名为resName(如 welcome0, call1)
 */
public class DownBannerResTask extends UserTask<Void, Void, Void> {

	private Context ctx;
	private String url;
	private String resName;
	private boolean ok = false;

	public DownBannerResTask(Context ctx, String url, String resName) {
		this.ctx = ctx;
		this.url = url;
		this.resName = resName;
	}

	/**
	 * 图片的完整路径
	 */
	public static String getWelcomeImagePath(Context ctx, String resName) {
		return ctx.getFilesDir().getAbsolutePath() + File.separator + resName;
	}

	@Override
	public Void doInBackground(Void... params) {
		// The image goes to a temp file first, so a failed download keeps the old image.
		try {
			InputStream is = new URL(url).openStream();
			FileOutputStream fos = new FileOutputStream(getWelcomeImagePath(ctx, resName + ".tmp"));
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			is.close();
			fos.close();
			ok = true;
		} catch (Exception e) {
			Exceptions.ignore(e);
		}
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		if (ok) {
			new File(getWelcomeImagePath(ctx, resName + ".tmp")).renameTo(new File(getWelcomeImagePath(ctx, resName)));
		}
	}
}
