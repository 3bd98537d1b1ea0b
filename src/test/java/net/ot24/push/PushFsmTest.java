package net.ot24.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import net.ot24.et.EtApplication;
import net.ot24.et.utils.Runtimes;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A client start runs PushFsm through Run and Reg to Idle against a small local MQTT broker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EtApplication.class)
public class PushFsmTest {
    static final String PUSH = "{\"t\":\"msg\",\"stamp\":\"1\"}";

    /** Answers CONNECT, SUBSCRIBE and PINGREQ; each client publish (the ping) is answered with a gzip push. */
    static class Broker extends Thread {
        final ServerSocket server;
        final List<String> seen = new CopyOnWriteArrayList<String>();

        Broker() throws IOException {
            server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            setDaemon(true);
        }

        @Override
        public void run() {
            try (Socket s = server.accept()) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                OutputStream out = s.getOutputStream();
                while (true) {
                    int type = in.readUnsignedByte();
                    int len = 0;
                    for (int shift = 0, b; ; shift += 7) {
                        b = in.readUnsignedByte();
                        len |= (b & 0x7f) << shift;
                        if (b < 0x80) break;
                    }
                    byte[] body = new byte[len];
                    in.readFully(body);
                    switch (type >> 4) {
                    case 1:
                        seen.add("CONNECT " + new String(body, "ISO-8859-1"));
                        out.write(new byte[] {0x20, 2, 0, 0});
                        break;
                    case 8:
                        seen.add("SUBSCRIBE " + new String(body, 4, body.length - 5, "UTF-8"));
                        out.write(new byte[] {(byte) 0x90, 3, body[0], body[1], 0});
                        break;
                    case 3:
                        int tl = ((body[0] & 0xff) << 8) | (body[1] & 0xff);
                        seen.add("PUBLISH " + new String(body, 2, tl, "UTF-8") + " "
                                + new String(body, 2 + tl, body.length - 2 - tl, "UTF-8"));
                        publish(out, "push/topic", gzip(PUSH));
                        break;
                    case 12:
                        out.write(new byte[] {(byte) 0xd0, 0});
                        break;
                    }
                    out.flush();
                }
            } catch (IOException closed) {
            }
        }

        static void publish(OutputStream out, String topic, byte[] payload) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] t = topic.getBytes("UTF-8");
            b.write(t.length >> 8);
            b.write(t.length);
            b.write(t);
            b.write(payload);
            out.write(0x30);
            out.write(b.size());
            out.write(b.toByteArray());
        }

        static byte[] gzip(String s) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            GZIPOutputStream z = new GZIPOutputStream(b);
            z.write(s.getBytes("UTF-8"));
            z.close();
            return b.toByteArray();
        }
    }

    Broker broker;
    PushService service;

    @After
    public void stop() throws IOException {
        if (service != null && service.mFsm != null) {
            service.mFsm.quit();
        }
        broker.server.close();
    }

    @Before
    public void init() {
        Runtimes.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void clientStartRegistersPingsAndBroadcastsPushes() throws Exception {
        broker = new Broker();
        broker.start();
        Context ctx = RuntimeEnvironment.getApplication();
        final List<String> pushes = new CopyOnWriteArrayList<String>();
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                pushes.add(i.getStringExtra("JSONObjectString"));
            }
        }, new IntentFilter(ctx.getPackageName() + ".NOTIFY"));

        PushProfile p = new PushProfile();
        p.host = "127.0.0.1:" + broker.server.getLocalPort();
        p.user = "pushuser";
        p.pwd = "pushpwd";
        p.token = "token1";
        p.topic = "push/topic";
        Intent start = new Intent(ctx, PushService.class).putExtra("start_from", 1).putExtra("profile", p);
        service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1).get();

        for (int i = 0; i < 200 && pushes.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(PUSH, pushes.get(0));
        assertTrue(broker.seen.get(0), broker.seen.get(0).contains("pushuser"));
        assertEquals("SUBSCRIBE push/topic", broker.seen.get(1));
        assertEquals("PUBLISH /ping token1", broker.seen.get(2));
        assertTrue(service.mFsm.mClient != null && !service.isStopFlagMark());
    }
}
