/*
 * Starts OnlineService on each received broadcast, but only when NetUtils reports a fast
 * connection and no roaming; otherwise the push is ignored.
 */
package net.ot24.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.ot24.util.NetUtils;

public class PushHandler extends BroadcastReceiver {

    @Override public void onReceive(Context ctx, Intent intent) {
        VoipLog.d("PushHandler", "receive push");
        if (!NetUtils.isConnectedFast(ctx) || NetUtils.isRoaming(ctx)) {
            return;
        }
        VoipLog.d("PushHandler", "startService");

        ctx.startService(new Intent(ctx, OnlineService.class));
    }
}
