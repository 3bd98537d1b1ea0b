/*
 * Processes one incoming push while holding a partial wake lock. The payload is gunzipped when it
 * is valid gzip, or used as is otherwise, and then shown in a toast through PushLog. The resulting
 * text is sent to this app's own receivers as an ordered broadcast with the action
 * "<package>.NOTIFY" and the extra "JSONObjectString". Exceptions raised while processing are
 * caught in handle and printed.
 */
package net.ot24.push;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import net.ot24.util.IOUtils;
import net.ot24.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushHandler {
    static final String ICON_BASE64_TABLE = "56jKLMNOPDEFstABCu01789!.dVWXYZhivwefgQRSTUabcxyzGHIJklmnopqr234";

    public static void handle(Context ctx, String topic, byte[] payload) {
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                ctx.getPackageName() + ".push.lock");

        // The lock is released in finally, so a failing payload cannot keep the device awake.
        wl.acquire();
        try{
            tryHandle(ctx, topic, payload);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            wl.release();
        }
    }

    /** Unpacks the payload (gzip if possible) and broadcasts it. */
    static void tryHandle(Context ctx, String topic, byte[] payload) {
        // An empty payload only toasts the topic and sends no broadcast.
        if(payload == null || payload.length <= 0) {
            PushLog.toast(ctx, "topic:" + topic);
            return;
        }

        byte[] raw = gzipDecompress(payload);
        // gzipDecompress returns null for input that is not gzip, so plain payloads pass through
        // unchanged.
        if(raw == null) {
            raw = payload;
        }

        // The bytes are decoded with the platform default charset, which is UTF‑8 on Android.
        String p = new String(raw);
        PushLog.toast(ctx, "topic: " + topic + " payload: " + p);

        try{
            dispatch(ctx, p);
        } catch (JSONException e) {
        }
    }

    /**
     * Returns the inflated bytes. It returns null for null or empty input, or when the stream
     * throws an IOException, for example on a bad gzip header. The data is read in 128-byte
     * chunks.
     */
    static byte[] gzipDecompress(byte[] data) {
        if (data == null || data.length == 0) return null;
        byte[] b = null;

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream(256);
        GZIPInputStream in = null;

        try {
            in = new GZIPInputStream(bais, 128);
            byte[] buffer = new byte[128];
            int offset = -1;
            while ((offset = in.read(buffer)) != -1) {
                baos.write(buffer, 0, offset);
            }
            b = baos.toByteArray();

        } catch (IOException e) {

        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(bais);
            IOUtils.closeQuietly(baos);
        }
        return b;
    }

    static Intent newIntent(Context ctx, String action) {
        return new Intent(ctx.getPackageName() + "." + action);
    }

    /**
     * Returns null when the key is missing or its value cannot be read as a string.
     */
    static String jsonString(JSONObject msg, String name) {
        String val = null;
        try{
            val = msg.getString(name);
        } catch (JSONException e) {
        }

        return val;
    }

    static void dispatch(Context ctx, String payload) throws JSONException {
        if(Strings.notEmpty(payload)) {
            Intent i = newIntent(ctx, "NOTIFY");
            // Setting the package limits delivery to receivers in this app. Ordered delivery
            // passes the intent to them one at a time, by priority.
            i.setPackage(ctx.getPackageName());
            i.putExtra("JSONObjectString", payload);

            ctx.sendOrderedBroadcast(i, null);
        }

    }

}
