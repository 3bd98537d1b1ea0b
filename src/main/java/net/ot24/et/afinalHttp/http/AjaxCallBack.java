package net.ot24.et.afinalHttp.http;

/**
 * 请求回调, 在主线程调用
 */
public class AjaxCallBack<T> {

    /** @param count 总大小 (未知时为 -1) @param current 已完成的大小 */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
