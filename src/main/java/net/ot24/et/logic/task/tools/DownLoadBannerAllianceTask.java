/*
 * Downloads one image from a URL into a temporary file under the app's internal files directory,
 * then replaces the file named by welcome with it. doInBackground runs downloadResource, which
 * prepares the directory, opens a stream through openDownloadInputStream and copies the body.
 * onPostExecute then swaps the files. The flag isSmallforDownload links these steps: a
 * content-length check or an exception can clear it, and only a set flag lets the copy loop run
 * and the swap happen. The content length read while connecting is kept in size.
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
public class DownLoadBannerAllianceTask extends UserTask<Void, String, Void> {

    /**
     * welcome is the installed file name and welcometmp the temporary download target, both inside
     * getResoursePath; WELCOMEURL is the Settings key that checkSource reads.
     */
    public static String welcome = "alliance";
    public static String welcometmp = "alliance.tmp";
    public static String WELCOMEURL = "welcomeUrl";

    private String mFilePath;
    private String mFileDir;
    private String url = "";
    private Context ctx = null;
    /**
     * Content length the server reported while connecting. It is -1 when the server sends none and
     * stays at its previous value on the plain openStream branch.
     */
    private long size = 0;
    /**
     * Gates both the copy loop and the final file swap. downloadResource sets it back to true,
     * while checkImageSize, checkSource and the exception handler only clear it.
     */
    private boolean isSmallforDownload = true;

    public DownLoadBannerAllianceTask(Context ctx, String url) {
        this.ctx = ctx;
        this.url = url;
        mFileDir = getResoursePath(ctx);
        // The download goes to the temporary name first, so a rejected or partial body does not
        // overwrite the image at getWelcomeImagePath.
        mFilePath = mFileDir + File.separator + welcometmp;
        Log.i("see", "创建任务" + mFilePath);
    }

    /**
     * 方法名：getWelcomeImagePath() 描述：根据存放图片的路径+名字 获取存放图片的完整路径
     *
     * @param ctx
     * @return return: 播放欢迎界面图片的路径（完整路径）
     */
    public static String getWelcomeImagePath(Context ctx) {
        return getResoursePath(ctx) + File.separator + welcome;
    }

    /**
     * 方法名：getResoursePath() 描述：进入程序需要使用的资源文件(语音，图片等等)存放的路
     * return: 播放欢迎界面图片的路径（除文件名）
     */
    public static String getResoursePath(Context ctx) { // 获取资源路径
        return ctx.getFilesDir().getAbsolutePath();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 方法名：checkSource() 描述：用于判断当前地址对应的图片是否存在（存在则不下载了） return: true：需要下载图片
     * false：不用下载
     */
    private boolean checkSource() {
        // The image counts as already present only when the URL saved under WELCOMEURL equals the
        // current one and size equals the stored file's length. File.length gives 0 for a missing
        // file, so with size still 0 a matching URL alone is enough.
        boolean flag = true;
        File file = new File(getWelcomeImagePath(ctx));
        String localUrl = Settings.getString(WELCOMEURL, "");
        D.i("url:  == " + localUrl + "url   == " + url);
        D.i("length:" + file.length() + "url   == " + size);
        if (localUrl.equals(url) && size == file.length()) {
            D.i("the  welcome source downloaded");
            flag = false;
            isSmallforDownload = false;
        }
        return flag;
    }

    /**
     * 方法名：downloadResource() 描述：下载资源文件到临时文件
     */
    private void downloadResource() throws Exception {
        int partialcount = 0;
        int totalcount = 0;
        D.i("see保存地址file path------>" + mFilePath);
        prepareDownloadDir();
        // This reset must come before the stream is opened, because checkImageSize runs while
        // connecting and may clear the flag; resetting afterwards would undo an oversize
        // rejection.
        isSmallforDownload = true;
        InputStream is = openDownloadInputStream();
        // The temporary file is created and truncated even when the size check already cleared the
        // flag; the loop then writes nothing and onPostExecute leaves the file unused.
        FileOutputStream fos = new FileOutputStream(mFilePath);
        Log.i("see", "更改后的地址fiel path======>" + mFilePath);
        boolean isdiffSource = true;
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks until read returns a non-positive count, which includes -1 at
        // end of stream.
        while (isdiffSource && isSmallforDownload) {
            int len = is.read(buffer);
            if (len <= 0) {
                break;
            }
            fos.write(buffer, 0, len);
            totalcount += len;
            partialcount += len;
        }
        // An exception from read or write propagates to doInBackground, where the install is skipped.
        is.close();
        fos.close();
        D.i("seedown welcomeSource  ok");
    }

    /**
     * 方法名：prepareDownloadDir() 描述：判断存放图片的文件夹是否存在。不存在则创建
     */
    private boolean prepareDownloadDir() {
        File dir = new File(mFileDir);
        boolean res;
        if (dir.exists()) {
            D.i("see打印文件路径------>" + dir);
            res = true;
        } else {
            D.i("see打印文件路径------> NO  " + dir);
            // mkdir creates only the last directory level and reports success through its result.
            res = dir.mkdir();
        }
        return res;
    }

    private InputStream openDownloadInputStream() throws MalformedURLException, IOException {
        InputStream in = null;
        HttpURLConnection conn;
        ConnectivityManager connMng = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInf = connMng.getActiveNetworkInfo();
        // With an active network the URL is opened directly over HTTP; with none, the code still
        // tries the system proxy or a plain URL stream.
        if (netInf != null) {
            // 下载闪屏图
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            // The content length is taken from the response headers before the body is read. A
            // reported 700000 exceeds 663464 and clears the flag, while -1 (unknown) passes.
            size = conn.getContentLength();
            checkImageSize(size);
            conn.connect();
            D.i("see   getContentLength  == >   " + size);
            Log.i("see", "url下载地址"+url);
            in = conn.getInputStream();
            return in;
        } else {
            String systemProxy = HttpManager.getSystemProxy(this.ctx);

            // A non-empty proxy string routes the request through openConnection with the host
            // swapped. Otherwise URL.openStream is used, which skips checkImageSize, so no size
            // limit applies on that path.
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
     * 方法名：swapHostWithProxy() 描述：使用系统的代理服务器 return: 使用系统代理需要连接的url地址
     */
    private Tuple<String> swapHostWithProxy(String systemProxy) throws MalformedURLException {
        String host = new URL(url).getHost();
        // String.replace substitutes every occurrence of the host text in the URL with the proxy
        // string. The tuple holds the rewritten URL at index 0 and the original host at index 1,
        // the argument order openConnection expects.
        String newUrl = url.replace(host, systemProxy);
        return new Tuple<String>(new String[]{newUrl, host});
    }

    /**
     * 方法名：openConnection() 描述：经代理地址连接，并通过X-Online-Host传递原主机名
     */
    private HttpURLConnection openConnection(String url, String host) throws MalformedURLException, IOException {

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The request goes to the proxy address, so the original host name travels in the
        // X-Online-Host header.
        conn.setRequestProperty("X-Online-Host", host);
        conn.setDoInput(true);
        size = conn.getContentLength();
        checkImageSize(size);
        D.i("see   getContentLength  == >   " + size);
        conn.connect();
        return conn;
    }

    /**
     * 方法名：checkImageSize() 描述：文件过大时不下载
     */
    private void checkImageSize(long size) {
        D.i("see   getContentLength  == >   " + size);
        // Only a length strictly above 663464 blocks the copy: 663465 is rejected, while 663464
        // and -1 leave the flag unchanged.
        if (size > 663464L) {
            isSmallforDownload = false;
        }
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            downloadResource();
        } catch (Exception e) {
            // Clearing the flag makes onPostExecute skip the swap, leaving the previous image in
            // place.
            isSmallforDownload = false;
            Exceptions.ignore(e);
        }
        return null;
    }

    /**
     * 方法名：onPostExecute() 描述：用户换图操作
     */
    @Override
    public void onPostExecute(final Void result) {
        // Installs only when the copy ran unblocked: the old image is deleted first, then the
        // temporary file is renamed onto the final path.
        if (isSmallforDownload) {
            File file = new File(getWelcomeImagePath(ctx));
            if (file.exists()) {
                file.delete();
                Log.i("see", "oldImage.delete()");
            }
            File newFile = new File(mFilePath);
            newFile.renameTo(new File(getWelcomeImagePath(ctx)));
            Log.i("see", "newImage mFilePath 失败" + mFilePath);
            Log.i("see", newFile.exists() + "vendor3");
        }
    }

}
