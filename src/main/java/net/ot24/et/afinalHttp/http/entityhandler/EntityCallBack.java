package net.ot24.et.afinalHttp.http.entityhandler;

/**
 * 回调接口，返回当前传输的大小
 */
public interface EntityCallBack {

    /**
     * @param transferred 已传输的大小
     * @param totalSize 总大小
     * @param progressDone 已经完成标识
     */
    public void callBack(long transferred,long totalSize,boolean progressDone);
}
