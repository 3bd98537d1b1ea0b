/*
 * Saves a charge image from a URL into the app's files directory by writing charge.tmp. It renames
 * that to charge only if isSmallforDownload is still true when the task finishes. The source is
 * read directly on Wi-Fi, through a proxy URL when a system proxy string is set, or via
 * URL.openStream. On the first two routes, size takes the reported content length. checkSource
 * uses size and the URL stored under chargeUrl to skip a repeat download of the same file. A
 * length over 663464 bytes also keeps the existing image.
 */
package net.ot24.et.liminbao.oldtask;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.ot24.et.db.Settings;
import net.ot24.et.http.HttpManager;
import net.ot24.et.utils.D;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.Tuple;
import net.ot24.et.utils.UserTask;

public class DownChargeResTask extends UserTask<Void, String, Void> {

	private Context ctx;
	private String mFileDir;
	private String mFilePath;
	public static String charge = "charge";
	public static String chargetmp = "charge.tmp";
	public static String CHARGEURL = "chargeUrl";
	private String url = "";
	private long size = 0;
	/**
	 * Three things can clear it: a length above the limit, a source matching the saved one, or an
	 * exception. onPostExecute moves the temp file into place only if it stays true.
	 */
	private boolean isSmallforDownload = true;

	public DownChargeResTask(Context context, String url) {
		ctx = context;
		this.url = url;
		mFileDir = getResoursePath(context);
		mFilePath = mFileDir + File.separator + chargetmp;
	}

	/**
	 * Where the finished image lives. It is static so readers of the image need no task instance.
	 */
	public static String getChargeImagePath(Context context) {
		return DownChargeResTask.getResoursePath(context) + File.separator
				+ charge;
	}

	public static String getResoursePath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * The stored URL must equal url, and the saved file's length must equal size, for this to
	 * return false and clear isSmallforDownload. If the file is missing, its length is 0, so a
	 * size of -1 makes this return true.
	 */
	private boolean checkSource() {
		boolean flag = true;
		File chargeFile = new File(getChargeImagePath(ctx));
		String temp = Settings.getString(CHARGEURL, "");
		D.i("url:" + "  == " + temp + "url   == " + url);
		D.i("length:" + chargeFile.length() + "url   == " + size);
		if (temp.equals(url)
				&& size == chargeFile.length()) {
			D.i("the  Charge source downloaded");
			flag = false;
			isSmallforDownload = false;
		}
		return flag;
	}

	/**
	 * size is set only while the stream is opened, so the source check must come after that step.
	 * FileOutputStream has truncated charge.tmp before the check.
	 */
	private void downloadResource() throws Exception {
		D.i("seefile path------>" + mFilePath);
		prepareDownloadDir();
		InputStream is = openDownloadInputStream();
		FileOutputStream fos = new FileOutputStream(mFilePath);
		D.i("seefiel path======>" + mFilePath);
		boolean flag = checkSource();
		byte[] buffer = new byte[4096];
		int len = 0, count = 0;
		// Reads 4096 bytes at a time and stops on a read of 0 or -1. count tallies the bytes
		// written.
		while (flag && isSmallforDownload) {
			if ((len = is.read(buffer)) <= 0) {
				break;
			}
			fos.write(buffer, 0, len);
			count += len;
			len += count;
		}
		is.close();
		fos.close();
		// Stored whether or not any bytes were copied.
		Settings.putString(CHARGEURL, url);
		D.i("seedown ChargeSource  " + "ok");
	}

	private boolean prepareDownloadDir() {
		boolean created = false;
		File tmp = new File(mFileDir);
		if (tmp.exists()) {
			D.i("see==打印文件路径------>" + tmp);
			return true;
		} else {
			D.i("see==打印文件路径------> NO  " + tmp);
			created = tmp.mkdir();
		}
		return created;
	}

	private InputStream openDownloadInputStream()
			throws MalformedURLException, IOException {
		ConnectivityManager connectionMng = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectionMng.getActiveNetworkInfo();
		HttpURLConnection con = null;

		// A type name of exactly WIFI picks the direct connection. Servers that send no length
		// yield -1, which passes the limit.
		if (ni != null && "WIFI".equals(ni.getTypeName())) {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setDoInput(true);
			size = con.getContentLength();
			checkImageSize(size);
			D.i("see   getContentLength  == >   " + size);
			con.connect();
			return con.getInputStream();
		} else {
			// Without a proxy string, openStream gives no length and size stays unchanged, 0 for a
			// new task.
			String host = HttpManager.getSystemProxy(ctx);
			if (host != null && host.length() > 0) {
				Tuple<String> t = swapHostWithProxy(host);
				con = openConnection(t.get(0), t.get(1));
				D.i("see   getContentLength  == >   " + size);
				return con.getInputStream();
			} else {
				return new URL(url).openStream();
			}
		}

	}

	private Tuple<String> swapHostWithProxy(String proxy)
			throws MalformedURLException {
		String host = new URL(url).getHost();
		String newurl = url.replace(host, proxy);
		return new Tuple<String>(new String[] { newurl, host });
	}

	private HttpURLConnection openConnection(String url, String host)
			throws MalformedURLException, IOException {
		HttpURLConnection con;
		con = (HttpURLConnection) new URL(url).openConnection();
		// Sends the original host in X-Online-Host, since the rewritten URL points at the proxy.
		con.setRequestProperty("X-Online-Host", host);
		con.setDoInput(true);

		size = con.getContentLength();
		checkImageSize(size);
		D.i("see   getContentLength  == >   " + size);
		con.connect();
		return con;
	}

	/**
	 * Values greater than 663464 clear the flag. Exactly 663464, 0 and -1 do not.
	 */
	private void checkImageSize(long lenght) {
		D.i("see   getContentLength  == >   " + lenght);
		if (lenght > 663464L) {
			isSmallforDownload = false;
		}
	}

	/**
	 * Any exception clears isSmallforDownload and is then ignored, so no rename follows and the
	 * previous charge image stays.
	 */
	@Override
	public Void doInBackground(Void... arg0) {
		try {
			downloadResource();
		} catch (Exception e) {
			isSmallforDownload = false;
			Exceptions.ignore(e);
		}
		return null;
	}

	/**
	 * If the flag is still true, deletes the old charge file and then renames charge.tmp into its
	 * place.
	 */
	@Override
	public void onPostExecute(Void result) {
		if (isSmallforDownload) {
			File newfile = new File(getChargeImagePath(ctx));
			if (newfile.exists()) {
				newfile.delete();
			}
			File f = new File(mFilePath);
			f.renameTo(new File(getChargeImagePath(ctx)));
		}
	}
}
