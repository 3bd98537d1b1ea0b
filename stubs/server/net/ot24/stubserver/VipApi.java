// Part of the stand-in for the app's backend (see StubServer): VIP grades, VIP family numbers, avatars and themes.
package net.ot24.stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An account's VIP grade follows its balance: from 10 元 VIP1, 50 元 VIP2, 100 元 VIP3. vip/detail
 * describes the grades and the caller's; vip/num binds family numbers, as many as the grade;
 * vip/theme lists avatars and themes, each with the grade it needs.
 * Refusals: 1300 no VIP, all numbers bound, or a number bound already.
 */
public class VipApi {

    /** The balance each grade needs, from VIP1. */
    static final int[] GRADES = { 10, 50, 100 };

    private final AccountApi accounts;
    /** Bound family numbers by uid. */
    private final Map<String, List<String>> nums = new HashMap<String, List<String>>();

    VipApi(StubServer server, AccountApi accounts) {
        this.accounts = accounts;
        for (int i = 0; i < 3; i++) {
            server.picture("avatar" + i, 96, 96, new int[] { 0x4caf50, 0x2196f3, 0xff9800 }[i]);
        }
    }

    static int grade(AccountApi.Account a) {
        BigDecimal balance = new BigDecimal(a.balance);
        int g = 0;
        while (g < GRADES.length && balance.compareTo(new BigDecimal(GRADES[g])) >= 0) {
            g++;
        }
        return g;
    }

    List<String> nums(AccountApi.Account a) {
        return nums.computeIfAbsent(a.uid, k -> new ArrayList<String>());
    }

    void addTo(Map<String, StubServer.Endpoint> e) {
        e.put("vip/detail", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            int g = grade(a);
            JSONArray describe = new JSONArray(), renew = new JSONArray().put("0"), upgrade = new JSONArray();
            for (int i = 0; i < GRADES.length; i++) {
                describe.put(new JSONObject().put("title", "VIP" + (i + 1)).put("body", "可设 " + (i + 1) + " 个亲情号")
                        .put("attr", g == i + 1 ? "当前等级" : "余额满 " + GRADES[i] + " 元"));
                renew.put(String.valueOf(GRADES[i]));
                upgrade.put(new BigDecimal(GRADES[i]).subtract(new BigDecimal(a.balance)).max(BigDecimal.ZERO).setScale(2).toPlainString());
            }
            return new JSONObject().put("msg", "").put("title", "您的余额 " + a.balance + " 元，<b>" + (g > 0 ? "VIP" + g : "还不是VIP") + "</b>")
                    .put("describe", describe).put("level", String.valueOf(g)).put("btname", g < GRADES.length ? "充值升级" : "充值")
                    .put("btjump", "EJump://activity.pay")
                    .put("renew", new JSONObject().put("need", renew).put("readme", "余额保持在等级所需之上，VIP 即保持"))
                    .put("upgrade", new JSONObject().put("need", upgrade).put("readme", "升到 VIP1、VIP2、VIP3 还需充值的金额（元）"))
                    .put("vip", new JSONObject().put("grade", String.valueOf(g)).put("viplimit", g > 0 ? String.valueOf(GRADES[g - 1]) : "")
                            .put("limitmsg", "余额 " + a.balance + " 元").put("vipnum", new JSONArray(nums(a))));
        });
        e.put("vip/num", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            int g = grade(a);
            List<String> bound = nums(a);
            JSONArray asked = c.param.optJSONArray("vipnum");
            for (int i = 0; asked != null && i < asked.length(); i++) {
                String num = asked.getString(i);
                if (g == 0) {
                    throw new StubServer.Refused("1300", "余额满 " + GRADES[0] + " 元成为 VIP 后才能设置亲情号");
                }
                if (bound.contains(num)) {
                    throw new StubServer.Refused("1300", num + " 已是亲情号");
                }
                if (bound.size() >= g) {
                    throw new StubServer.Refused("1300", "VIP" + g + " 最多设置 " + g + " 个亲情号");
                }
                bound.add(num);
            }
            return new JSONObject().put("msg", "亲情号设置成功").put("vipnum", new JSONArray(bound));
        });
        e.put("vip/theme", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            JSONArray avatars = new JSONArray();
            for (int i = 0; i < 3; i++) {
                String img = "http://" + c.host + "/img/avatar" + i + ".png";
                avatars.put(skin(img, "头像" + (i + 1), "1", String.valueOf(i)));
            }
            return new JSONObject().put("msg", "").put("userVip", String.valueOf(grade(a))).put("aTitle", "头像").put("bTitle", "主题")
                    .put("aList", avatars).put("bList", new JSONArray().put(skin("", "默认主题", "3", "0")));
        });
    }

    private static JSONObject skin(String img, String info, String type, String needvip) throws JSONException {
        return new JSONObject().put("img", img).put("downloadUrl", img).put("markImg", "").put("mark2Img", "").put("info", info)
                .put("type", type).put("needvip", needvip).put("download0", img);
    }
}
