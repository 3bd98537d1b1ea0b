// Stand-in for the app's backend, on 127.0.0.1 (see the class comment).
package net.ot24.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;

import net.ot24.et.http.ZipUtil;
import net.ot24.et.utils.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend on 127.0.0.1. It speaks what net.ot24.et.http.Session sends
 * (zlib + Base64 over the task's key, POST to http://host/<path>) and answers in the envelope
 * BaseTask judges: {status, msg, data, ctx}, the data fields also at the top level for the
 * tasks that read them there. All answers are computed from the requests it has seen.
 */
public class StubServer {

    public static final int PORT = 18024;
    /** The key BaseTask hands Session. */
    public static final String KEY = "BASE64_KEY_PLACEHOLDER";

    /** A refusal: answered as {status: code, msg}. */
    static class Refused extends Exception {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: the whole decoded JSON, its "param" block, the caller's ctx.app (null when absent) and ctx.acc. */
    static class Call {
        final JSONObject request;
        final JSONObject param;
        final JSONObject app;
        final String uid;
        final String session;
        /** The host:port the caller reached, for the links an answer carries. */
        String host = "";

        Call(JSONObject request) {
            this.request = request;
            JSONObject p = request.optJSONObject("param");
            param = p == null ? new JSONObject() : p;
            JSONObject ctx = request.optJSONObject("ctx");
            app = ctx == null ? null : ctx.optJSONObject("app");
            JSONObject acc = ctx == null ? null : ctx.optJSONObject("acc");
            uid = acc == null ? "" : acc.optString("uid");
            session = acc == null ? "" : acc.optString("session");
        }

        String need(String name) throws Refused {
            String v = param.optString(name).trim();
            if (v.isEmpty()) {
                throw new Refused("500", "缺少参数: " + name);
            }
            return v;
        }
    }

    interface Endpoint {
        /** Answers the "data" block; msg goes in under "msg" and ctx under "ctx", both lifted out. */
        JSONObject call(Call c) throws Refused, JSONException;
    }

    /** A part of every answer's ctx (configuration, messages), filled from the caller's ctx. */
    interface CtxPart {
        void fill(Call c, JSONObject ctx) throws JSONException;
    }

    public final SmsGateway sms = new SmsGateway();
    public final AppApi app = new AppApi();
    public final ChargeApi charge;
    final java.util.List<CtxPart> ctxParts = new java.util.ArrayList<CtxPart>();
    final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    /** Files served by GET (pictures), by path. */
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** The key of a path that speaks with another one than the tasks' (the old server's netcall.aspx). */
    final Map<String, String> keys = new HashMap<String, String>();
    private final String key;
    private HttpServer server;

    public StubServer() {
        this(KEY);
    }

    public StubServer(String key) {
        this.key = key;
        AccountApi accounts = new AccountApi(sms);
        accounts.addTo(endpoints);
        charge = new ChargeApi(accounts);
        charge.addTo(endpoints);
        app.addTo(endpoints);
        new FriendApi(accounts).addTo(endpoints);
        new DiscoverApi(this).addTo(endpoints);
        MessageApi messages = new MessageApi(this, accounts);
        messages.addTo(endpoints);
        VipApi vip = new VipApi(this, accounts);
        vip.addTo(endpoints);
        new TaskApi(this, accounts, vip).addTo(endpoints);
        new PwdApi(accounts).addTo(endpoints);
        new MigrateApi(this, accounts).addTo(endpoints);
        new MallApi(this, accounts).addTo(endpoints);
        new LotteryApi(accounts).addTo(endpoints);
        new SignApi(accounts).addTo(endpoints);
        new ServiceApi(accounts, messages).addTo(endpoints);
    }

    /** Starts on 127.0.0.1:port (0 = a free port); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.createContext("/mwall/", new MwallApi());
        server.start();
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port, for the addresses the answers carry. */
    String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Endpoint e = endpoints.get(path);
            String key = keys.getOrDefault(path, this.key);
            if ("GET".equals(ex.getRequestMethod()) && files.containsKey(ex.getRequestURI().getPath())) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                reply(ex, 200, files.get(ex.getRequestURI().getPath()));
                return;
            }
            if ("GET".equals(ex.getRequestMethod())) {
                page(ex);
                return;
            }
            if (e == null || !"POST".equals(ex.getRequestMethod())) {
                System.out.println("[stand-in] no endpoint: " + ex.getRequestMethod() + " " + ex.getRequestURI());
                reply(ex, 404, new byte[0]);
                return;
            }
            JSONObject request;
            try {
                String body = new String(readAll(ex.getRequestBody()), "ISO-8859-1");
                request = new JSONObject(new String(ZipUtil.unZiplib(new Base64(key).decode(body.toCharArray())), "UTF-8"));
            } catch (Exception bad) {
                reply(ex, 400, new byte[0]);
                return;
            }
            JSONObject answer;
            Call call = new Call(request);
            call.host = ex.getRequestHeaders().getFirst("Host");
            synchronized (this) {
                answer = answer(e, call);
            }
            reply(ex, 200, Base64.encodeToByte(key, ZipUtil.ziplib(answer.toString().getBytes("UTF-8"))));
        } finally {
            ex.close();
        }
    }

    private JSONObject answer(Endpoint e, Call c) {
        JSONObject r = new JSONObject();
        try {
            try {
                JSONObject data = e.call(c);
                r.put("status", "200");
                r.put("msg", data.has("msg") ? data.remove("msg") : "");
                for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (!r.has(k)) {
                        r.put(k, data.get(k));
                    }
                }
                r.put("data", data);
            } catch (Refused refused) {
                r = new JSONObject();
                r.put("status", refused.code);
                r.put("msg", refused.getMessage());
            }
            JSONObject ctx = r.has("ctx") ? (JSONObject) r.remove("ctx") : new JSONObject();
            if (r.optJSONObject("data") != null) {
                r.optJSONObject("data").remove("ctx");
            }
            for (CtxPart part : ctxParts) {
                part.fill(c, ctx);
            }
            r.put("ctx", ctx);
        } catch (JSONException j) {
            throw new IllegalStateException(j);
        }
        return r;
    }

    /** Serves by GET under /img/<name>.png a PNG of the given size: the colour with a lighter band across its middle. */
    void picture(String name, int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, Math.abs(y - h / 2) < h / 8 ? rgb | 0x808080 : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        files.put("/img/" + name + ".png", out.toByteArray());
    }

    /** The web pages the app opens on this host (banner, shops, main page, ...): a plain page naming its path and parameters. */
    private void page(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String html = "<html><head><meta charset=\"utf-8\"><title>" + ex.getRequestURI().getPath() + "</title></head><body><h1>"
                + ex.getRequestURI().getPath() + "</h1><p>" + (query == null ? "" : java.net.URLDecoder.decode(query, "UTF-8").replace("&", "<br>"))
                + "</p></body></html>";
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        reply(ex, 200, html.getBytes("UTF-8"));
    }

    static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Usage: StubServer [port] (default 18024). */
    public static void main(String[] args) throws IOException {
        int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stub server on http://127.0.0.1:" + port + "/");
    }
}
