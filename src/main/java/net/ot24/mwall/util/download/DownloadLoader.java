/*
 * Starts and cancels app downloads on a fixed pool of five threads, keyed by package name.
 * onStartDownload registers the entry in DownloadList's loading map, or reuses the entry already
 * stored for that package. It submits a DownloadCallable wrapped in a FutureTask only when no task
 * for the package is recorded. The callable calls cancelTask itself when it ends, which frees the
 * key so a later start can run again. Tasks with the same download URL share one ReentrantLock and
 * so run one after another.
 */
package net.ot24.mwall.util.download;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.ReentrantLock;

import net.ot24.mwall.R;
import net.ot24.mwall.entity.DownloadInfo;
import net.ot24.mwall.entity.DownloadList;
import net.ot24.mwall.listener.EventHandleManager;
import net.ot24.mwall.util.DownloadState;

public class DownloadLoader {

    private static ExecutorService executorService;
    private static DownloadLoader downloadThread = null;

    private LinkedHashMap<String, DownloadInfo> loadingMap;
    /* 控制下载进度 */
    private Map<String, FutureTask<DownloadState>> downloadTasks;
    /* 必须在多线程中保持同一个Lock对象 */
    private final Map<String, ReentrantLock> uriLocks;

    /**
     * At most five downloads transfer at once; further submitted tasks wait in the executor's
     * queue in the WAITING state.
     */
    private static final int POOLSIZE = 5;

    static {
        executorService = Executors.newFixedThreadPool(POOLSIZE);
    }

    private DownloadLoader() {
        loadingMap = DownloadList.getInstance().getLoadingMap();
        downloadTasks = new HashMap<String, FutureTask<DownloadState>>();
        uriLocks = new WeakHashMap<String, ReentrantLock>();
    }

    public static DownloadLoader getInstance() {
        if (downloadThread == null) {
            downloadThread = new DownloadLoader();
        }
        return downloadThread;
    }

    public void onStartDownload(DownloadHolder downloadHolder) {
        Context context = downloadHolder.context;
        String appPackageName = downloadHolder.downloadInfo.getApkpack();

        /*
         * 此处直接用app的名字，更加容易让用户能够了解到开始下载
         */
        Toast.makeText(context,
                context.getString(R.string.mwall_download_begin,
                downloadHolder.downloadInfo.getAppName()),
                Toast.LENGTH_SHORT).show();

        if (!loadingMap.containsKey(appPackageName)) {
            loadingMap.put(appPackageName, downloadHolder.downloadInfo);
        } else {
            /* 防止普通使用者一直读取，导致使用者看到的downloadInfo与list store不一致 */
            downloadHolder.downloadInfo = loadingMap.get(appPackageName);
        }

        /* 1,防止多次启动一个 downloadInfo;
         * 2、点击取消，需要重新点击下载，可再次启动 downloadInfo */
        if (!downloadTasks.containsKey(appPackageName)) {
            // Resetting to WAITING is required because DownloadCallable.call() does nothing for
            // any other state; clearing stopDownload lets its read loop run.
            downloadHolder.downloadInfo.setState(DownloadState.WAITING);
            downloadHolder.downloadInfo.setFailedMsg("");
            downloadHolder.downloadInfo.setStopDownload(false);

            FutureTask<DownloadState> downloadTask = new FutureTask<DownloadState>(
                    new DownloadCallable(downloadHolder, getLockForUri(downloadHolder.downloadInfo.getDownLoadUrl())));
            downloadTasks.put(appPackageName, downloadTask);
            executorService.submit(downloadTask);
        }
        // Listeners are notified even when a task for the package already exists, so views show
        // the shared entry.
        EventHandleManager.getInstance().notifyDownloadStatusUpdate(downloadHolder);
    }

    /**
     * 取消任务，因为任务可能未开始，在队列中，无法停止，
     * 或已经在执行
     */
    public void cancelTask(DownloadInfo downloadInfo) {
        /* 保证map与真是下载的一致 */
        String appPackageName = downloadInfo.getApkpack();
        FutureTask<DownloadState> downloadTask = downloadTasks.get(appPackageName);
        // The key is removed only when cancel succeeds, meaning the task had not already
        // completed. While the key remains, onStartDownload will not start another task for that
        // package.
        if (downloadTask != null && downloadTask.cancel(true)) {
            downloadTasks.remove(appPackageName);
        }
    }

    /**
     * Returns the same lock for equal URL strings while the entry exists and creates one on first
     * use. Because the WeakHashMap keys are weak, an entry can be dropped once its key string is
     * no longer referenced elsewhere.
     */
    ReentrantLock getLockForUri(String uri) {
        ReentrantLock lock = uriLocks.get(uri);
        if (lock == null) {
            lock = new ReentrantLock();
            uriLocks.put(uri, lock);
        }
        return lock;
    }
}
