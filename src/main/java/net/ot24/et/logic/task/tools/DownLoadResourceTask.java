/*
 * Downloads the welcome image from a URL into a temporary file in the app's files directory, then
 * installs it under a final name. The copy is skipped when the image is too large or the same
 * URL's image is already stored. doInBackground calls downloadResource, which opens the stream,
 * asks checkSource whether the stored file matches, copies the body and saves the URL in Settings
 * under WELCOMEURL. onPostExecute then replaces the old file. The shared flag isSmallforDownload
 * carries the size check, the match check and any exception into onPostExecute.
 */
package net.ot24.et.logic.task.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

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

/**
 * 描述:下载资源文件，包括首界面图片以及其它资源文件
 */
public class DownLoadResourceTask extends UserTask<Void, String, Void> {

    /**
     * welcome is the installed file name and welcometmp the download target; they differ, so
     * onPostExecute renames the finished file from one to the other.
     */
    public static String welcome = "welcom";
    public static String welcometmp = "welcome";
    public static String WELCOMEURL = "welcomeUrl";

    private String mFilePath;
    private String mFileDir;
    private String url = "";
    private Context ctx = null;
    private long size = 0;
    /**
     * Starts true, and nothing in this class sets it back to true; the size check, checkSource and
     * the exception handler only clear it.
     */
    private boolean isSmallforDownload = true;

    public DownLoadResourceTask(Context ctx, String url) {
        this.ctx = ctx;
        this.url = url;
        mFileDir = getResoursePath(ctx);
        mFilePath = mFileDir + File.separator + welcometmp;
        Log.i("see","创建任务"+mFilePath);	
    }
    
    /**
     * 播放欢迎界面图片的路径（完整路径）
     * 
     * @param ctx
     * @return
     */
    public static String getWelcomeImagePath(Context ctx) {
        return getResoursePath(ctx) + File.separator + welcome;
    }


    /**
     * 进入程序需要使用的资源文件(语音，图片等等)存放的路径（除文件名）
     * 
     * @param ctx
     * @return
     */
    public static String getResoursePath(Context ctx) { // 获取资源路径
        return ctx.getFilesDir().getAbsolutePath();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
    
	/**
	 * 
	 * 方法名：checkSource() 描述：用于判断当前地址对应的图片是否存在（存在则不下载了） return: true：需要下载图片
	 * false：不用下载
	 */
	private boolean checkSource() {
		boolean flag = true;
		File file = new File(getWelcomeImagePath(ctx));
		String localUrl = Settings.getString(WELCOMEURL, "");
		D.i("url:  == " + localUrl + "url   == " + url);
		D.i("length:" + file.length() + "url   == " + size);
		// Example: the saved URL equals the current one, the server reports 52000 bytes and the
		// stored file is 52000 bytes, so the download is skipped. Any length mismatch or a
		// different URL downloads again. A missing file has length 0, so it matches only when size
		// is 0.
		if (localUrl.equals(url) && size == file.length()) {
			D.i("the  welcome source downloaded");
			flag = false;
			isSmallforDownload=false;
		}
		return flag;
	}

    private void downloadResource() throws Exception {
        int partialcount = 0;
        int totalcount = 0;
        D.i("see保存地址file path------>" + mFilePath);
        // The result is not used; if the directory is missing, the FileOutputStream constructor
        // throws and doInBackground catches it.
        prepareDownloadDir();
        InputStream is = openDownloadInputStream();
        FileOutputStream fos = new FileOutputStream(mFilePath);
        Log.i("see","更改后的地址fiel path======>"+mFilePath);
        // This check must follow openDownloadInputStream, because only then does size hold the
        // server's reported length; called earlier, it would compare the stored file with 0.
        boolean isdiffSource=checkSource();
        byte[] buffer = new byte[4096];
        // Either a failed size check or a matching stored image keeps the loop from running, so
        // the temporary file stays empty and onPostExecute does not install it.
        while (true && isdiffSource && isSmallforDownload) {
            int len = is.read(buffer);
            if (len <= 0) {
                break;
            }
            fos.write(buffer, 0, len);
            totalcount += len;
            partialcount += len;
        }
        is.close();
        fos.close();
		// The URL is saved whenever the streams close without an exception, whether or not bytes
		// were copied; the next checkSource compares against it.
		Settings.putString(WELCOMEURL, url);
		D.i("seedown welcomeSource  ok");
    }
    
	/**
	 * 方法名：prepareDownloadDir() 描述：判断存放图片的文件夹是否存在。不存在则创建
	 */
	private boolean prepareDownloadDir() {
		File dir = new File(mFileDir);
		if (dir.exists()) {
			D.i("see打印文件路径------>" + dir);
			return true;
		}
		D.i("see打印文件路径------> NO  " + dir);
		return dir.mkdir();
	}
    
	/**
	 * 该函数连接到服务器，并返回相应的输入流。如果当前状态有网络连接则直接下载闪屏图。否则，使用系统的代理服务器或直接连接下载.
	 * 
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private InputStream openDownloadInputStream() throws MalformedURLException, IOException {
		InputStream in = null;
		HttpURLConnection conn;
		ConnectivityManager connMng = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInf = connMng.getActiveNetworkInfo();
		if (netInf != null) {
			// 下载闪屏图
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			// Read from the headers before the body: a length above 663464 clears the flag, while
			// -1 (unknown) passes.
			size = conn.getContentLength();
			checkImageSize(size);
			conn.connect();
			D.i("see   getContentLength  == >   " + size);
			Log.i("see", "url下载地址" + url);
			in = conn.getInputStream();
			return in;
		} else {
			String systemProxy = HttpManager.getSystemProxy(this.ctx);

			// A non-empty proxy goes through openConnection; otherwise openStream is used, which
			// leaves size at its previous value and applies no size check.
			if (systemProxy != null && systemProxy.length() > 0) {
				// 使用系统的代理服务器
				Tuple<String> tuple = swapHostWithProxy(systemProxy);
				conn = openConnection(tuple.get(0), tuple.get(1));
				D.i("see   getContentLength  == >   " + size);
				in = conn.getInputStream();
			} else {
				// 直接连接服务器
				URL ul = new URL(url);
				in = ul.openStream();
			}
			return in;
		}
	}
    
	/**
	 * 使用系统的代理服务器
	 * 
	 * @param systemProxy
	 * @return
	 * @throws MalformedURLException
	 */
	private Tuple<String> swapHostWithProxy(String systemProxy) throws MalformedURLException {
		String host = new URL(url).getHost();
        // Every occurrence of the host text becomes the proxy string; the tuple returns the
        // rewritten URL first and the original host second.
        String newUrl = url.replace(host, systemProxy);
        return new Tuple<String>(new String[]{newUrl, host});
	}
	
	private HttpURLConnection openConnection(String url, String host) throws MalformedURLException, IOException {
        
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The original host name is passed in X-Online-Host because the request itself is
        // addressed to the proxy.
        conn.setRequestProperty("X-Online-Host", host);
        conn.setDoInput(true);
        size = conn.getContentLength();
        checkImageSize(size);
        D.i("see   getContentLength  == >   " + size);
        conn.connect();
        return conn;
    }

	/* 方法名：checkImageSize() 描述：文件size是否合规，图片过大则不下载，避免占用过多手机流量 */
	private void checkImageSize(long size) {
		D.i("see   getContentLength  == >   " + size);
		// Strictly greater: 663464 bytes passes, 663465 is rejected.
		if (size > 663464L) {
			isSmallforDownload = false;
		}
	}
    
    @Override
    public Void doInBackground(Void... params) {
        try {
            // Errors clear isSmallforDownload, so onPostExecute keeps the existing image.
            downloadResource();
        } catch (Exception e) {
            isSmallforDownload = false;
            Exceptions.ignore(e);
        }
        return null;
    }
    
    
    /**
     * 方法名：onPostExecute()
     * 描述：用户换图操作
     */
    @Override
    public void onPostExecute(final Void result) {
        // Deletes the installed image before renaming the temporary file onto its path.
        if(isSmallforDownload){
        File file = new File(getWelcomeImagePath(ctx));
		if (file.exists()) {
			file.delete();
			Log.i("see","oldImage.delete()");
		}
		File newFile = new File(mFilePath);
		newFile.renameTo(new File(getWelcomeImagePath(ctx)));
		Log.i("see","newImage mFilePath 失败"+mFilePath);
		Log.i("see",newFile.exists()+"vendor12");
        }
    }

}
