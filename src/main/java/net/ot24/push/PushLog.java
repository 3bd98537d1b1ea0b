package net.ot24.push;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import net.ot24.et.EtBuildConfig;
import net.ot24.et.log.LogDebug;

/**
 * Push log: logcat and toasts only on channel "1000", the Push debug log always.
 */
final class PushLog {
    static boolean LOG_ON = "1000".equals(EtBuildConfig.CHANNEL);

    static void d(String tag, String msg) {
        if (LOG_ON) {
            Log.d(tag, msg);
        }
        LogDebug.log(LogDebug.LogType.Push, "PushLog.d:" + tag + "\n" + msg);
    }

    static void e(String tag, String msg) {
        if (LOG_ON) {
            Log.e(tag, msg);
        }
        LogDebug.log(LogDebug.LogType.Push, "PushLog.e:" + tag + "\n" + msg);
    }

    static void toast(Context ctx, String msg) {
        if (LOG_ON) {
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        }
    }
}
