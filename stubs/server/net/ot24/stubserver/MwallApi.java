// Stand-in for the app-wall server of net.ot24.mwall (see the class comment).
package net.ot24.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ot24.et.http.ZipUtil;
import net.ot24.et.utils.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app-wall server of net.ot24.mwall, mounted under /mwall/. It speaks the
 * mwall BaseTask's envelope (its own key; {data, top} or {error:{code, reason, debug}}) for
 * register, upload, list, query and event, and serves each app's apk at GET /mwall/apk/<pack>.apk
 * with "bytes=N-" ranges. Devices get uuids; uploads, downloads and rebates are kept per user.
 */
public class MwallApi implements HttpHandler {

    public static final String KEY = "STUabcdDEFstABCZhijKLMNgQRY789!.PHIJklmOr2345601uvwxyzGVWXefnopq";
    static final int PAGE_SIZE = 5;
    static final int APK_SIZE = 64 * 1024;
    static final String TOP_VER = "1";

    static class App {
        final int id;
        final String pack;
        final String title;
        final String worth;
        int downnum;

        App(int id) {
            this.id = id;
            pack = "com.example.wall.app" + id;
            title = "示例应用" + id;
            worth = id % 3 == 0 ? "0" : String.valueOf(id * 10);
        }
    }

    final List<App> apps = new ArrayList<App>();
    final Map<String, String> uuidByToken = new HashMap<String, String>();
    final Map<String, Set<String>> uploaded = new HashMap<String, Set<String>>();
    final Map<String, Set<String>> rebated = new HashMap<String, Set<String>>();
    private int nextUuid = 20000001;

    public MwallApi() {
        for (int i = 1; i <= 12; i++) {
            apps.add(new App(i));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String seg = ex.getRequestURI().getPath().replaceFirst("^/mwall/", "");
            if ("GET".equals(ex.getRequestMethod()) && seg.startsWith("apk/")) {
                apk(ex, seg.substring(4).replaceFirst("\\.apk$", ""));
                return;
            }
            if (!"POST".equals(ex.getRequestMethod())) {
                StubServer.reply(ex, 404, new byte[0]);
                return;
            }
            JSONObject req;
            try {
                String body = new String(StubServer.readAll(ex.getRequestBody()), "ISO-8859-1");
                req = new JSONObject(new String(ZipUtil.unZiplib(new Base64(KEY).decode(body.toCharArray())), "UTF-8"));
            } catch (Exception bad) {
                StubServer.reply(ex, 400, new byte[0]);
                return;
            }
            String answer;
            synchronized (this) {
                answer = answer(seg, req, ex.getRequestHeaders().getFirst("Host")).toString();
            }
            StubServer.reply(ex, 200, Base64.encodeToByte(KEY, ZipUtil.ziplib(answer.getBytes("UTF-8"))));
        } finally {
            ex.close();
        }
    }

    JSONObject answer(String seg, JSONObject req, String host) {
        try {
            try {
                JSONObject r = new JSONObject().put("data", call(seg, req, host));
                JSONObject top = req.optJSONObject("top");
                if ("list".equals(seg) && (top == null || !TOP_VER.equals(top.optString("ver")))) {
                    r.put("top", top());
                }
                return r;
            } catch (StubServer.Refused refused) {
                return new JSONObject().put("error", new JSONObject().put("code", refused.code)
                        .put("reason", refused.getMessage()).put("debug", seg));
            }
        } catch (JSONException j) {
            throw new IllegalStateException(j);
        }
    }

    private JSONObject call(String seg, JSONObject req, String host) throws StubServer.Refused, JSONException {
        String[][] methods = {{"register", "uuid.reg"}, {"upload", "pack.upload"}, {"list", "list.get"},
                {"query", "appinfo.get"}, {"event", "event"}};
        boolean known = false;
        for (String[] m : methods) {
            known |= m[0].equals(seg) && m[1].equals(req.optString("method"));
        }
        JSONObject param = req.optJSONObject("param");
        if (!known || param == null) {
            throw new StubServer.Refused("201", "请求参数错误");
        }
        if ("register".equals(seg)) {
            String token = device(req);
            if (!uuidByToken.containsKey(token)) {
                uuidByToken.put(token, String.valueOf(nextUuid++));
            }
            return new JSONObject().put("uuid", uuidByToken.get(token));
        }
        String user = user(req);
        if ("upload".equals(seg)) {
            JSONArray list = param.optJSONArray("packlist");
            if (list == null) {
                throw new StubServer.Refused("201", "请求参数错误");
            }
            Set<String> packs = set(uploaded, user);
            int added = 0;
            for (int i = 0; i < list.length(); i++) {
                added += packs.add(list.getString(i)) ? 1 : 0;
            }
            return new JSONObject().put("count", added);
        }
        if ("list".equals(seg)) {
            int page;
            try {
                page = Integer.parseInt(param.optString("pagenum"));
            } catch (NumberFormatException e) {
                throw new StubServer.Refused("201", "请求参数错误");
            }
            if (page < 1) {
                throw new StubServer.Refused("301", "页码无效");
            }
            int from = (page - 1) * PAGE_SIZE;
            if (from >= apps.size()) {
                throw new StubServer.Refused("302", "已经是最后一页");
            }
            JSONArray list = new JSONArray();
            for (int i = from; i < Math.min(apps.size(), from + PAGE_SIZE); i++) {
                list.put(appJson(apps.get(i), user, host));
            }
            return new JSONObject().put("pagenum", String.valueOf(page)).put("list", list);
        }
        App app = app(param.optString("pack"));
        if ("query".equals(seg)) {
            return appJson(app, user, host);
        }
        String action = param.optString("action");
        if ("0".equals(action)) {
            app.downnum++;
        } else if ("2".equals(action)) {
            if (!set(rebated, user).add(app.pack)) {
                throw new StubServer.Refused("501", "已经返利");
            }
        } else if (!"1".equals(action)) {
            throw new StubServer.Refused("201", "请求参数错误");
        }
        return new JSONObject().put("action", action);
    }

    private static String device(JSONObject req) throws StubServer.Refused {
        JSONObject dev = req.optJSONObject("dev");
        String token = dev == null ? "" : dev.optString("token");
        if (token.isEmpty()) {
            throw new StubServer.Refused("201", "请求参数错误");
        }
        return token;
    }

    /** The device's uuid, or its token before it has one; an unknown uuid is no user. */
    private String user(JSONObject req) throws StubServer.Refused {
        JSONObject acc = req.optJSONObject("acc");
        String uuid = acc == null ? "" : acc.optString("uuid");
        if (!uuid.isEmpty() && !uuidByToken.containsValue(uuid)) {
            throw new StubServer.Refused("401", "用户不存在");
        }
        String token = device(req);
        return uuidByToken.containsKey(token) ? uuidByToken.get(token) : token;
    }

    private App app(String pack) throws StubServer.Refused {
        for (App a : apps) {
            if (a.pack.equals(pack)) {
                return a;
            }
        }
        throw new StubServer.Refused("602", "应用不在积分墙中");
    }

    private static Set<String> set(Map<String, Set<String>> m, String user) {
        Set<String> s = m.get(user);
        if (s == null) {
            s = new HashSet<String>();
            m.put(user, s);
        }
        return s;
    }

    private JSONObject appJson(App a, String user, String host) throws JSONException {
        boolean needRebate = !"0".equals(a.worth) && !set(rebated, user).contains(a.pack);
        return new JSONObject().put("id", String.valueOf(a.id)).put("title", a.title)
                .put("message", a.title + "，下载安装即得奖励").put("icon", "")
                .put("download", "http://" + host + "/mwall/apk/" + a.pack + ".apk")
                .put("downnum", String.valueOf(a.downnum)).put("worth", a.worth)
                .put("install", needRebate ? "0" : "1").put("pack", a.pack)
                .put("size", APK_SIZE / 1024 + "KB").put("ver", "1.0." + a.id)
                .put("images", new JSONArray()).put("code", a.id).put("unit", "积分");
    }

    private JSONObject top() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < 3; i++) {
            App a = apps.get(i);
            list.put(new JSONObject().put("title", a.title).put("icon", "").put("type", "1").put("typevalue", a.pack));
        }
        return new JSONObject().put("ver", TOP_VER).put("list", list);
    }

    /** The apk's bytes, from the requested offset on (206) or whole (200). */
    private void apk(HttpExchange ex, String pack) throws IOException {
        App app;
        try {
            app = app(pack);
        } catch (StubServer.Refused r) {
            StubServer.reply(ex, 404, new byte[0]);
            return;
        }
        byte[] file = new byte[APK_SIZE];
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) (i * 31 + app.id);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-")) {
            int from = Math.min(file.length, Integer.parseInt(range.substring(6, range.length() - 1)));
            byte[] rest = new byte[file.length - from];
            System.arraycopy(file, from, rest, 0, rest.length);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
            StubServer.reply(ex, 206, rest);
        } else {
            StubServer.reply(ex, 200, file);
        }
    }
}
