// Part of the stand-in for the app's backend (see StubServer): the daily check-in.
package net.ot24.stubserver;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * sqt001/attendance/query and signin: the check-in month runs from the 1st; each account checks in
 * today once. The prize of a check-in is PRIZES[days in a row - 1] (the last one from the sixth day
 * on), added to the account's integral; the answer carries the other five as the cards not drawn.
 * Refusals: 409 today's check-in done, 403 a day other than today.
 */
class SignApi {

    static final int[] PRIZES = { 5, 10, 15, 20, 30, 50 };

    private final AccountApi accounts;
    /** The days checked in and their prize, by uid. */
    private final Map<String, TreeMap<LocalDate, Integer>> signed = new HashMap<String, TreeMap<LocalDate, Integer>>();

    SignApi(AccountApi accounts) {
        this.accounts = accounts;
    }

    void addTo(Map<String, StubServer.Endpoint> e) {
        e.put("sqt001/attendance/query", c -> state(c, accounts.signedIn(c).uid));
        e.put("sqt001/attendance/signin", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            TreeMap<LocalDate, Integer> days = days(a.uid);
            LocalDate today = LocalDate.now();
            if (!today.toString().equals(c.need("date"))) {
                throw new StubServer.Refused("403", "只能签到今天（" + today + "）");
            }
            if (days.containsKey(today)) {
                throw new StubServer.Refused("409", "今天已经签到过了");
            }
            int n = 1;
            while (days.containsKey(today.minusDays(n))) {
                n++;
            }
            int hit = Math.min(n, PRIZES.length) - 1;
            days.put(today, PRIZES[hit]);
            a.integral = String.valueOf(Integer.parseInt(a.integral) + PRIZES[hit]);
            JSONArray others = new JSONArray();
            for (int i = 0; i < PRIZES.length; i++) {
                if (i != hit) {
                    others.put(PRIZES[i] + "积分");
                }
            }
            return state(c, a.uid).put("msg", "签到成功").put("hit", PRIZES[hit] + "积分").put("prize", others);
        });
    }

    private TreeMap<LocalDate, Integer> days(String uid) {
        return signed.computeIfAbsent(uid, k -> new TreeMap<LocalDate, Integer>());
    }

    /** The month's calendar: type 1 checked in, 2 today not yet; other days absent. */
    private JSONObject state(StubServer.Call c, String uid) throws org.json.JSONException {
        TreeMap<LocalDate, Integer> days = days(uid);
        LocalDate today = LocalDate.now();
        JSONObject signin = new JSONObject();
        for (Map.Entry<LocalDate, Integer> d : days.entrySet()) {
            signin.put(d.getKey().toString(), new JSONObject().put("type", "1").put("prize", d.getValue() + "积分"));
        }
        if (!days.containsKey(today)) {
            signin.put(today.toString(), new JSONObject().put("type", "2").put("prize", ""));
        }
        int row = 0;
        while (days.containsKey(today.minusDays(days.containsKey(today) ? row : row + 1))) {
            row++;
        }
        return new JSONObject().put("msg", "")
                .put("headimg", new JSONArray().put(new JSONObject().put("img", "http://" + c.host + "/img/mall.png").put("url", "http://" + c.host + "/sign/activity")))
                .put("summary", new JSONObject().put("continuation", String.valueOf(row)).put("signdays", String.valueOf(days.size())))
                .put("start", today.withDayOfMonth(1).toString()).put("now", today.toString()).put("signin", signin);
    }
}
