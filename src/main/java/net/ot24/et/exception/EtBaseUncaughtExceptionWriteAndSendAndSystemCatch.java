/*
 * Handles an uncaught exception by appending a report to UncaughtException.log in a dot-prefixed
 * folder named after the package on external storage. The report holds the timestamp, VER,
 * CHANNEL, base URL, the throwable and its stack. The same text then goes to Et.FileLog as Err and
 * to Et.Log as systemOverException. The method always returns false.
 */
package net.ot24.et.exception;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Date;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.etinterface.EtLog;
import net.ot24.et.etinterface.EtUncaughtException;
import net.ot24.et.log.EtFileLog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.DateUtil;
import net.ot24.et.utils.FileUtil;

/**
 * 在sd卡上记录异常日志，并上传异常日志
 */
public class EtBaseUncaughtExceptionWriteAndSendAndSystemCatch extends EtUncaughtException {
	@Override
	protected boolean handleException(Context context,Throwable ex) {
		try {
			// Unlike the quiet handler, this one uses the package name without trimming it at a
			// colon.
			File file = new File(Environment.getExternalStorageDirectory(),
					"."
					+context.getPackageName()
					+"/UncaughtException.log");
			FileUtil.writeTxtFile(file,true,
					(DateUtil.DateToStr("yyyy-MM-dd HH:mm:ss",new Date()))+"\n"+
					"VER:"+EtBuildConfig.VER+"\n"+
					"CHANNEL:"+EtBuildConfig.CHANNEL+"\n"+
					"BaseUrl:"+Et.Lazy.getBaseUrl()+"\n"+
							ex.toString()+":"+ex.getMessage()+"\n"+
							D.getStackTraceElements(ex.getStackTrace())+"\n\n"
							);
			// These steps run only if the file write succeeded, since any exception jumps straight
			// to the catch.
			StackTraceElement[] stes=ex.getStackTrace();
			String str = D.getStackTraceElements(stes);
			String elog=ex.toString()+":"+ex.getMessage()+"\n"+str;//异常
			Et.FileLog.log(EtFileLog.FileLogType.Err, elog,false);
			Et.Log.err(EtLog.LogAction.systemOverException, ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
