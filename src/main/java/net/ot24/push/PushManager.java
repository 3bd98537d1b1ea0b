/*
 * Gives apps static calls that control PushService through intents. Each call puts a start_from
 * code in the intent so the service knows why it was started. A client start also carries a
 * serialised PushProfile under "profile". A non-persistent stop skips the service's start path: it
 * stops the supervisor and then the service directly.
 */
package net.ot24.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class PushManager {
    static final String INTENT_FROM_KEY = "start_from";
    static final String BUNDLE_PROFILE_KEY = "profile";

    /**
     * Values stored under INTENT_FROM_KEY.
     */
    static final int FROM_SYSTEM = 0;
    static final int FROM_CLIENT = 1;
    static final int FROM_PING = 2;
    static final int FROM_STOP = 3;

    public static void startService(Context ctx,
            String host,
            String user,
            String pwd,
            String token,
            String topic) {

        PushProfile p = new PushProfile();
        p.host = host;
        p.user = user;
        p.pwd = pwd;
        p.token = token;
        p.topic = topic;

        startService(ctx, p);
    }

    static void startService(Context ctx, PushProfile profile) {
    	Intent i = new Intent(ctx, PushService.class);
        i.putExtra(INTENT_FROM_KEY, FROM_CLIENT);

        Bundle b = new Bundle();
        // The profile travels as a Serializable, which is why PushProfile implements Serializable.
        b.putSerializable(BUNDLE_PROFILE_KEY, profile);
        i.putExtras(b);

        ctx.startService(i);
    }

    public static void pingService(Context ctx) {
        Intent i = new Intent(ctx, PushService.class);
        i.putExtra(INTENT_FROM_KEY, FROM_PING);

        ctx.startService(i);
    }

    public static void stopService(Context ctx, boolean persistent) {
        // A persistent stop is sent to the running service as a FROM_STOP request. A
        // non-persistent stop calls PushSupervisor.stop first and then stops the service.
        if(persistent) {
            Intent i = new Intent(ctx, PushService.class);
            i.putExtra(INTENT_FROM_KEY, FROM_STOP);

            ctx.startService(i);
        } else {
            PushSupervisor.stop(ctx);
            Intent i = new Intent(ctx, PushService.class);

            ctx.stopService(i);
        }
    }

}
