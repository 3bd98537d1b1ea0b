/*
 * Uncaught exception handler that appends a timestamped report with VER, CHANNEL, the throwable
 * and its stack to UncaughtException.log, in a dot-prefixed folder on external storage. It returns
 * true unless CHANNEL is "1".
 */
package net.ot24.et.exception;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Date;

import net.ot24.et.EtBuildConfig;
import net.ot24.et.etinterface.EtUncaughtException;
import net.ot24.et.utils.D;
import net.ot24.et.utils.DateUtil;
import net.ot24.et.utils.FileUtil;
import net.ot24.et.utils.Runtimes;

public class EtBaseUncaughtExceptionWriteAndQuiet extends EtUncaughtException {
	@Override
	protected boolean handleException(Context context,Throwable ex) {
		try {
			Runtimes.init(context);
			String pname = context.getPackageName();
			// Keeps the text before the last colon, so "a.b:push" becomes "a.b"; a name without a
			// colon is used whole.
			pname=pname.substring(0, (pname.lastIndexOf(":")==-1)?pname.length():pname.lastIndexOf(":"));
			File file = new File(Environment.getExternalStorageDirectory(),
					"."
					+pname+"/UncaughtException.log");
			FileUtil.writeTxtFile(file,true,
					(DateUtil.DateToStr("yyyy-MM-dd HH:mm:ss",new Date()))+"\n"+
					"VER:"+EtBuildConfig.VER+"\n"+
					"CHANNEL:"+EtBuildConfig.CHANNEL+"\n"+
							ex.toString()+":"+ex.getMessage()+"\n"+
							D.getStackTraceElements(ex.getStackTrace())+"\n\n"
							);
		} catch (Exception e) {
			// A failed write is only printed; the return value still depends on CHANNEL alone.
			e.printStackTrace();
		}
		return !"1".equals(EtBuildConfig.CHANNEL);
	}
}
