// Part of the stand-in for the app's backend (see StubServer): the egg-smashing game.
package net.ot24.stubserver;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * activity/egg/get and activity/egg/open: each account has FREE eggs a day. The n-th egg of the day
 * holds PRIZES[n-1] integral points (0: an empty egg); a prize is added to the account's integral.
 * Refusal: 1106 no egg left today.
 */
class LotteryApi {

    static final int FREE = 3;
    static final int[] PRIZES = { 10, 0, 30 };
    static final String RULE = "每天可免费砸蛋" + FREE + "次，第一个蛋10积分，第二个蛋为空，第三个蛋30积分，积分计入账户。";

    private final AccountApi accounts;
    /** Eggs opened today, and the last prize, by uid. */
    private final Map<String, Integer> opened = new HashMap<String, Integer>();
    private final Map<String, LocalDate> day = new HashMap<String, LocalDate>();
    private final Map<String, String> last = new HashMap<String, String>();

    LotteryApi(AccountApi accounts) {
        this.accounts = accounts;
    }

    void addTo(Map<String, StubServer.Endpoint> e) {
        e.put("activity/egg/get", c -> state(accounts.signedIn(c), c.host, ""));
        e.put("activity/egg/open", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            int n = opened(a.uid);
            if (n >= FREE) {
                throw new StubServer.Refused("1106", "今天的" + FREE + "次砸蛋机会已用完，明天再来吧");
            }
            opened.put(a.uid, n + 1);
            int points = PRIZES[n];
            a.integral = String.valueOf(Integer.parseInt(a.integral) + points);
            String msg = points > 0 ? "恭喜您砸中" + points + "积分" : "很遗憾，这个蛋是空的";
            last.put(a.uid, "上次砸蛋：" + msg);
            return state(a, c.host, msg).put("point", a.integral);
        });
    }

    private int opened(String uid) {
        if (!LocalDate.now().equals(day.get(uid))) {
            day.put(uid, LocalDate.now());
            opened.put(uid, 0);
        }
        return opened.get(uid);
    }

    /** The account's eggs left, integral, last prize and the rule (a page of this host that shows it). */
    private JSONObject state(AccountApi.Account a, String host, String msg) throws org.json.JSONException {
        return new JSONObject().put("msg", msg).put("freetimes", "今天还可免费砸蛋" + (FREE - opened(a.uid)) + "次")
                .put("integral", "积分：" + a.integral).put("rule", "http://" + host + "/lottery/rule?" + java.net.URLEncoder.encode(RULE, java.nio.charset.StandardCharsets.UTF_8)).put("last", last.containsKey(a.uid) ? last.get(a.uid) : "");
    }
}
