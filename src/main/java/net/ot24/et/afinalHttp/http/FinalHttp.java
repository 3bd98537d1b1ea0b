package net.ot24.et.afinalHttp.http;

import android.os.AsyncTask;

import java.io.File;

public class FinalHttp {

    /**
     * 后台下载 url 到 targetPath; isResume 时从已有文件的长度续传
     */
    public HttpHandler<File> download(String url, String targetPath, boolean isResume, AjaxCallBack<File> callback) {
        HttpHandler<File> handler = new HttpHandler<File>(url, new File(targetPath), isResume, callback);
        handler.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return handler;
    }
}
