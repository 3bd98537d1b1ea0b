// Part of the stand-in for the app's backend (see StubServer): friends, recommendations, family numbers.
package net.ot24.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Friends: the app sends its contacts' numbers (friend/init, with their MD5) and later only the
 * MD5 (friend/query, 1061 when the server holds no list with that MD5); the friends are the
 * registered accounts among the numbers, and "id" changes when they change. Recommendations
 * (friend/recommend) are kept per account. Family numbers (app/family/set, app/family/delete)
 * get the lowest free short number; each answer carries the account's whole list in
 * ctx.app_cfg.call_bignum (type 1: full replacement) under a new version.
 */
class FriendApi {

    private final AccountApi accounts;
    /** By uid: the numbers sent by friend/init, their MD5, the numbers recommended, the family numbers. */
    private final Map<String, List<String>> contacts = new HashMap<String, List<String>>();
    private final Map<String, String> md5s = new HashMap<String, String>();
    private final Map<String, Set<String>> recommended = new HashMap<String, Set<String>>();
    private final Map<String, TreeMap<String, String>> family = new HashMap<String, TreeMap<String, String>>();
    private final Map<String, Integer> familyVer = new HashMap<String, Integer>();

    FriendApi(AccountApi accounts) {
        this.accounts = accounts;
    }

    void addTo(Map<String, StubServer.Endpoint> e) {
        e.put("friend/init", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            JSONArray phones = c.param.optJSONArray("phones");
            List<String> list = new ArrayList<String>();
            for (int i = 0; phones != null && i < phones.length(); i++) {
                list.add(phones.getString(i));
            }
            contacts.put(a.uid, list);
            md5s.put(a.uid, c.need("md5"));
            return friends(a);
        });
        e.put("friend/query", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            if (!c.need("md5").equals(md5s.get(a.uid))) {
                throw new StubServer.Refused("1061", "请先上传通讯录");
            }
            return friends(a);
        });
        e.put("friend/recommend", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            JSONArray to = c.param.optJSONArray("friends");
            if (to == null || to.length() == 0) {
                throw new StubServer.Refused("500", "缺少参数: friends");
            }
            Set<String> mine = recommended.computeIfAbsent(a.uid, k -> new LinkedHashSet<String>());
            for (int i = 0; i < to.length(); i++) {
                mine.add(to.getString(i));
            }
            return new JSONObject().put("msg", "已推荐" + to.length() + "人");
        });
        e.put("app/family/set", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            TreeMap<String, String> mine = family.computeIfAbsent(a.uid, k -> new TreeMap<String, String>());
            if (c.param.length() == 0) {
                throw new StubServer.Refused("500", "缺少参数: 号码");
            }
            for (Iterator<String> it = c.param.keys(); it.hasNext(); ) {
                String number = it.next();
                if (!mine.containsKey(number)) {
                    int slot = 1;
                    while (mine.containsValue(String.valueOf(slot))) {
                        slot++;
                    }
                    mine.put(number, String.valueOf(slot));
                }
            }
            return familyAnswer(a, "亲情号码设置成功");
        });
        e.put("app/family/delete", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            JSONArray num = c.param.optJSONArray("num");
            TreeMap<String, String> mine = family.computeIfAbsent(a.uid, k -> new TreeMap<String, String>());
            for (int i = 0; num != null && i < num.length(); i++) {
                mine.remove(num.getString(i));
            }
            return familyAnswer(a, "亲情号码已取消");
        });
    }

    /** The registered accounts among the numbers this account sent, and an id that follows them. */
    private JSONObject friends(AccountApi.Account a) throws JSONException {
        Set<String> found = new TreeSet<String>();
        for (String phone : contacts.get(a.uid)) {
            if (!phone.equals(a.phone) && accounts.byPhone.containsKey(phone)) {
                found.add(phone);
            }
        }
        return new JSONObject().put("msg", "成功").put("id", a.uid + "-" + Integer.toHexString(found.hashCode()))
                .put("phones", new JSONArray(found));
    }

    private JSONObject familyAnswer(AccountApi.Account a, String msg) throws JSONException {
        int ver = familyVer.merge(a.uid, 1, Integer::sum);
        JSONObject bignum = new JSONObject().put("version", a.uid + "." + ver).put("type", "1")
                .put("data", new JSONObject(family.get(a.uid)));
        return new JSONObject().put("msg", msg)
                .put("ctx", new JSONObject().put("app_cfg", new JSONObject().put("call_bignum", bignum)));
    }
}
