/*
 * Background download of the call-screen image into the app's private files directory.
 * doInBackground streams the response into the temporary calling.tmp path fixed by the
 * constructor. onPostExecute moves that file onto the stored calling file only while
 * isSmallforDownload is still true. The copy is skipped when the reported size exceeds the limit,
 * or when both the saved callingUrl and the stored file's length match the new response. On Wi-Fi
 * the URL is fetched directly; otherwise a configured system proxy replaces the host, with the
 * original host sent in an X-Online-Host header.
 */
package net.ot24.n2d.lib.oldtask;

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

/*
 * 异步任务：从服务器下载通话图片
 */
public class DownCallingResTask extends UserTask<Void, String, Void> {
    private String url = "";// 下载的路径

    private Context ctx = null;

    private String mFileDir;

    private String mFilePath;     //临时文件路径

    /**
     * Set from the response's Content-Length when a connection is opened; checkSource compares it
     * with the stored file's length.
     */
    private long size = 0;

    /**
     * Cleared when the image is too large, already stored, or the download fails. While false, no bytes are copied and
     * the existing file is kept.
     */
    private boolean isSmallforDownload = true;

    /**
     * File names inside the files directory: calling is the finished image and calling.tmp is the
     * download target.
     */
    public static String calling = "calling";      //calling文件名
  
    public static String callingtmp = "calling.tmp";  //临时名字

    /**
     * Settings key under which the last downloaded URL is saved.
     */
    public static String  CALLINGURL = "callingUrl";  // 记录的URl 值

  
	public DownCallingResTask(Context ctx, String url) {
        this.ctx = ctx;
        this.url = url;
        mFileDir = getResoursePath(ctx); 
        mFilePath = mFileDir + File.separator + callingtmp;
    }


    /**
     * 获得calling文件的路径
     * */

    public static String getCallingImagePath(Context  ctx ) {
          String  path=getResoursePath(ctx)+File.separator+calling;		
          return   path;
        }
     
  
    /**
     * 获得资源文件路径
     */
    public static String getResoursePath(Context ctx) {
    	return ctx.getFilesDir().getAbsolutePath();
    }

    
    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }
   
    /*比较已保存的URL和文件大小*/
    private  boolean  checkSource()
    {
    	boolean  fd=true;
    	File f = new File(getCallingImagePath(ctx));
    	  
    	String  URL=Settings.getString(CALLINGURL,"");
    	D.i("url:  == "+URL+"url   == "+url );
    	D.i("length:"+f.length()+"url   == "+size );
  
    	if(URL.equals(url)&&size==f.length())
    	{
    		fd=false;
    		D.i("the  Calling source downloaded");
    		isSmallforDownload=false;
    	}
    
		return  fd;
    	
    }
    
    /**
     * 下载资源文件<br>
     *
     * @throws Exception
     */
    private void downloadResource() throws Exception {
         D.i("seefile path------>"+ mFilePath);
         prepareDownloadDir();
        InputStream in = openDownloadInputStream();
        FileOutputStream out = new FileOutputStream(mFilePath);
        D.i("seefiel path======>"+ mFilePath);
       
        boolean  isdiffSource=checkSource();  //判断是否已经下载过了
        
        byte[] buf = new byte[4096];
        int totalcount = 0, partialcount = 0, count = 0;
        while (isdiffSource&&isSmallforDownload) {
            count = in.read(buf);
            if (count <= 0)
                break;
            out.write(buf, 0, count);
            partialcount += count;
            totalcount += count;
           
        }
        in.close();
        out.close();
        Settings.putString(CALLINGURL,url);    // 保存标志
        D.i("seedown CallingSource  ok");
        
    }
 
    /**
     * Returns true when the files directory already exists, otherwise the result of creating its
     * last path element.
     */
    private boolean prepareDownloadDir() {
        boolean mkdir = false;
        File file = new File(mFileDir);
        if (file.exists()) {
        	D.i("see==打印文件路径------>"+file);
            return true;
        }else{
        	D.i("see==打印文件路径------> NO  "+file);
        }
        mkdir = file.mkdir();
        return mkdir;
    }

    /**
     * 侦察网络状态，如果是非WiFi的情况下，使用代理服务器<br>
     *
     * @throws IOException
     * @throws MalformedURLException
     */
    private InputStream openDownloadInputStream() throws MalformedURLException, IOException {
        InputStream in = null;
        HttpURLConnection conn;
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        
        // The network type name is compared with the literal "WIFI".
        if (ni != null && "WIFI".equals(ni.getTypeName())) {
           
        	conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
           
            size  = conn.getContentLength();
           
            checkImageSize(size);
            D.i("see   getContentLength  == >   "+size);
            conn.connect();
            in = conn.getInputStream();
            return in;
        }

        String proxy = HttpManager.getSystemProxy(ctx);
        
        if (proxy == null || proxy.length() <= 0) {
            return new URL(url).openStream();
        }
        
        Tuple<String> tuple = swapHostWithProxy(proxy);
        conn = openConnection(tuple.get(0), tuple.get(1));
        
        D.i("see   getContentLength  == >   "+size);
        in = conn.getInputStream();
        return in;
    }

    /**
     * Returns the rewritten URL first and the original host second. String.replace swaps every
     * occurrence of the host text in the URL, not only the host part.
     */
    private Tuple<String> swapHostWithProxy(String proxy) throws MalformedURLException {
        String old = new URL(url).getHost();
        String newUrl = url.replace(old, proxy);
        return new Tuple<String>(newUrl, old);
    }

    /**
     * The original host goes in the X-Online-Host header while the request itself is sent to the
     * proxy address.
     */
    private HttpURLConnection openConnection(String url, String host) throws MalformedURLException, IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestProperty("X-Online-Host", host);
        conn.setDoInput(true);
        size = conn.getContentLength();
        //检测目前获取的响应文件的长度，如果>663464字节,那么不再下载
        checkImageSize(size);
        D.i("see   getContentLength  == >   "+size);
        conn.connect();
        return conn;
    }

    /*检查当前下载图片的大小是否超出限制*/
    private  void  checkImageSize(long size)
    {
        D.i("see   getContentLength  == >   "+size);
        if(size>663464L)
        	 isSmallforDownload=false;
    }
    
    @Override
    public Void doInBackground(Void... params) {
        try {
            downloadResource();
        } catch (Exception e) {
            isSmallforDownload = false;
            Exceptions.ignore(e);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        if(isSmallforDownload)
        {
        File f = new File(getCallingImagePath(ctx));
        if (f.exists()) {
            f.delete();
        }
        File t = new File(mFilePath);
        t.renameTo(new File(getCallingImagePath(ctx)));
        }
    }


}
