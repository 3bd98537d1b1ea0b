// Part of the stand-in for the app's backend (see StubServer): the operator's configuration of the app (mer_cfg) and its pictures.
package net.ot24.stubserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The configuration the operator gives the app: extra items of the discover and me tabs
 * (activity) and the banners of the dial, discover, me, call and welcome screens (ad), each block
 * with its version. Every answer's ctx.mer_cfg carries a block whose version differs from the one
 * the caller sends (ctx.app.discovery_ver, ad_ver); merchant/conf answers the same by its params.
 * Its pictures are drawn by StubServer.picture and served by GET under /img/.
 */
class DiscoverApi {

    String activityVer = "1";
    String adVer = "1";
    private final StubServer server;

    DiscoverApi(StubServer server) {
        this.server = server;
        for (String[] p : new String[][] { { "dial0", "720x240", "e8603c" }, { "dial1", "720x240", "3c8ce8" },
                { "found0", "700x300", "e8a33c" }, { "found1", "700x300", "46b35a" }, { "setting0", "700x300", "9c5ae8" },
                { "call0", "670x700", "3cb8c8" }, { "welcome0", "480x800", "d84a8c" }, { "sign", "96x96", "f0b400" },
                { "zone", "96x96", "00a0e9" }, { "vip", "96x96", "c0392b" } }) {
            String[] wh = p[1].split("x");
            server.picture(p[0], Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), Integer.parseInt(p[2], 16));
        }
    }

    void addTo(Map<String, StubServer.Endpoint> e) {
        server.ctxParts.add((c, ctx) -> {
            JSONObject merCfg = new JSONObject();
            if (c.app != null && !activityVer.equals(c.app.optString("discovery_ver"))) {
                merCfg.put("activity", new JSONObject().put("version", activityVer).put("discovery", discovery()).put("setting", setting()));
            }
            if (c.app != null && !adVer.equals(c.app.optString("ad_ver"))) {
                merCfg.put("ad", ad().put("version", adVer));
            }
            if (merCfg.length() > 0) {
                ctx.put("mer_cfg", merCfg);
            }
        });
        e.put("merchant/conf", c -> {
            JSONObject r = new JSONObject().put("msg", "").put("disc_ver", activityVer).put("ad_ver", adVer);
            if (!activityVer.equals(c.param.optString("disc_ver"))) {
                r.put("discovery", new JSONObject().put("items", discovery()));
            }
            if (!adVer.equals(c.param.optString("ad_ver"))) {
                r.put("ad", ad());
            }
            return r;
        });
    }

    private JSONArray discovery() throws JSONException {
        return new JSONArray().put(item("每日签到", "sign", "0", server.base() + "/activity/sign"))
                .put(item("活动专区", "zone", "1", server.base() + "/activity/zone"));
    }

    private JSONArray setting() throws JSONException {
        return new JSONArray().put(item("会员中心", "vip", "0", server.base() + "/activity/vip"));
    }

    private JSONObject item(String title, String icon, String type, String val) throws JSONException {
        return new JSONObject().put("title", title).put("icon", server.base() + "/img/" + icon + ".png").put("type", type).put("val", val);
    }

    private JSONObject ad() throws JSONException {
        return new JSONObject().put("dial", banners("dial", 2)).put("discovery", banners("found", 2))
                .put("setting", banners("setting", 1)).put("call", banners("call", 1)).put("welcome", banners("welcome", 1));
    }

    private JSONArray banners(String name, int n) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = 0; i < n; i++) {
            a.put(new JSONObject().put("img", server.base() + "/img/" + name + i + ".png").put("url", server.base() + "/ad/" + name + i)
                    .put("showsec", 3));
        }
        return a;
    }
}
