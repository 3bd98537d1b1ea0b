/*
 * Storage and readiness helpers for downloads. They choose a download directory (an mwalldownload
 * folder on the SD card, or else the app's private files directory) and create it on demand. They
 * also resolve an existing APK's absolute path, compare the remaining bytes with free external
 * space, and check network and SD card before a download starts.
 */
package net.ot24.mwall.util.download;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;

import net.ot24.mwall.R;
import net.ot24.mwall.util.CommomUtils;

public class DownloadUtils {

    /**
     * True when free space covers only the bytes still missing; for example, a 40 MB file with 10
     * MB saved locally needs at least 30 MB free. A local length above the total makes the
     * difference negative, which always passes.
     */
    public static boolean checkAvailableSpaces(long filelength, long loc_filelength) {
        if (SDcardAvailableSize() >= (filelength - loc_filelength)) {
            return true;
        }
        return false;
    }

    /**
     * 查看sdcard的可用容量
     */
    private static long SDcardAvailableSize() {
        // Free bytes are available blocks times block size, measured on
        // Environment.getExternalStorageDirectory() even when the download path is the internal
        // files directory.
        long AvailableSize = 0;
        File sdcardDir = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = sf.getBlockSize();
        long avaiBlock = sf.getAvailableBlocks();
        AvailableSize = avaiBlock * blockSize;
        return AvailableSize;
    }

     /**
     * 获取apkfilename的path
     */
    public static String getApkFilePath(Context context, String apkfilename) {
        File download_dir = getdownPath(context);
        File saveApkFile = new File(download_dir.getPath() + File.separator
                + apkfilename);
        saveApkFile.exists();
        // Returns null when the file does not exist, so callers can tell a present APK from a
        // missing one.
        return saveApkFile.exists() ? saveApkFile.getAbsolutePath() : null;

    }

    public static File getdownPath(Context context) {
        String download_resource_path = getResoursePath(context);
        File download_path = new File(download_resource_path);
        // The result of mkdirs is not checked; the File is returned whether or not the directory
        // was created.
        if (!download_path.exists()) {
            download_path.mkdirs();
        }
        return download_path;
    }

    /**
     * 获得资源的下载路径存放地点，如果存在sd卡则存放到sd卡，否则存放到app的内存中
     */
    public static String getResoursePath(Context context) {
        String resource_sdcard_path = CommomUtils.getSDCardPath();
        if (resource_sdcard_path != null) {
            return resource_sdcard_path + File.separator
                    + "mwalldownload";
        }

        return context.getFilesDir().getAbsolutePath();

    }

    public static boolean checkDownloadEnable(Context context) {
        // Network is checked before the SD card, so at most one toast is shown and the first
        // failing check decides the result.
        if (!CommomUtils.checkNetworkConnection(context)) {
            Toast.makeText(context, R.string.mwall_nonetwork, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }

        if (!CommomUtils.hasSDcard(context)) {
            Toast.makeText(context, R.string.mwall_nosdcard, Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

}
