// Part of the stand-in for the app's backend (see StubServer): registration options, gift tasks and the share text.
package net.ot24.stubserver;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * reg/option: the ways of registering in the background; the stand-in registers only by the code
 * the user types, so it names none. task/detail: the gift tasks, each done or not by the caller's
 * state (registered; balance of 10 元; a VIP family number bound); task/gift/get pays a done task's
 * gift into the balance, once. Every answer to a signed-in account carries its tasks in ctx.gift_task
 * (id, title, gift, status) under a version made of its uid and the tasks' statuses, so the list
 * changes as they do. user/share: the text and link the caller shares.
 * Refusals: 1400 task not done, 1401 gift taken, 404 no such task.
 */
public class TaskApi {

    /** id, title, gift in yuan, what it asks. */
    static final String[][] TASKS = { { "1", "注册账号", "1", "用手机号注册账号" }, { "2", "余额满10元", "2", "充值使余额达到 10 元" },
            { "3", "设置亲情号", "3", "在 VIP 亲情号中设置一个号码（VIP 可设）" } };

    private final StubServer server;
    private final AccountApi accounts;
    private final VipApi vip;
    /** uid + ":" + task id of the gifts taken. */
    private final Set<String> taken = new HashSet<String>();

    TaskApi(StubServer server, AccountApi accounts, VipApi vip) {
        this.server = server;
        this.accounts = accounts;
        this.vip = vip;
    }

    /** "0" to do, "1" done (gift to take), "2" gift taken. */
    private String status(AccountApi.Account a, String id) {
        if (taken.contains(a.uid + ":" + id)) {
            return "2";
        }
        boolean done = "1".equals(id) || "2".equals(id) && new BigDecimal(a.balance).compareTo(BigDecimal.TEN) >= 0
                || "3".equals(id) && !vip.nums(a).isEmpty();
        return done ? "1" : "0";
    }

    /** The task as the caller sees it: id, title, gift and its status. */
    private JSONObject item(AccountApi.Account a, String[] t) throws org.json.JSONException {
        return new JSONObject().put("id", t[0]).put("title", t[1]).put("gift", t[2] + "元话费").put("status", status(a, t[0]));
    }

    private static String[] task(String id) throws StubServer.Refused {
        for (String[] t : TASKS) {
            if (t[0].equals(id)) {
                return t;
            }
        }
        throw new StubServer.Refused("404", "没有这个任务");
    }

    void addTo(Map<String, StubServer.Endpoint> e) {
        server.ctxParts.add((c, ctx) -> {
            AccountApi.Account a = accounts.signedInOrNull(c);
            if (a == null) {
                return;
            }
            StringBuilder statuses = new StringBuilder();
            JSONArray list = new JSONArray();
            for (String[] t : TASKS) {
                JSONObject item = item(a, t);
                statuses.append(item.getString("status"));
                list.put(item);
            }
            ctx.put("gift_task", new JSONObject().put("version", a.uid + "|" + statuses).put("list", list));
        });
        e.put("reg/option", c -> new JSONObject().put("msg", "请用手机号和验证码注册").put("p", new JSONArray()));
        e.put("task/detail", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            JSONArray ids = c.param.optJSONArray("taskids"), list = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                String[] t = task(ids.getString(i));
                JSONObject item = item(a, t);
                list.put(item.put("content", t[3]).put("description", "完成后领取 <b>" + t[2] + " 元</b>话费，" + ("0".equals(item.getString("status")) ? "尚未完成" : "已完成")));
            }
            return new JSONObject().put("msg", "").put("list", list);
        });
        e.put("task/gift/get", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            String[] t = task(c.need("taskid"));
            String status = status(a, t[0]);
            if (!"1".equals(status)) {
                throw "2".equals(status) ? new StubServer.Refused("1401", "该任务的奖励已领取")
                        : new StubServer.Refused("1400", "任务尚未完成：" + t[3]);
            }
            taken.add(a.uid + ":" + t[0]);
            a.add(new BigDecimal(t[2]));
            return new JSONObject().put("msg", "已领取 " + t[2] + " 元话费，余额 " + a.balance + " 元").put("title", "领取成功");
        });
        e.put("user/share", c -> {
            AccountApi.Account a = accounts.signedIn(c);
            return new JSONObject().put("msg", "").put("title", "推荐有礼").put("content", "我在用网络电话，注册就送话费，快来试试：")
                    .put("url", "http://" + c.host + "/share/reg?from=" + a.phone).put("icon", "");
        });
    }
}
