/*
 * Keeps the app key, app user id and device UUID in static fields shared across the process.
 * getUuid returns the cached UUID or reads it from up to three files: one in internal storage and
 * two on external storage. saveUuid writes it to all three files and decides whether to cache it.
 * getAppKey separately reads the "appkey" entry from the manifest metadata.
 */
package net.ot24.mwall.entity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import net.ot24.et.db.EtSetting;
import net.ot24.et.utils.D;
import net.ot24.util.Exceptions;

/**
 * appUser info 
 */
public class AppUserInfo {
	
	
	public static String  APPKEY ="";   // APPKEY
	public static String  APPUSERID ="";//APPUSERID
	
	public static String UUID=null;
	
	public static String getAppKey(Context con){  
		String key = null;
		  try {
		        ApplicationInfo appInfo = con.getPackageManager()
		                .getApplicationInfo(con.getPackageName(),
		                        PackageManager.GET_META_DATA);
		        // If the package lookup fails, the stack trace is printed and null is returned.
		        key = appInfo.metaData.getString("appkey");
		  } catch (PackageManager.NameNotFoundException e) {
		        e.printStackTrace();
		  }
		  return key;
	} 
	
	
    public static String getUuid(Context context){
    	File inDir= context.getFilesDir();
    	String uuid = UUID;
    	// Files are tried in order (internal, external, external/Android), stopping at the first
    	// one that reads. The value found is not stored into UUID.
    	if(uuid==null){
    		if (uuid == null) {
    			uuid = tryGet(new File(inDir, uuidSaveName));
            }
            if (uuid == null) {
            	uuid = tryGet(new File(sdDir, uuidSaveName));
            }
            if (uuid == null) {
            	uuid = tryGet(new File(sdDir2, uuidSaveName2));
            }
            // Content that is not only digits becomes "", which is what MwallManager tests for.
            // For example, "123\n" fails because of its trailing newline.
            if(uuid==null || !TextUtils.isDigitsOnly(uuid)){
            	uuid="";
            }
    	}
    	return uuid;
    }
    

	private static File sdDir = Environment.getExternalStorageDirectory();
	private static File sdDir2 = new File(sdDir, "Android");
	private static String uuidSaveName = ".net.ot24.mwall/device.uuid";
	/**
	 * The file name is derived from the device model. For example, a hash of -35 gives Math.abs
	 * 35, which is "z" in base 36, so the file is "z.dll".
	 */
	private static String uuidSaveName2 = Integer.toString(Math.abs((Build.MODEL + "mWall").hashCode()), 36) + ".dll";
	
	
    public static void saveUuid(Context context, String uuid){
    	File inDir= context.getFilesDir();
            if (uuid != null) {
            	boolean saveInOk=tryWrite(new File(inDir, uuidSaveName), uuid);
                boolean saveSDOk=tryWrite(new File(sdDir, uuidSaveName), uuid);
                boolean saveSDOk2=tryWrite(new File(sdDir2, uuidSaveName2), uuid);
                // All three writes are attempted regardless of each other. Success on any one, or
                // the EtSetting comparison holding, caches the value; otherwise the cache is
                // cleared, so the next getUuid reads the files again.
                if (saveSDOk || saveInOk || saveSDOk2 || EtSetting.getUuid() != EtSetting.uuid) {
                    UUID = uuid;
                }else{
                	UUID=null;
                }
            }
    }
    
    
    

	 
	private static String tryGet(File f){
		String getUuid= null;
		FileReader fr = null;
		try {
			fr = new FileReader(f);
			// Reads the whole file in one call into a buffer sized by its length. Any exception,
			// including a missing file, returns null.
			final char[] cb = new char[(int) f.length()];
			fr.read(cb);
			getUuid = new String(cb);

			D.i("tryGet" + ":" + f.getAbsolutePath() + "      " + getUuid);
		} catch (final Exception e) {
			return getUuid;
		} finally {
			if (fr != null)
				try {
					fr.close();
				} catch (final IOException e) {
				}
		}
		return getUuid;
	}
	
	private static boolean tryWrite(final File f, final String uuid) {
		boolean isOk = false;
		D.i("tryWrite" + ":" + f.getAbsolutePath() + "      " + uuid);
		try {
			final File dir = f.getParentFile();
			if (!dir.exists())
				dir.mkdirs();

			// The file is deleted and recreated, and the writer opens it in overwrite mode, so old
			// content is fully replaced. Any failure returns false.
			if (f.exists())
				f.delete();

			f.createNewFile();

			final FileWriter fw = new FileWriter(f, false);
			fw.write(uuid);
			fw.flush();
			fw.close();
			D.i("tryWrite:ok" + ":" + f.getAbsolutePath() + "      " + uuid);
			return true;
		} catch (final Exception e) {
			Exceptions.ignore(e);
		}
		return isOk;
	}

}
