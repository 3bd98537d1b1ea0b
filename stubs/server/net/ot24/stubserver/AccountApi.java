// Part of the stand-in for the app's backend (see StubServer).
package net.ot24.stubserver;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accounts: registration by phone with an SMS code (the code is the first password), login by
 * phone and password, auto login by session, user get, password change, reset by code.
 * Refusals: 1001 phone not registered, 1011/201 already registered, 403 wrong code, 401 wrong
 * password, 301 unknown uid / 302 stale session on auto login, 302 wrong old password,
 * 408 no valid session.
 */
class AccountApi {

    static class Account {
        final String uid;
        final String phone;
        String pwd;
        String session = "";
        String balance = "0.00";
        String integral = "0";
        String gwb = "0";
        final java.util.List<String> callbacks = new java.util.ArrayList<String>();

        Account(String uid, String phone, String pwd) {
            this.uid = uid;
            this.phone = phone;
            this.pwd = pwd;
        }

        /** Adds the amount (yuan, negative to charge) to the balance. */
        void add(BigDecimal amount) {
            balance = new BigDecimal(balance).add(amount).setScale(2).toPlainString();
        }
    }

    /** Seconds before the app may ask for another code. */
    static final String TIMEOUT = "60";

    private final SmsGateway sms;
    private final SecureRandom random = new SecureRandom();
    final Map<String, Account> byPhone = new HashMap<String, Account>();
    private final Map<String, Account> byUid = new HashMap<String, Account>();
    /** Codes not yet used, by "reg:" / "reset:" + phone. */
    private final Map<String, String> codes = new HashMap<String, String>();
    private int nextUid = 100001;

    AccountApi(SmsGateway sms) {
        this.sms = sms;
    }

    void addTo(Map<String, StubServer.Endpoint> e) {
        e.put("user/reg/sms", c -> sendRegCode("SMS", c.need("mobile")));
        e.put("user/reg/voice", c -> sendRegCode("VOICE", c.need("mobile")));
        e.put("user/reg/verify", c -> userJson(register(c.need("mobile"), c.need("tmpcode"), "1011"), "注册成功，初始密码为验证码"));
        e.put("reg/manu", c -> {
            JSONObject r = sendRegCode("SMS", existing(c.need("num"), "201"));
            r.put("verify", "1");
            return r;
        });
        e.put("reg/voice", c -> sendRegCode("VOICE", existing(c.need("num"), "201")));
        e.put("reg/verify", c -> {
            JSONObject r = userJson(register(c.need("account"), c.need("passwd"), "201"), "注册成功，初始密码为验证码");
            r.put("verify", "0");
            return r;
        });
        e.put("user/login", c -> {
            Account a = byPhone.get(c.need("mobile"));
            if (a == null) {
                throw new StubServer.Refused("1001", "此号码尚未注册");
            }
            if (!a.pwd.equals(c.param.optString("pwd"))) {
                throw new StubServer.Refused("401", "密码错误");
            }
            a.session = newSession();
            return userJson(a, "登录成功");
        });
        e.put("user/login/auto", c -> {
            Account a = byUid.get(c.uid);
            if (a == null) {
                throw new StubServer.Refused("301", "账号不存在，请重新注册");
            }
            if (a.session.isEmpty() || !a.session.equals(c.session)) {
                throw new StubServer.Refused("302", "登录已失效，请重新登录");
            }
            return userJson(a, "登录成功");
        });
        e.put("user/get", c -> {
            Account a = signedIn(c);
            return new JSONObject().put("msg", "成功").put("balance", a.balance).put("integral", a.integral).put("gwb", a.gwb);
        });
        e.put("user/pwd/change", c -> {
            Account a = signedIn(c);
            if (!a.pwd.equals(c.param.optString("old"))) {
                throw new StubServer.Refused("302", "原密码错误");
            }
            a.pwd = c.need("new");
            return new JSONObject().put("msg", "密码修改成功");
        });
        // A callback call: the switch that rings both phones is outside equipment, so the stand-in only takes the order.
        e.put("call/pstn", c -> {
            Account a = signedIn(c);
            a.callbacks.add(c.need("callee"));
            return new JSONObject().put("msg", "回拨请求已受理，请注意接听来电");
        });
        e.put("user/verify/sms", c -> sendResetCode("SMS", c.need("mobile")));
        e.put("user/verify/voice", c -> sendResetCode("VOICE", c.need("mobile")));
        e.put("user/pwd/reset", c -> {
            String phone = c.need("mobile");
            Account a = known(phone);
            useCode("reset:" + phone, c.need("tmpcode"));
            a.pwd = c.need("passwd");
            return new JSONObject().put("msg", "密码重置成功，请使用新密码登录");
        });
    }

    private JSONObject sendRegCode(String channel, String phone) throws StubServer.Refused, JSONException {
        existing(phone, "1011");
        return sendCode(channel, "reg:" + phone, phone, "注册");
    }

    JSONObject sendResetCode(String channel, String phone) throws StubServer.Refused, JSONException {
        known(phone);
        return sendCode(channel, "reset:" + phone, phone, "重置密码");
    }

    private JSONObject sendCode(String channel, String slot, String phone, String purpose) throws JSONException {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(slot, code);
        sms.send(channel, phone, "您的" + purpose + "验证码是 " + code, code);
        return new JSONObject().put("msg", "验证码已发送，请注意查收").put("timeout", TIMEOUT);
    }

    private Account register(String phone, String code, String registeredCode) throws StubServer.Refused {
        existing(phone, registeredCode);
        useCode("reg:" + phone, code);
        Account a = new Account(String.valueOf(nextUid++), phone, code);
        a.session = newSession();
        byPhone.put(phone, a);
        byUid.put(a.uid, a);
        return a;
    }

    /** Refuses with the given code when the phone is already registered; returns the phone. */
    private String existing(String phone, String code) throws StubServer.Refused {
        if (byPhone.containsKey(phone)) {
            throw new StubServer.Refused(code, "该号码已注册，请直接登录");
        }
        return phone;
    }

    private Account known(String phone) throws StubServer.Refused {
        Account a = byPhone.get(phone);
        if (a == null) {
            throw new StubServer.Refused("1001", "此号码尚未注册");
        }
        return a;
    }

    private void useCode(String slot, String code) throws StubServer.Refused {
        if (!code.equals(codes.get(slot))) {
            throw new StubServer.Refused("403", "验证码错误");
        }
        codes.remove(slot);
    }

    Account signedIn(StubServer.Call c) throws StubServer.Refused {
        Account a = signedInOrNull(c);
        if (a == null) {
            throw new StubServer.Refused("408", "登录已失效，请重新登录");
        }
        return a;
    }

    /** The caller's account when its session is the account's, else null. */
    Account signedInOrNull(StubServer.Call c) {
        Account a = byUid.get(c.uid);
        return a == null || a.session.isEmpty() || !a.session.equals(c.session) ? null : a;
    }

    private String newSession() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static JSONObject userJson(Account a, String msg) throws JSONException {
        return new JSONObject().put("msg", msg).put("uid", a.uid).put("session", a.session)
                .put("balance", a.balance).put("integral", a.integral).put("gwb", a.gwb).put("phone", a.phone);
    }
}
