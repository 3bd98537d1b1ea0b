// Part of the stand-in for the app's backend (see StubServer): the old service's accounts and their migration.
package net.ot24.stubserver;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The old service held accounts of its own (an id, a password, a phone, a balance); the stand-in
 * issues them when it is made and prints them, as it prints its cards. netcall.aspx speaks the old
 * protocol (its own key, {ctx, req} in, ctx.err/ctx.reason out): req t "findpwd" sends the old
 * account's password to its phone by SMS (err "3": no old account for that phone).
 * migrate/migrate moves an old account's balance into the caller's account, once.
 * Refusals: 401 wrong old account or password, 302 migrated already.
 */
public class MigrateApi {

    /** The key the old tasks (OldBaseTask) hand Session. */
    static final String OLD_KEY = "YOUR_AES_KEY";
    /** Phones and balances (yuan) of the old accounts issued. */
    static final String[][] OLD = { { "13800001111", "20" }, { "13900002222", "5" } };

    static class Old {
        final String id, pwd, phone;
        BigDecimal balance;
        boolean migrated;

        Old(String id, String pwd, String phone, BigDecimal balance) {
            this.id = id;
            this.pwd = pwd;
            this.phone = phone;
            this.balance = balance;
        }
    }

    private final StubServer server;
    private final AccountApi accounts;
    private final Map<String, Old> byId = new LinkedHashMap<String, Old>();

    MigrateApi(StubServer server, AccountApi accounts) {
        this.server = server;
        this.accounts = accounts;
        SecureRandom random = new SecureRandom();
        for (String[] o : OLD) {
            Old old = new Old(String.valueOf(80000001 + byId.size()), String.format("%06d", random.nextInt(1000000)), o[0], new BigDecimal(o[1]).setScale(2));
            byId.put(old.id, old);
            System.out.println("[old account " + byId.size() + "] 旧账号 " + old.id + " 手机 " + old.phone + " 余额 " + old.balance + "元");
        }
    }

    void addTo(Map<String, StubServer.Endpoint> e) {
        server.keys.put("netcall.aspx", OLD_KEY);
        e.put("netcall.aspx", c -> {
            JSONObject req = c.request.optJSONObject("req");
            String num = req == null ? "" : req.optString("num");
            if (req == null || !"findpwd".equals(req.optString("t"))) {
                return old("3", "不支持的请求");
            }
            for (Old o : byId.values()) {
                if (o.phone.equals(num)) {
                    server.sms.send("SMS", num, "您的旧账号 " + o.id + " 的密码是 " + o.pwd, o.pwd);
                    return old("0", "");
                }
            }
            return old("3", "号码 " + num + " 没有旧账号");
        });
        e.put("migrate/migrate", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            Old o = byId.get(c.need("account"));
            if (o == null || !o.pwd.equals(c.need("passwd"))) {
                throw new StubServer.Refused("401", "旧账号或密码错误");
            }
            if (o.migrated) {
                throw new StubServer.Refused("302", "旧账号 " + o.id + " 已迁移");
            }
            o.migrated = true;
            a.add(o.balance);
            return new JSONObject().put("msg", "旧账号 " + o.id + " 的余额 " + o.balance + " 元已转入，当前余额 " + a.balance + " 元");
        });
    }

    private static JSONObject old(String err, String reason) throws org.json.JSONException {
        return new JSONObject().put("ctx", new JSONObject().put("err", err).put("reason", reason));
    }
}
