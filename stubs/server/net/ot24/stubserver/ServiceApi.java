// Part of the stand-in for the app's backend (see StubServer): the customer service's chat and the message centre.
package net.ot24.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * message/send keeps what an account sends to the customer service (from, to, title, msg);
 * message/asread marks the account's messages (MessageApi) read by id; message/detail answers a
 * message's type ("text") and text ("detail") and marks it read. Refusal: 404 unknown message.
 */
class ServiceApi {

    private final AccountApi accounts;
    private final MessageApi messages;
    /** Sent messages by uid: {to, title, msg}. */
    final Map<String, List<String[]>> sent = new HashMap<String, List<String[]>>();

    ServiceApi(AccountApi accounts, MessageApi messages) {
        this.accounts = accounts;
        this.messages = messages;
    }

    void addTo(Map<String, StubServer.Endpoint> e) {
        e.put("message/send", c -> {
            sent.computeIfAbsent(accounts.signedIn(c).uid, k -> new ArrayList<String[]>()).add(new String[] { c.need("to"), c.param.optString("title"), c.need("msg") });
            return new JSONObject().put("msg", "已发送");
        });
        e.put("message/asread", c -> {
            String uid = accounts.signedIn(c).uid;
            JSONArray ids = c.param.optJSONArray("msgid");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                for (MessageApi.Message m : messages.messages(uid)) {
                    m.read |= String.valueOf(m.id).equals(ids.optString(i));
                }
            }
            return new JSONObject().put("msg", "");
        });
        e.put("message/detail", c -> {
            MessageApi.Message m = messages.message(c);
            m.read = true;
            String title = m.post.title.isEmpty() ? "" : m.post.title + "：";
            return new JSONObject().put("msg", "").put("text", m.post.type).put("detail", title + m.post.content);
        });
    }
}
