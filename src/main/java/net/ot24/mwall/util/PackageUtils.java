/*
 * Queries the package manager for installed apps and compares them with the app records kept in
 * the database. getAddAppPackages loads the stored LocalAppInfo rows, lists the installed
 * non-system apps through getLocalAppInfo, and returns those not yet stored. getPaskages turns
 * such a list into package names. The remaining methods look up, test or launch one package by
 * name.
 */
package net.ot24.mwall.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ot24.et.Mwall;
import net.ot24.et.utils.D;
import net.ot24.mwall.entity.LocalAppInfo;

public class PackageUtils {

    private static List<PackageInfo> locallist;
    
    /**
     * Every getLocalAppInfo call reuses this list, clearing and refilling it, so a list returned
     * earlier changes on the next call.
     */
    private static List<LocalAppInfo> list =  new ArrayList<LocalAppInfo>();

	/**
     * 获取应用列表信息
     *
     * @param context
     * @return
     */
    private static List<LocalAppInfo> getLocalAppInfo(Context context) {
    	
    	list.clear();
    	
    	
    	locallist=context.getPackageManager().getInstalledPackages(0);
    	
    	for(int i= 0;i<locallist.size();i++){
    		PackageInfo packageInfo = locallist.get(i);
            // Apps with the FLAG_SYSTEM bit set are skipped.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            	
            	LocalAppInfo tmpInfo = new LocalAppInfo(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString(), packageInfo.packageName, packageInfo.versionName, packageInfo.versionCode);
            	list.add(tmpInfo);
            }
    	}
      return list;
    }
    
  	
  	 /**
       * 获取应用列表中的包名
       *
       * @param addList
       * @return
       */
      public static String[] getPaskages(List<LocalAppInfo> addList) {
    	  
    	  // The array order follows the list, and an empty list gives an empty array.
    	  String[] packagearray = new String[addList.size()];
    	  
    	  for(int i=0;i<addList.size();i++){
    		  packagearray[i] = addList.get(i).getPackageName();
    	  }
    	  
        return packagearray; 
      
      }
      
      
      public static List<LocalAppInfo> getAddAppPackages(Context context){

    	  
    	  List<LocalAppInfo> addList   = new ArrayList<LocalAppInfo>();
    	  List<LocalAppInfo> DBList    = Mwall.DB.findAll(LocalAppInfo.class);
          List<LocalAppInfo> localList = PackageUtils.getLocalAppInfo(context);
          
          Set<LocalAppInfo>  Dbset=new HashSet<LocalAppInfo>(); 
          Dbset.addAll(DBList);
          
          if(DBList!=null){
        	  
        	  for (LocalAppInfo item : localList) {
        		  // HashSet.add returns false for an element equal to one already present, so only
        		  // installed apps that match no stored row, by LocalAppInfo's own equality, are
        		  // collected; a repeated installed entry is collected once.
        		  if(Dbset.add(item)){
        			  addList.add(item); 
        		  }
        	  }  
          }
          
          return addList;
      } 
      

  	/**
  	 * 通过包名判断应用是否已经安装。
  	 * @param context 
  	 * @param packageName 包名。
  	 * @return true 已安装 ，false 未安装。
  	 */
  	public static boolean isInstatlledPackage(Context context,String packageName) {
  	    PackageInfo packageInfo = PackageUtils.getpackInfoByPackName(context , packageName);
  	    return packageInfo != null ;
  	}
  	
    /**
     * 通过包名获取 app版本信息。
     * @param context  activtiy 。
     * @param packageName 包名。
     * @return  null 未安装。
     */
    public static PackageInfo getpackInfoByPackName (Context context,String packageName){
    	PackageInfo packageInfo ;
    	try {
            // Flags 0 requests the basic package info with no extra parts; an unknown name throws
            // NameNotFoundException, which becomes a null return with a log line.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            D.i("can not find this packageName:"+packageName );
        }
        return packageInfo;
    }
	
    /**
     * 通过包名开启应用。
     * @param context  activtiy 。
     * @param packageName 包名。
     */
    public static void startAppByPackName(Context context ,String packageName){

        // Installation is checked first, so an unknown package never reaches
        // getLaunchIntentForPackage.
        if (isInstatlledPackage(context , packageName)) {
            PackageManager pm = context.getPackageManager();
            Intent appIntent = new Intent();
            appIntent = pm.getLaunchIntentForPackage(packageName);
            // 没有启动界面的应用无法打开
            if (appIntent != null) {
                context.startActivity(appIntent);
            }
        }
    }
}
