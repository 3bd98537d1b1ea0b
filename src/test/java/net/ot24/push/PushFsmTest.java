package net.ot24.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A client start connects PushFsm to the broker and subscribes; a message published to the topic becomes a notification. */
@RunWith(RobolectricTestRunner.class)
public class PushFsmTest {
    final Broker broker = new Broker();
    PushService service;

    @After
    public void stop() {
        if (service != null && service.mFsm != null) {
            service.mFsm.quit();
        }
        broker.stop();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void messageOnTheTopicBecomesANotification() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        broker.start(port, "pushuser", "pushpwd");
        Context ctx = RuntimeEnvironment.getApplication();
        PushProfile p = new PushProfile();
        p.host = "127.0.0.1:" + port;
        p.user = "pushuser";
        p.pwd = "pushpwd";
        p.token = "token1";
        p.topic = "push/token1";
        Intent start = new Intent(ctx, PushService.class).putExtra("start_from", PushManager.FROM_CLIENT).putExtra("profile", p);
        service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1).get();
        waitFor(() -> broker.subscribed.contains("push/token1"));

        broker.publish("push/token1", "{\"t\":\"notify\",\"stamp\":\"1\",\"title\":\"活动\",\"body\":\"充值有礼\"}");
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("活动", shadowOf(n).getContentTitle().toString());
        assertEquals("充值有礼", shadowOf(n).getContentText().toString());
    }
}
