// Part of the stand-in for the app's backend (see StubServer): merchants, the accounts' subscriptions and their messages.
package net.ot24.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Merchants post messages to their subscribers. A signed-in account subscribes to the service's
 * own merchant at its first call, and gets the merchant's posts as its messages, each with its own id
 * (ids grow with time). Every answer's ctx.msg carries the newest page of an account's messages
 * with its unread count when the caller's ctx.app.msg_ver differs from the account's version (the
 * newest message id, "0" with none); app/msg/down pages back from min_id; app/msg/up, allread,
 * readed and delete answer the unread count. merchant/sub lists the account's merchants.
 */
class MessageApi {

    static final int PAGE = 3;

    static class Merchant {
        final String id;
        final String company;
        final List<Post> posts = new ArrayList<Post>();

        Merchant(String id, String company) {
            this.id = id;
            this.company = company;
        }
    }

    /** A merchant's post: its type (text, m_text, m_sub, m_multi), time, title and text. */
    static class Post {
        final int n;
        final String type;
        final String when;
        final String title;
        final String content;

        Post(int n, String type, String when, String title, String content) {
            this.n = n;
            this.type = type;
            this.when = when;
            this.title = title;
            this.content = content;
        }
    }

    static class Message {
        final int id;
        final Merchant from;
        final Post post;
        boolean read;

        Message(int id, Merchant from, Post post) {
            this.id = id;
            this.from = from;
            this.post = post;
        }
    }

    private final StubServer server;
    private final AccountApi accounts;
    final List<Merchant> merchants = new ArrayList<Merchant>();
    /** Subscribed merchants and messages (oldest first) by uid. */
    private final Map<String, List<Merchant>> subscribed = new HashMap<String, List<Merchant>>();
    private final Map<String, List<Message>> inbox = new HashMap<String, List<Message>>();
    private int nextId = 1;

    MessageApi(StubServer server, AccountApi accounts) {
        this.server = server;
        this.accounts = accounts;
        server.picture("logo1", 96, 96, 0x2e86de);
        server.picture("photo1", 600, 300, 0x27ae60);
        Merchant m = new Merchant("1", "示例商户");
        merchants.add(m);
        post(m, "2016-05-01 09:00", "m_multi", "本周精选", "本周好物合集");
        post(m, "2016-05-08 09:00", "text", "", "会员日到店消费享九折");
        post(m, "2016-05-15 09:00", "m_text", "", "新店开业，欢迎光临");
        post(m, "2016-05-22 09:00", "m_sub", "夏季新品上市", "多款夏季新品已到店，点击阅读全文了解详情。");
        post(m, "2016-05-29 09:00", "m_sub", "端午节活动", "端午节期间充值送话费，活动详情请阅读全文。");
    }

    private void post(Merchant m, String when, String type, String title, String content) {
        m.posts.add(new Post(m.posts.size(), type, when, title, content));
    }

    /** The body of a message of the post's type, as MsgDownLoadTask reads it. */
    private JSONObject body(Merchant m, Post p) throws JSONException {
        String home = server.base() + "/merchant/" + m.id;
        if ("text".equals(p.type)) {
            return new JSONObject().put("text", p.content);
        }
        JSONObject b = new JSONObject().put("h_logo", server.base() + "/img/logo1.png").put("h_name", m.company).put("h_link", home)
                .put("b_date", p.when.substring(0, 10));
        if (!"m_text".equals(p.type)) {
            b.put("b_title", p.title).put("b_photo", server.base() + "/img/photo1.png").put("b_link", home + "/post" + p.n);
        }
        if ("m_multi".equals(p.type)) {
            b.put("item", new JSONArray().put(new JSONObject().put("title", p.content).put("link", home + "/post" + p.n)));
        } else {
            b.put("b_content", p.content);
        }
        return new JSONObject().put(p.type, b);
    }

    void addTo(Map<String, StubServer.Endpoint> e) {
        server.ctxParts.add((c, ctx) -> {
            if (accounts.signedInOrNull(c) == null || c.app == null || version(c.uid).equals(c.app.optString("msg_ver"))) {
                return;
            }
            List<Message> all = messages(c.uid);
            ctx.put("msg", new JSONObject().put("version", version(c.uid)).put("unread", unread(c.uid))
                    .put("items", items(all.subList(Math.max(0, all.size() - PAGE), all.size()))));
        });
        e.put("app/msg/up", c -> unread(c, "成功"));
        e.put("app/msg/down", c -> {
            int min = Integer.parseInt(c.need("min_id"));
            List<Message> older = new ArrayList<Message>();
            for (Message m : messages(signedInUid(c))) {
                if (m.id < min) {
                    older.add(m);
                }
            }
            return unread(c, older.isEmpty() ? "没有更多消息了" : "成功").put("items", items(older.subList(Math.max(0, older.size() - PAGE), older.size())));
        });
        e.put("app/msg/allread", c -> {
            int max = Integer.parseInt(c.need("max_id"));
            for (Message m : messages(signedInUid(c))) {
                m.read |= m.id <= max;
            }
            return unread(c, "已全部标为已读");
        });
        e.put("app/msg/readed", c -> {
            message(c).read = true;
            return unread(c, "已标为已读");
        });
        e.put("app/msg/delete", c -> {
            messages(c.uid).remove(message(c));
            return unread(c, "消息已删除");
        });
        e.put("merchant/sub", c -> {
            JSONArray a = new JSONArray();
            for (Merchant m : subscriptions(signedInUid(c))) {
                a.put(new JSONObject().put("logo", server.base() + "/img/logo1.png").put("company", m.company)
                        .put("home", server.base() + "/merchant/" + m.id));
            }
            return new JSONObject().put("msg", "").put("merchants", a);
        });
    }

    private String signedInUid(StubServer.Call c) throws StubServer.Refused {
        return accounts.signedIn(c).uid;
    }

    private List<Merchant> subscriptions(String uid) {
        List<Merchant> s = subscribed.get(uid);
        if (s == null) {
            s = new ArrayList<Merchant>();
            subscribed.put(uid, s);
            List<Message> box = new ArrayList<Message>();
            inbox.put(uid, box);
            s.add(merchants.get(0));
            for (Post p : merchants.get(0).posts) {
                box.add(new Message(nextId++, merchants.get(0), p));
            }
        }
        return s;
    }

    List<Message> messages(String uid) {
        subscriptions(uid);
        return inbox.get(uid);
    }

    Message message(StubServer.Call c) throws StubServer.Refused {
        String id = c.need("id");
        for (Message m : messages(signedInUid(c))) {
            if (String.valueOf(m.id).equals(id)) {
                return m;
            }
        }
        throw new StubServer.Refused("404", "消息不存在");
    }

    private String version(String uid) {
        List<Message> all = messages(uid);
        return all.isEmpty() ? "0" : String.valueOf(all.get(all.size() - 1).id);
    }

    private int unread(String uid) {
        int n = 0;
        for (Message m : messages(uid)) {
            n += m.read ? 0 : 1;
        }
        return n;
    }

    private JSONObject unread(StubServer.Call c, String msg) throws StubServer.Refused, JSONException {
        return new JSONObject().put("msg", msg).put("unread", String.valueOf(unread(signedInUid(c))));
    }

    /** The messages as items {i, t, fid, s, w, b}, newest first. */
    private JSONArray items(List<Message> list) throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            Message m = list.get(i);
            a.put(new JSONObject().put("i", String.valueOf(m.id)).put("t", m.post.type).put("fid", m.from.id)
                    .put("s", m.read ? "1" : "0").put("w", m.post.when).put("b", body(m.from, m.post)));
        }
        return a;
    }
}
