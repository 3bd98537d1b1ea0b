/*
 * Pairs an Android Context with the DownloadInfo being downloaded; downloadInfo stays mutable
 * because DownloadLoader.onStartDownload replaces it with the entry already held for that package.
 */
package net.ot24.mwall.util.download;

import android.content.Context;

import net.ot24.mwall.entity.AppInfo;
import net.ot24.mwall.entity.DownloadInfo;
import net.ot24.mwall.util.AppInfoUtils;

public class DownloadHolder {
    public final Context context;
    public DownloadInfo downloadInfo;

    public DownloadHolder(Context context, AppInfo appItem) {
        this.context = context;
        this.downloadInfo = AppInfoUtils.AppInfo2DownloadInfo(appItem);
    }

    public DownloadHolder(Context context, DownloadInfo downloadInfo) {
        this.context = context;
        this.downloadInfo = downloadInfo;
    }
}
