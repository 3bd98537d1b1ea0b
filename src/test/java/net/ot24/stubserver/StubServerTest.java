package net.ot24.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import net.ot24.et.http.Session;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in through Session, with BaseTask's envelope and key. */
public class StubServerTest {

    StubServer server = new StubServer();
    String base;
    String uid = "";
    String session = "";

    @Before
    public void start() throws Exception {
        base = "127.0.0.1:" + server.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    JSONObject call(String path, JSONObject param) throws Exception {
        JSONObject acc = new JSONObject().put("uid", uid).put("session", session);
        JSONObject req = new JSONObject().put("sn", "1000").put("method", path.replace('/', '.'))
                .put("ctx", new JSONObject().put("acc", acc)).put("param", param);
        return Session.post(null, base, path, req, Session.ZipType.zipLib, StubServer.KEY);
    }

    static JSONObject p(String... kv) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }

    JSONObject register(String phone) throws Exception {
        assertEquals("60", call("user/reg/sms", p("mobile", phone)).getJSONObject("data").getString("timeout"));
        JSONObject r = call("user/reg/verify", p("mobile", phone, "tmpcode", server.sms.lastCode(phone)));
        assertEquals("200", r.getString("status"));
        uid = r.getJSONObject("data").getString("uid");
        session = r.getJSONObject("data").getString("session");
        return r;
    }

    @Test
    public void registerThenLogInWithTheCodeAsPassword() throws Exception {
        call("user/reg/sms", p("mobile", "13800000001"));
        assertEquals("403", call("user/reg/verify", p("mobile", "13800000001", "tmpcode", "x")).getString("status"));
        register("13800000001");
        String code = server.sms.lastCode("13800000001");
        assertEquals("1011", call("user/reg/sms", p("mobile", "13800000001")).getString("status"));

        JSONObject r = call("user/login", p("mobile", "13800000001", "pwd", code));
        assertEquals("200", r.getString("status"));
        assertEquals(uid, r.getJSONObject("data").getString("uid"));
        assertEquals("0.00", r.getJSONObject("data").getString("balance"));
        assertNotEquals(session, r.getJSONObject("data").getString("session"));
        r.getJSONObject("ctx");
    }

    @Test
    public void loginRefusals() throws Exception {
        register("13800000002");
        assertEquals("1001", call("user/login", p("mobile", "13900000000", "pwd", "123456")).getString("status"));
        JSONObject r = call("user/login", p("mobile", "13800000002", "pwd", "wrong1"));
        assertEquals("401", r.getString("status"));
        assertEquals("密码错误", r.getString("msg"));
    }

    @Test
    public void autoLoginAndUserGetBySession() throws Exception {
        register("13800000003");
        assertEquals(uid, call("user/login/auto", new JSONObject()).getJSONObject("data").getString("uid"));
        assertEquals("0", call("user/get", new JSONObject()).getJSONObject("data").getString("integral"));

        session = "stale";
        assertEquals("302", call("user/login/auto", new JSONObject()).getString("status"));
        assertEquals("408", call("user/get", new JSONObject()).getString("status"));
        uid = "999";
        assertEquals("301", call("user/login/auto", new JSONObject()).getString("status"));
    }

    @Test
    public void passwordChangeThenResetByCode() throws Exception {
        String phone = "13800000004";
        register(phone);
        String first = server.sms.lastCode(phone);
        assertEquals("302", call("user/pwd/change", p("old", "000000", "new", "222222")).getString("status"));
        assertEquals("200", call("user/pwd/change", p("old", first, "new", "222222")).getString("status"));
        assertEquals("200", call("user/login", p("mobile", phone, "pwd", "222222")).getString("status"));

        assertEquals("1001", call("user/verify/sms", p("mobile", "13900000009")).getString("status"));
        call("user/verify/sms", p("mobile", phone));
        assertEquals("403", call("user/pwd/reset", p("mobile", phone, "tmpcode", "1", "passwd", "333333")).getString("status"));
        String code = server.sms.lastCode(phone);
        assertEquals("200", call("user/pwd/reset", p("mobile", phone, "tmpcode", code, "passwd", "333333")).getString("status"));
        assertEquals("401", call("user/login", p("mobile", phone, "pwd", "222222")).getString("status"));
        assertEquals("200", call("user/login", p("mobile", phone, "pwd", "333333")).getString("status"));
    }

    @Test
    public void unknownPathIsHttp404() throws Exception {
        try {
            call("no/such", new JSONObject());
        } catch (Session.HttpCodeException e) {
            assertEquals("404", e.getMessage());
            return;
        }
        throw new AssertionError();
    }
}
