/*
 * Sends debug and error messages to LogDebug under the Sip type on every call, and to Logcat and
 * toasts only when LOG_ON is set.
 */
package net.ot24.voip;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import net.ot24.et.EtBuildConfig;
import net.ot24.et.log.LogDebug;

public final class VoipLog {

    /**
     * True only when EtBuildConfig.CHANNEL equals "1000"; it is public and not final, so it can be
     * changed at runtime.
     */
    public static boolean LOG_ON = "1000".equals(EtBuildConfig.CHANNEL);

    public static void d(String tag, String msg) {
        if (LOG_ON) {
            Log.d(tag, msg);
        }
        LogDebug.log(LogDebug.LogType.Sip, "VoipLog.d:" + tag + "\n" + msg);
    }

    public static void e(String tag, String msg) {
        if (LOG_ON) {
            Log.e(tag, msg);
        }
        LogDebug.log(LogDebug.LogType.Sip, "VoipLog.e:" + tag + "\n" + msg);
    }

    public static void toast(Context ctx, String msg) {
        if (LOG_ON) {
            Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        }
    }
}
