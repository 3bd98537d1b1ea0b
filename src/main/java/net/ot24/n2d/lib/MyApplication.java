/*
 * Sets up the app when a process starts. It reads the push id and key from string resources. Then,
 * only in the main process, it wires the Et framework (lazy loader, contacts, database, log, an
 * empty AOP map), the VoIP call module and the call settings. It next registers for push through
 * openPush, which has shouldInit check the process again, and sends the push SDK's log output to
 * Logcat under the tag "see". APP_ID and APP_KEY are static state shared by onCreate and openPush,
 * so they must be set before openPush runs.
 */
package net.ot24.n2d.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.Et;
import net.ot24.et.EtApplication;
import net.ot24.et.contact.ContactUtil;
import net.ot24.et.db.DB;
import net.ot24.et.logic.call.service.code.SelfCallNewModule;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.n2d.lib.etimpl.EtLazyImpl;
import net.ot24.n2d.lib.etimpl.SqtLogImpl;

public class MyApplication extends EtApplication {
	/**
	 * APP_ID and APP_KEY are read in onCreate(), once the application context is there.
	 */
	public static String APP_ID;// 应用的AppID
	public static String APP_KEY;// 应用的AppKey
	@Override
	public void onCreate() {
		super.onCreate();
		APP_ID = getString(R.string.config_XiaoMiPush_id);
		APP_KEY = getString(R.string.config_XiaoMiPush_key);
		// All setup below runs only when getCurProcessName(this) matches the package name, so
		// other processes of the app skip the framework, VoIP and push setup.
		if (getPackageName().equals(getCurProcessName(this))) {
			
			Map<Class, Object> changeClass = new HashMap<Class, Object>();
			
			Et.init(this);
			Et.initLazy(EtLazyImpl.getInstance());
			Et.initContact(ContactUtil.getInstance(this, -1));
			// The database opens with MyBuildConfig.DB_VER as its version; raising that constant
			// is what DB receives as the new version.
			Et.initDB(DB.getInstance(this, MyBuildConfig.DB_VER, null));
			Et.initLog(SqtLogImpl.getInstance(this));	

			Et.initAop(changeClass);

			EtVoip.init(new SelfCallNewModule(), EtVoip.EtCallLogType.system);

			LogicSetting.setPstnCallShowPanel(false);
			LogicSetting.setPstnCallKeepPage(false);
			LogicSetting.setCallAnswerMode("quick");
			
			openPush();
			LoggerInterface newLogger = new LoggerInterface() {
			    @Override
			    public void setTag(String tag) {
			         // ignore
			    }
	
			    @Override
			    public void log(String content, Throwable t) {
			        Log.d("see", content, t);
			    }
	
			    @Override
			    public void log(String content) {
			        Log.d("see", content);
			    }
			};
			Logger.setLogger(this, newLogger);
			
		}
	}
	
	
	public void openPush() {
		 //注册push服务
		if (shouldInit()) {
		    MiPushClient.registerPush(this, APP_ID, APP_KEY);
		    Log.i("see", "小米注册了");
		    }
		}
	
	/**
	 * Walks the running process list and returns true as soon as one entry has this process's pid
	 * and the package name as its name; it returns false if no entry matches.
	 */
	private boolean shouldInit() {
	    ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
	    List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
	    String mainProcessName = getPackageName();
	    int myPid = android.os.Process.myPid();
	    for (ActivityManager.RunningAppProcessInfo info : processInfos) {
	        if (info.pid == myPid && mainProcessName.equals(info.processName)) {
	            return true;
	        }
	    }
	    return false;
	}
}
