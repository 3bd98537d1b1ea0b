package net.ot24.et.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SessionTest {

    /** EtTask's default alphabet. */
    static final String KEY = "STUabcdDEFstABCZhijKLMNgQRY789!.PHIJklmOr2345601uvwxyzGVWXefnopq";
    static final String STD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    HttpServer peer;
    String base;
    volatile String path;
    volatile String received;
    volatile int status = 200;
    volatile byte[] answer;

    @Before
    public void startPeer() throws Exception {
        peer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        peer.createContext("/", ex -> {
            path = ex.getRequestURI().getPath();
            received = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
            ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            if (answer.length > 0) ex.getResponseBody().write(answer);
            ex.close();
        });
        peer.start();
        base = "127.0.0.1:" + peer.getAddress().getPort();
    }

    @After
    public void stopPeer() {
        peer.stop(0);
    }

    /** Independent codec: the key's alphabet mapped onto the standard one, JDK Base64 and zlib. */
    static String translate(String s, String from, String to) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) b.append(c == '=' ? c : to.charAt(from.indexOf(c)));
        return b.toString();
    }

    static String unpack(String body) throws Exception {
        Inflater inf = new Inflater();
        inf.setInput(java.util.Base64.getDecoder().decode(translate(body, KEY, STD)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!inf.finished()) out.write(buf, 0, inf.inflate(buf));
        return out.toString("UTF-8");
    }

    static byte[] pack(String json) throws Exception {
        Deflater d = new Deflater();
        d.setInput(json.getBytes("UTF-8"));
        d.finish();
        byte[] buf = new byte[4096];
        int n = d.deflate(buf);
        byte[] z = java.util.Arrays.copyOf(buf, n);
        return translate(java.util.Base64.getEncoder().encodeToString(z), STD, KEY).getBytes("ISO-8859-1");
    }

    @Test
    public void requestGoesOutPackedAndAnswerComesBackDecoded() throws Exception {
        answer = pack("{\"status\":\"200\",\"msg\":\"好\",\"data\":{\"uid\":\"7\"}}");
        JSONObject req = new JSONObject().put("method", "user.get").put("sn", "1001");

        JSONObject resp = Session.post(null, base, "user/get", req, Session.ZipType.zipLib, KEY);

        assertEquals("/user/get", path);
        assertEquals(req.toString(), unpack(received));
        assertEquals("好", resp.getString("msg"));
        assertEquals("7", resp.getJSONObject("data").getString("uid"));
    }

    @Test
    public void httpErrorStatusRaisesHttpCodeException() throws Exception {
        status = 503;
        answer = new byte[0];
        try {
            Session.post(null, base, "user/get", new JSONObject(), Session.ZipType.zipLib, KEY);
            fail();
        } catch (Session.HttpCodeException e) {
            assertEquals("503", e.getMessage());
        }
    }

    @Test(expected = java.util.zip.DataFormatException.class)
    public void undecodableAnswerIsDataFormatException() throws Exception {
        answer = "<html>portal</html>".getBytes("ISO-8859-1");
        Session.post(null, base, "user/get", new JSONObject(), Session.ZipType.zipLib, KEY);
    }
}
