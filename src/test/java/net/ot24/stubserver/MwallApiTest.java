package net.ot24.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import net.ot24.et.http.Session;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The wall stand-in's paging and rebate rules, through Session with the wall's key. */
public class MwallApiTest {
    HttpServer server;
    String base;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mwall/", new MwallApi());
        server.start();
        base = "127.0.0.1:" + server.getAddress().getPort() + "/mwall";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    JSONObject call(String seg, String method, JSONObject param) throws Exception {
        JSONObject req = new JSONObject().put("method", method).put("param", param)
                .put("acc", new JSONObject().put("uuid", "")).put("dev", new JSONObject().put("token", "dev1"))
                .put("top", new JSONObject().put("ver", "0"));
        return Session.post(null, base, seg, req, Session.ZipType.zipLib, MwallApi.KEY);
    }

    @Test
    public void pagesEndWithLastPageAndARebateIsPaidOnce() throws Exception {
        JSONObject page3 = call("list", "list.get", new JSONObject().put("pagenum", "3"));
        assertEquals(2, page3.getJSONObject("data").getJSONArray("list").length());
        assertEquals("1", page3.getJSONObject("top").getString("ver"));
        assertEquals("302", call("list", "list.get", new JSONObject().put("pagenum", "4")).getJSONObject("error").getString("code"));
        assertEquals("301", call("list", "list.get", new JSONObject().put("pagenum", "0")).getJSONObject("error").getString("code"));

        JSONObject rebate = new JSONObject().put("action", "2").put("pack", "com.example.wall.app1");
        assertEquals("2", call("event", "event", rebate).getJSONObject("data").getString("action"));
        assertEquals("501", call("event", "event", rebate).getJSONObject("error").getString("code"));
        JSONObject app1 = call("query", "appinfo.get", new JSONObject().put("pack", "com.example.wall.app1")).getJSONObject("data");
        assertEquals("1", app1.getString("install"));
        assertEquals("602", call("query", "appinfo.get", new JSONObject().put("pack", "x")).getJSONObject("error").getString("code"));
        assertFalse(call("register", "uuid.reg", new JSONObject()).getJSONObject("data").getString("uuid").isEmpty());
    }
}
