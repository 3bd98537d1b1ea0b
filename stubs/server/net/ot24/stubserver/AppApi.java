// Part of the stand-in for the app's backend (see StubServer): the app's releases and its users' feedback.
package net.ot24.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * app/upgrade: the stand-in holds the current release; when it is newer than the caller's
 * ctx.app.curr_ver the answer's ctx.app_cfg.upgrade carries it (version, type "0": not forced, msg,
 * url of its download page on this host), else only its version, which tells the app it is current.
 * app/feedback: keeps each feedback (uid, type, contact, info).
 */
public class AppApi {

    /** The current release. */
    public String version = "1.1";
    /** Feedback received: uid, type, contact, info. */
    public final List<String[]> feedback = new ArrayList<String[]>();

    void addTo(Map<String, StubServer.Endpoint> e) {
        e.put("app/upgrade", c -> {
            String current = c.app == null ? "" : c.app.optString("curr_ver");
            JSONObject upgrade = new JSONObject().put("version", version);
            boolean newer = compare(version, current) > 0;
            if (newer) {
                upgrade.put("type", "0").put("msg", "发现新版本 " + version + "（当前 " + current + "），是否下载？")
                        .put("url", "http://" + c.host + "/app/download?ver=" + version);
            }
            return new JSONObject().put("msg", newer ? "发现新版本 " + version : "当前已是最新版本")
                    .put("ctx", new JSONObject().put("app_cfg", new JSONObject().put("upgrade", upgrade)));
        });
        e.put("app/feedback", c -> {
            feedback.add(new String[] { c.uid, c.param.optString("type"), c.need("contact"), c.need("info") });
            return new JSONObject().put("msg", "感谢您的反馈，我们会尽快处理");
        });
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(number(x, i), number(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
