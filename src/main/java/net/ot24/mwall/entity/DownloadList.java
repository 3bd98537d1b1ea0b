/*
 * Caches all download records in memory, split into unfinished ones keyed by package name and
 * finished ones, and offers a combined list built from both. getAllDownloadList reloads from
 * Mwall.DB before merging, and the other methods move or remove entries as downloads end or are
 * deleted. One instance is shared through getInstance.
 */
package net.ot24.mwall.entity;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import net.ot24.et.Mwall;
import net.ot24.et.utils.D;
import net.ot24.mwall.util.download.DownloadUtils;

public class DownloadList {
    private static DownloadList instance;

    // 所有正在下載的數據信息緩存,key是包名
    private LinkedHashMap<String, DownloadInfo> mDoingMap = new LinkedHashMap<String, DownloadInfo>();
    // 所有結束下載的數據信息緩存(下載完成,下載失敗)
    private List<DownloadInfo> mEndList = Collections.synchronizedList(new ArrayList<DownloadInfo>());
    // 所有下載數據信息緩存
    private List<DownloadInfo> mAllList = Collections.synchronizedList(new ArrayList<DownloadInfo>());

    public static DownloadList getInstance() {
        if (instance == null) {
            instance = new DownloadList();
        }
        return instance;
    }

    private DownloadList() {

    }

    /**
     * 初始化所有已下載、失敗的數據
     * 
     * @param con
     */
    private synchronized List<DownloadInfo> initAllList(Context con) {
        File dir = DownloadUtils.getdownPath(con);
        // 清空緩存數據
        mEndList.clear();
        List<DownloadInfo> applist = Mwall.DB.findAll(DownloadInfo.class);
        D.i("applist" + applist);
        for (DownloadInfo downinfo : applist) {
            // A row counts as finished only when its local and server lengths are equal and its
            // file exists, e.g. 5000 of 5000 with the file present. A row at 3000 of 5000, or one
            // whose file was deleted, goes to the unfinished map, paused.
            if (downinfo.getLocalFilelength() == downinfo.getFilelength() && isFileExists(dir, downinfo)) {
                mEndList.add(downinfo);
            } else {
                // 如果不是剛下載完成,得到的，有可能在下載中,所以設置暫停
                downinfo.setStopDownload(true);
                // 放入下載列表
                addToDownloadinglist(downinfo);
            }
        }
        return mEndList;
    }

    /**
     * 判断存储卡中是否存在下载的文件
     * 
     * @param dir
     * @param downinfo
     * @return
     */
    private boolean isFileExists(File dir, DownloadInfo downinfo) {
        File file = new File(dir.getAbsolutePath() + File.separator + downinfo.getAppFileName());
        return file.exists();
    }

    private void addToDownloadinglist(DownloadInfo downinfo) {
        if (!mDoingMap.containsKey(downinfo.getApkpack())) {
        	mDoingMap.put(downinfo.getApkpack(), downinfo);
        }
    }

    /**
     * 獲取所有下載列表信息
     * 
     * @return
     */
    public List<DownloadInfo> getDownloadList() {
        // Rebuilds the shared list in place, with unfinished entries first in insertion order,
        // then finished ones. Callers holding the returned list see later rebuilds.
        mAllList.clear();
        mAllList.addAll(mDoingMap.values());
        mAllList.addAll(mEndList);
        return mAllList;
    }

    /**
     * 獲取所有下載列表信息
     * 
     * @return
     */
    public List<DownloadInfo> getAllDownloadList(Context con) {
        initAllList(con);
        mAllList.clear();
        mAllList.addAll(mDoingMap.values());
        mAllList.addAll(mEndList);
        return mAllList;
    }

    /**
     * 下載完成
     * 
     * @param downloadInfo
     */
    public void downloadCompleted(DownloadInfo downloadInfo) {
    	mDoingMap.remove(downloadInfo.getApkpack());
        mEndList.add(downloadInfo);
        // Removing and then adding moves the entry to the end of the combined list without a
        // duplicate, because removal matches by package and appid.
        mAllList.remove(downloadInfo);
        mAllList.add(downloadInfo);
    }

    /**
     * 刪除已下載完成的appinfo
     * 
     * @param downloadInfo
     */
    public void removeDownloaded(DownloadInfo downloadInfo) {
        mEndList.remove(downloadInfo);
        mAllList.remove(downloadInfo);
    }

    /**
     * 刪除下載中的appinfo
     * 
     * @param downloadInfo
     */
    public synchronized void removeDownloading(DownloadInfo downloadInfo) {
    	mDoingMap.remove(downloadInfo.getApkpack());
    }

    public synchronized void removeAllList(DownloadInfo downloadInfo) {
    	mDoingMap.remove(downloadInfo.getApkpack());
        mEndList.remove(downloadInfo);
        mAllList.remove(downloadInfo);
    }

    /**
     * 返回下載任務數量
     * 
     * @return
     */
    public int getDownloadingSize() {
        return mDoingMap.size();
    }

    /**
     * 獲取到下載中的列表
     * 
     * @return
     */
    public LinkedHashMap<String, DownloadInfo> getLoadingMap() {
        // Returns the live map rather than a copy, so changes made by callers alter this cache.
        return mDoingMap;
    }
    
    
}
