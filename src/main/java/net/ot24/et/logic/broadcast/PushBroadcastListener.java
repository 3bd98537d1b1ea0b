/*
 * Receives the app's push broadcasts, identified by the action "<package>.NOTIFY", and parses the
 * JSON string carried in the "JSONObjectString" extra. It drops any message whose "stamp" it has
 * already seen, then dispatches on the "t" field to one handler per message type. Most handlers
 * build a system notification whose tap intent opens the main activity class, with a "what" or
 * "from" extra telling that activity what to show. Other handlers signal the VoIP module, start a
 * resource download, trigger a file-log upload or send a further ordered broadcast. The static
 * stamp set is the only state kept between broadcasts. Every handler's JSON or runtime failure is
 * caught in onReceive, so a malformed push is logged and reported through D.td rather than thrown
 * out of the receiver.
 */
package net.ot24.et.logic.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.ot24.et.Et;
import net.ot24.et.log.LogDebug;
import net.ot24.et.log.LogDebug.LogType;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.logic.call.voip.EtVoip.SelfCallModuleWhat;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.tools.DownLoadResourceTask;
import net.ot24.et.ui.notification.NotificationUtil;
import net.ot24.et.utils.Base64;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * No instance fields are used, so the de-duplication state lives in a static set that outlives any
 * single receiver instance.
 */
public class PushBroadcastListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String packagename = context.getPackageName();

        // The expected action is derived from the running package, e.g. package "a.b" gives
        // "a.b.NOTIFY"; broadcasts with any other action are ignored without logging.
        if (new StringBuilder(packagename).append(".NOTIFY").toString().equals(action)) {
            final String jSONObjectString = intent.getStringExtra("JSONObjectString");
            if (Strings.notEmpty(jSONObjectString)) {
                try {
                    JSONObject msg = new JSONObject(jSONObjectString);
                    D.i(jSONObjectString);
                    LogDebug.log(LogType.BSK, jSONObjectString);

                    // Messages without a "stamp" key skip de-duplication and are always
                    // dispatched.
                    if (msg.has("stamp")) {
                        final String stamp = msg.getString("stamp");
                        if (stamps.contains(stamp)) {
                            LogDebug.log(LogType.BSK, "PUSH重复");
                            return;
                        } else {
                            // The check runs before the add, so the set grows to at most 101
                            // entries: at size 100 the next stamp brings it to 101, and the one
                            // after clears it and leaves size 1. A stamp recorded before a clear
                            // is accepted again afterwards.
                            if (stamps.size() > 100) {
                                stamps.clear();
                            }
                            stamps.add(stamp);
                        }
                    }

                    // Type names match case-insensitively. A missing "t" or an unknown value falls
                    // through every branch, and nothing happens beyond the logging above.
                    if (msg.has("t")) {
                        String t = msg.getString("t");
                        if ("call".equalsIgnoreCase(t)) {
                            callPush(context, msg);
                        }
                        else if ("answer".equalsIgnoreCase(t)) {
                            answerPush(context, msg);
                        }
                        else if ("prefer".equalsIgnoreCase(t)) {
                            preferPush(context, msg);
                        }
                        else if ("upgrade".equalsIgnoreCase(t)) {
                            upgradePush(context, msg);
                        }
                        else if ("notify".equalsIgnoreCase(t)) {
                            notifyPush(context, msg);
                        }
                        else if ("welcome".equalsIgnoreCase(t)) {
                            welcomePush(context, msg);
                        }
                        else if ("smspay".equalsIgnoreCase(t)) {
                            smspayPush(context, msg);
                        }
                        else if ("msg".equalsIgnoreCase(t)) {
                            parseMessage(context, msg);
                        }
                        else if ("ejump".equalsIgnoreCase(t)) {
                            parseEJump(context, msg);
                        }

                        else if ("system.brower".equalsIgnoreCase(t)) {//浏览器
                            parseBrower(context, msg);
                        }
                        else if ("activity.prefer".equalsIgnoreCase(t)) {//优惠
                            parsePrefer(context, msg);
                        }
                        else if ("activity.pay".equalsIgnoreCase(t)) {//支付
                            parsePay(context, msg);
                        }
                        else if ("activity.persional".equalsIgnoreCase(t)) {//个人中心
                            parsePersional(context, msg);
                        }
                        else if ("filelog.upload".equalsIgnoreCase(t)) {
                            parseFilelogUpload(context, msg);
                        }
                        else if ("oem.inittag".equalsIgnoreCase(t)) {//OEM
                            // Builds the implicit action "<package>.OEM" through newIntent and
                            // sends it ordered with no receiver permission; the payload's other
                            // fields are not forwarded.
                            Intent i = newIntent(Runtimes.getContext(), "OEM");
                            Runtimes.getContext().sendOrderedBroadcast(i, null);
                        }
                    }
                } catch (JSONException e) {
                    // Also reached when any handler calls getString or getJSONArray on a missing
                    // key, because the handlers propagate JSONException up to here.
                    LogDebug.log(LogType.Push, "协议异常JSONException\n" + jSONObjectString);
                    D.td(context, "PUSH协议异常" + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    LogDebug.log(LogType.Push, "PUSH异常" + e.getMessage());
                    D.td(context, "PUSH异常" + e.getMessage());
                }
            }
        }
    }

    /**
     * "title", "body" and "action" are all required. The action string is passed unchanged to the
     * main activity under the "ejump" route, and unlike the activity.* handlers the notification
     * is shown even when the body is empty.
     */
    private void parseEJump(Context context, JSONObject response) throws JSONException {
        String title = response.getString("title");
        String bodys = response.getString("body");
        String action = response.getString("action");

        Intent notifyIntent = new Intent(Runtimes.getContext(), Et.Lazy.getMainActivityClass());
        notifyIntent.putExtra("what", "ejump");
        notifyIntent.putExtra("action", action);
        NotificationUtil.getInstance(Runtimes.getContext()).showNotification(title,
            bodys,
            false,
            notifyIntent,
            true,
            true,
            true);
    }

    /**
     * 构造新的广播Intent
     */
    static Intent newIntent(final Context ctx, final String action) {
        // Prefixes the package name, so "OEM" becomes "<package>.OEM". It is package-private
        // static, so other classes in this package can build the same actions.
        return new Intent(new StringBuilder(ctx.getPackageName()).append(".").append(action).toString());
    }

    private void parseFilelogUpload(Context context, JSONObject response) throws JSONException {

        String day = response.getString("day");
        String net = response.getString("net");
        // "day" arrives as a string and must be a decimal integer, or parseInt throws. Only "wifi"
        // in any case yields true for the final flag; every other "net" value yields false.
        Et.FileLog.upload(context, null, false, Integer.parseInt(day), "wifi".equalsIgnoreCase(net));
    }

    private void parsePersional(Context context, JSONObject response) throws JSONException {
        // Accepts the title under either "title" or "titile"; if neither key exists, getString
        // throws and the push is reported as a protocol error.
        String title = response.has("title") ? response.getString("title") : response.getString("titile");
        String bodys = response.getString("body");

        // The title and body are both still required keys; an empty body only suppresses the
        // notification.
        if (!Strings.isEmpty(bodys)) {
            Intent notifyIntent = new Intent(Runtimes.getContext(), Et.Lazy.getMainActivityClass());
            notifyIntent.putExtra("what", "activity.persional");
            NotificationUtil.getInstance(Runtimes.getContext()).showNotification(title,
                bodys,
                false,
                notifyIntent,
                true,
                true,
                true);
        }
    }

    private void parsePay(Context context, JSONObject response) throws JSONException {
        String title = response.getString("title");
        String bodys = response.getString("body");

        if (!Strings.isEmpty(bodys)) {
            Intent notifyIntent = new Intent(Runtimes.getContext(), Et.Lazy.getMainActivityClass());
            // The "what" extra repeats the push type, so the main activity routes on the same
            // string the server sent.
            notifyIntent.putExtra("what", "activity.pay");
            NotificationUtil.getInstance(Runtimes.getContext()).showNotification(title,
                bodys,
                false,
                notifyIntent,
                true,
                true,
                true);
        }
    }

    private void parsePrefer(Context context, JSONObject response) throws JSONException {
        String title = response.getString("title");
        String bodys = response.getString("body");

        if (!Strings.isEmpty(bodys)) {
            Intent notifyIntent = new Intent(Runtimes.getContext(), Et.Lazy.getMainActivityClass());
            // Same pattern as parsePay, with "activity.prefer" as the route.
            notifyIntent.putExtra("what", "activity.prefer");
            NotificationUtil.getInstance(Runtimes.getContext()).showNotification(title,
                bodys,
                false,
                notifyIntent,
                true,
                true,
                true);
        }
    }

    private void parseBrower(Context context, JSONObject response) throws JSONException {
        String title = response.getString("title");
        String bodys = response.getString("body");
        // "url" is read before the body check, so a missing url throws even when the body is empty
        // and no notification would be shown.
        String url = response.getString("url");

        if (!Strings.isEmpty(bodys)) {
            Intent notifyIntent = new Intent(Runtimes.getContext(), Et.Lazy.getMainActivityClass());
            notifyIntent.putExtra("what", "system.brower");
            // The main activity receives the page under "weburl" together with the title used as
            // the notification heading.
            notifyIntent.putExtra("weburl", url);
            notifyIntent.putExtra("title", title);
            NotificationUtil.getInstance(Runtimes.getContext()).showNotification(title,
                bodys,
                false,
                notifyIntent,
                true,
                true,
                true);
        }
    }

    private void parseMessage(Context context, JSONObject response) throws JSONException {
        // Loads the stored user, which is written back to the database only after all entries have
        // been read.
        N2D_User mUser = N2D_User.getFromDB();
        JSONArray dataArr = response.getJSONArray("msg");
        String from = "";
        String body = "";
        String id = "";
        if (dataArr != null && dataArr.length() > 0) {
            for (int j = 0; j < dataArr.length(); j++) {
                JSONObject subObj = (JSONObject) dataArr.get(j);
                // Every entry must contain all of "i", "t", "h", "b", "w", "e" and "r", or the
                // whole message fails. "from" and "to" are optional and default to "".
                id = subObj.getString("i");
                String type = subObj.getString("t");
                String host = subObj.getString("h");
                body = subObj.getString("b");
                String webUrl = subObj.getString("w");
                String extraMsg = subObj.getString("e");
                String receiveTime = subObj.getString("r");
                from = "";
                if (subObj.has("from")) {
                    from = subObj.getString("from");
                }
                String to = "";
                if (subObj.has("to")) {
                    to = subObj.getString("to");
                }
                /** 判断广播消息原始发送账户 */
                if (from != null && from.equals(mUser.getUid())) {
                }
            }
            // id and body hold only the last entry's values. For example, with two entries whose
            // last id is empty, the user is not saved even if the first entry had an id and a
            // body.
            if (id.length() > 0 && body != null && body.trim().length() > 0) {
                Et.DB.update(mUser);
            }
        } else {
            return;
        }
    }

    private void smspayPush(Context context, JSONObject json) throws JSONException, Exception {
        // Every key read below, including each "num" and "msg" inside the "sms" objects, is
        // required; any missing one raises JSONException, which onReceive reports.
        String action = json.getString("action");
        boolean open = Strings.equals("1", action);
        String order = json.getString("order");
        String safe = json.getString("safe");

        JSONArray check = json.getJSONArray("check");
        for (int i = 0; i < check.length(); i++) {
            check.getString(i);
        }
        String title = json.getString("title");

        String body = json.getString("body");

        JSONArray num = json.getJSONArray("mt_num");
        JSONArray msg = json.getJSONArray("mt_msg");

        JSONArray sms = json.getJSONArray("sms");
        for (int i = 0; i < sms.length(); i++) {
            JSONObject oneSms = sms.getJSONObject(i);
            String number = oneSms.getString("num");
            String smsBody = oneSms.getString("msg");
        }
    }

    private void welcomePush(Context context, JSONObject msg) throws JSONException, Exception {
        // The payload must carry "url", which is handed to DownLoadResourceTask.
        String url = msg.getString("url");
        new DownLoadResourceTask(context, url).execute();
    }

    private void notifyPush(Context context, JSONObject msg) throws JSONException, Exception {
        // 0.到通知栏 [title body ]
        String title = msg.getString("title");
        String body = msg.getString("body");

        log("\n通知栏：\ntitle:" + title + "\nbody:" + body);

        Intent notifyIntent = new Intent(context, Et.Lazy.getMainActivityClass());
        // Marks the launch with "from" = "push_notify" rather than a "what" route.
        notifyIntent.putExtra("from", "push_notify");
        // With an icon present, the notification appears only if the payload decodes to a
        // non-empty byte array that BitmapFactory accepts. An invalid icon means no notification
        // at all, because the plain branch runs only when "icon" is absent.
        if (msg.has("icon")) {
            String icon = msg.getString("icon");

            // The icon must be encoded with the same 64-character alphabet as ICON_BASE64_TABLE;
            // standard Base64 text will not decode to the expected bytes.
            Base64 decoder = new Base64(ICON_BASE64_TABLE);
            byte[] img = decoder.decode(icon.toCharArray());
            if (null != img
                && img.length > 0
                && BitmapFactory.decodeByteArray(img, 0, img.length) != null) {
                log("\n有icon");

                NotificationUtil.getInstance(context).showNotification(img,
                    title,
                    body,
                    "secondMsg",
                    notifyIntent);

            }

        } else {
            NotificationUtil.getInstance(context).showNotification(title,
                body,
                false,
                notifyIntent,
                true,
                true,
                true);
        }

    }

    private void upgradePush(Context context, JSONObject msg) throws JSONException, Exception {
        // 0.到通知栏 [title v url ],弹出Notification，点击后，打开手机浏览器

        String title = msg.getString("title");
        String url = msg.getString("url");
        String v = msg.getString("v");
        log("\n通知栏：\ntitle:" + title + "\nurl:" + url + "\nv:" + v);

        // Tapping opens the URL through an ACTION_VIEW intent, and the version string "v" is shown
        // as the notification body.
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        NotificationUtil.getInstance(context).showNotification(title, v, false, it, true, true, true);
    }

    private void preferPush(Context context, JSONObject msg) throws JSONException, Exception {
        // 0.到通知栏 [ title ]
        String title = msg.getString("title");
        log("\n通知栏：" + title);

        Intent notifyIntent = new Intent(context, Et.Lazy.getMainActivityClass());
        // The title serves as both heading and body, and the tap routes the main activity to
        // "contact".
        notifyIntent.putExtra("what", "contact");
        NotificationUtil.getInstance(context).showNotification(title,
            title,
            false,
            notifyIntent,
            true,
            true,
            true);
    }

    /** 被叫已经应答 sip */
    private void answerPush(Context context, JSONObject msg) throws JSONException, Exception {
        log("\n被叫已接听push");
        // The payload is ignored; only the callee-answered signal is forwarded to the VoIP call
        // module.
        EtVoip.selfCallModuleBroadcast(SelfCallModuleWhat.receiveSipCalledAnswered);
    }

    /** 呼叫，不走SIP。 */
    private void callPush(Context context, JSONObject msg) throws JSONException, Exception {
        log("\n策略:不使用sip。EtVoip.sipOut();");
        // The payload is ignored; receiving this type always calls EtVoip.sipOut().
        EtVoip.sipOut();
    }

    private void log(String string) {
        LogDebug.log(LogDebug.LogType.Push, string);
    }

    private String getTopActivityClassName(Context mContext) {
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Since API 21, getRunningTasks returns only the caller's own tasks. get(0) throws if the
        // list is empty.
        List<ActivityManager.RunningTaskInfo> appTask = mActivityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo nowTaskinfo = appTask.get(0);
        String className = null;
        // Returns the top activity's class name only when the most recent task was started by this
        // app; otherwise it returns null.
        if (nowTaskinfo.baseActivity.getPackageName().equals(mContext.getPackageName())) {
            className = nowTaskinfo.topActivity.getClassName();
        }
        return className;
    }

    /**
     * Holds recently seen push stamps and is bounded by the clear in onReceive. It is a plain
     * HashSet, touched only from onReceive.
     */
    static Set<String> stamps = new HashSet<String>();
    /**
     * A 64-character custom alphabet that notifyPush passes to Base64 to decode icon payloads.
     */
    static final String ICON_BASE64_TABLE = "56jKLMNOPDEFstABCu01789!.dVWXYZhivwefgQRSTUabcxyzGHIJklmnopqr234";
}
