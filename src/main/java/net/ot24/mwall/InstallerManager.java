/*
 * Tracks APKs handed to the system installer and launches the install screen. Entries are keyed by
 * package name, with the local file path as the value. installPackage records the pair and then
 * starts the view intent, while the other methods query or drop entries from that shared map.
 */
package net.ot24.mwall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ot24.et.utils.D;
import net.ot24.mwall.util.imageloader.ImageDownloader;

public final class InstallerManager {

    private static InstallerManager instance;

    /**
     * The synchronized wrapper around a LinkedHashMap keeps insertion order, and putting the same
     * package again replaces its earlier path.
     */
    private final Map<String, String> installList = Collections.synchronizedMap(new LinkedHashMap<String, String>());

    public static InstallerManager getInstance() {
        if (instance == null) {
            instance = new InstallerManager();
        }
        return instance;
    }

    /**
     * 添加一個到安裝列表。
     * 
     * @param apkpackage
     * @param filePath
     */
    public void addInstall(String apkpackage, String  filePath) {
        installList.put(apkpackage, filePath);
    }

    /**
     * 
     * @param apkpackage
     * @return 從一個包名對一個的安裝列表中取出filePath
     */
    public String getInstallFilePath(String apkpackage) {
        return installList.get(apkpackage);
    }

    /**
     * 通過包名判断是否在安列表裏面
     * @param apkpackage
     * @return
     */
    public boolean isInstallPackage(String apkpackage) {

        return installList.containsKey(apkpackage);
    }

    /**
     * 
     * @param apkpackage
     */
    public void removeInstall(String apkpackage) {
        installList.remove(apkpackage);
    }

    public boolean hasInstalls() {
        return !installList.isEmpty();
    }
    
    /**
     * The pair is stored before the installer starts, so lookups by package already succeed while
     * the install screen is open.
     */
    public Intent installPackage(Context activity,String filePath,String apkpackage){
    	D.i("installPackage");
    	this.addInstall(apkpackage, filePath);
    	Intent intent = new Intent(Intent.ACTION_VIEW);
	    // Needed when the Context is not an Activity, because Android will not start an activity
	    // from such a context without a new task.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // The APK MIME type makes the platform route the file URI to its package installer.
	    intent.setDataAndType(Uri.parse(ImageDownloader.Scheme.FILE.wrap(filePath)),"application/vnd.android.package-archive");
	    activity.startActivity(intent);
	   return intent;
    }

}
