package net.ot24.et.liminbao.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.ot24.et.db.Settings;
import net.ot24.et.liminbao.R;
import net.ot24.et.utils.D;

public class Uninstall {
    public int mObserverProcessPid = -1;
    private static final String TAG = "MainActivity";
    Context con;
    String url;
    String packageNames;

    public Uninstall(Context context, String url) {
        con = context;
        this.url = url;
        copy();
        String file = "/data/data/" + packageNames + "/lib";
        String files = "/data/data/" + packageNames + "/obserile";
        String execfile = "chmod 777 /data/data/" + packageNames + "/lintenexe";
        String exec = "/data/data/" + packageNames + "/lintenexe";
        try {
            System.loadLibrary("statisticsjni");
            Log.v("uninstallStatistics", Settings.getInt("C_ID", -1) + "========PID");
            if (Build.VERSION.SDK_INT < 17) {
            	  mObserverProcessPid = init(null, url, file, files, execfile, exec, Settings.getInt("C_ID", -1));
            } else {
            	  mObserverProcessPid = init(getUserSerial(), url, file, files, execfile, exec, Settings.getInt("C_ID", -1));
            }
          
            Log.v("uninstallStatistics", "加载成功");
            Log.v("uninstallStatistics", mObserverProcessPid + "========启动的进程id");
            Settings.putInt("C_ID", mObserverProcessPid);
        } catch (UnsatisfiedLinkError e) {
            D.td(con, "加载错误");
            Log.v("uninstallStatistics", "加载失败");
        }
    }

    public void copy() {
        try {
            PackageInfo pi = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
            packageNames = pi.packageName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        try {
            String LogoFilePath = "data/data/" + packageNames + "/lintenexe";
            File path = new File("data/data/" + packageNames);
            if (!path.exists()) {
                Toast.makeText(con,con.getString(R.string.uninstall_path_error), Toast.LENGTH_SHORT).show();
            }
            InputStream is = con.getResources().openRawResource(R.raw.lintenexe);
            OutputStream os = new FileOutputStream(LogoFilePath);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            is.close();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private native int init(String userSerial, String url, String file, String files, String execfile, String exec, int pid);


    private String getUserSerial() {
        String userSerial = null;

        Object userManager = con.getSystemService(Context.USER_SERVICE);
        if (null == userManager) {
            Log.e(TAG, "userManager not exsit !!!");
            return null;
        }

        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle", (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[]) null);
            Method getSerialNumberForUser = userManager.getClass().getMethod("getSerialNumberForUser", myUserHandle.getClass());
            long userSerialL = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            Log.d(TAG, "load lib --> getUserSerial ==" + String.valueOf(userSerialL));
            return String.valueOf(userSerialL);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "", e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "", e);
        } catch (InvocationTargetException e) {
            Log.e(TAG, "", e);
        }
        Log.d(TAG, "load lib --> getUserSerial == null");
        return userSerial;
    }
}
