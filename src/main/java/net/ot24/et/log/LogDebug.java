/*
 * Records debug logs. Every call is forwarded to the file log. When the build channel matches the
 * debug channel, each entry is also kept in capped in-memory lists (one per type plus one
 * combined), appended to a per-type file, and passed to a listener. The debug flag is computed on
 * first use and cached in a static field. getLog and clearLog read and reset those lists, and
 * flowLog feeds traffic counters through the same log path.
 */
package net.ot24.et.log;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.EtApplication;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.utils.FileUtil;
import net.ot24.et.utils.Runtimes;

public class LogDebug {

    static List<String> alllist = new ArrayList<String>();

    /**
     * One list per LogType, indexed by ordinal; the static block fills every slot before first
     * use.
     */
    static List<String>[] list = new ArrayList[LogType.values().length];

    static LogListener logListener;

    public static void setListener(LogListener log) {
        logListener = log;
    }

    static Boolean debug;

    static {
        for (int i = 0; i < LogType.values().length; i++) {
            list[i] = new ArrayList<String>();
        }
    }

    public static void log(LogType logType, String log) {
        // The conversion is by ordinal, so the entry goes to the FileLogType at the same position
        // as logType; this forwarding happens even when debug is off.
        Et.FileLog.log(EtFileLog.FileLogType.values()[logType.ordinal()], log);
        if(debug == null){
            debug = Et.config_debug_activity_channel().equals(EtBuildConfig.CHANNEL);
        }
        if (debug) {
            SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String showLog = sm.format(new Date()) + "\n" + log;
            list[logType.ordinal()].add(showLog);
            // External storage is used when it is mounted; otherwise an app-private file with the
            // same name is appended to.
            if(checkSDCard()){
                writeLogToSdCard(logType.name(), showLog + "\n\n");
            }else{
                writeLogToPhone(logType.name(), showLog + "\n\n");
            }
            alllist.add(showLog);
            // Each call adds at most one entry, so dropping one head element per call keeps each
            // type list at 500 and the combined list at 1000. For example, the 501st Http entry
            // makes that list 501 long, and limit removes the oldest to bring it back to 500.
            for (List<String> list : list) {
                limit(list, 500);
            }
            limit(alllist,1000);
            if (logListener != null) {
                logListener.addlog(logType, showLog);
            }
        }
    }

    private static void writeLogToSdCard(String type, String log) {
        try {
            FileUtil.writeTxtFile(getLogFile(type),true,log);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getLog(LogType type) {
        StringBuffer sb = new StringBuffer();
        List<String> tlist;
        // A null type selects the combined list across all types; each entry is followed by a
        // blank line.
        if (type == null) {
            tlist = alllist;
        } else {
            tlist = list[type.ordinal()];
        }
        for (String str : tlist) {
            sb.append(str);
            sb.append("\n\n");
        }
        return sb.toString();
    }


    public static File getLogFile(String logName) {
        File sdDir;
        sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        Context context = EtApplication.getContext();
        if(context == null) context = Runtimes.getContext();
        // The directory is hidden, named "." plus the package name, under the external storage
        // root, and the file is named after the log type.
        String dirName = "."+context.getPackageName();
        return new File(sdDir+ File.separator+dirName,logName);
    }

    public static void clearLog(LogType type) {
        if(type == null){
            alllist.clear();
            for (List<String> l : list) {
                l.clear();
            }
        }else{
            list[type.ordinal()].clear();
        }
    }
    @TargetApi(8)
	public static void flowLog(Context context){
       if(debug == null){
           debug = Et.config_debug_activity_channel().equals(EtBuildConfig.CHANNEL);
       }
       if(debug){
           int uid = getUid(context);
           long rxbytes=0,txbytes=0;
           // Below SDK 8 both counters stay 0.
           if(Runtimes.Sdk.getVersionCode() >=8){
               rxbytes = TrafficStats.getUidRxBytes(uid);
               txbytes = TrafficStats.getUidTxBytes(uid);
           }
           // Kilobytes use integer division, so 1500 bytes shows as 1K and 2048 bytes as 2K.
           String flowlog = "Uid : "+uid+"\n接受:"+rxbytes+"b   ("+(rxbytes / 1024)+"K)"+"\n发送:"+txbytes+"b   ("+(txbytes / 1024)+"K)"+"\n";
           log(LogType.Flow,flowlog);
       }
	}


    public static int getUid(Context context){
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns 0 when the package lookup fails.
        return (ai != null)?ai.uid:0;
    }

    private static void limit(List<String> list, int limit) {
        if (list.size() > limit) {
            list.remove(0);
        }
    }

    public interface LogListener {
        public void addlog(LogType type, String log);
    }

    public static enum LogType {
        Http, Push, Sip, Flow,BSK,Call,ERRORCODE
    }

    public static boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}


    private static void writeLogToPhone(String type, String log) {
        OutputStream out = null;
        try {
            // MODE_APPEND keeps earlier entries; the bytes use the platform default charset.
            out = Runtimes.getContext().openFileOutput(type, Context.MODE_APPEND);
            out.write(log.getBytes(Charset.defaultCharset()));
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released even when the write fails.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
