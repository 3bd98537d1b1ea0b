package net.ot24.et.afinalHttp.http;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一次下载: 进度与结果经 AjaxCallBack 回到主线程
 */
public class HttpHandler<T> extends AsyncTask<Object, Long, Object> {

    private final String url;
    private final File target;
    private final boolean isResume;
    private final AjaxCallBack<T> callBack;
    private volatile boolean stopped = false;
    private int code = 0;

    HttpHandler(String url, File target, boolean isResume, AjaxCallBack<T> callBack) {
        this.url = url;
        this.target = target;
        this.isResume = isResume;
        this.callBack = callBack;
    }

    /** 停止下载, 已下载的部分留在文件里 */
    public void stop() {
        stopped = true;
    }

    @Override
    protected Object doInBackground(Object... params) {
        HttpURLConnection conn = null;
        try {
            long current = isResume && target.exists() ? target.length() : 0;
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20 * 1000);
            conn.setReadTimeout(20 * 1000);
            if (current > 0) {
                conn.setRequestProperty("Range", "bytes=" + current + "-");
            }
            code = conn.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("response status error code:" + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                current = 0;
            }
            long length = conn.getContentLength();
            long count = length < 0 ? -1 : current + length;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target, append);
            try {
                byte[] buf = new byte[8192];
                for (int n; !stopped && (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    current += n;
                    publishProgress(count, current);
                }
            } finally {
                out.close();
                in.close();
            }
            return stopped ? null : target;
        } catch (IOException e) {
            return e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        callBack.onLoading(values[0], values[1]);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof Throwable) {
            Throwable t = (Throwable) result;
            callBack.onFailure(t, code, t.getMessage());
        } else if (result != null) {
            callBack.onSuccess((T) result);
        }
    }
}
