/*
 * Loads the message thread for one message and hands the listener the entries that have a
 * non-blank body. The id of the given Msg is sent as "msgid". Each entry of the reply's "content"
 * array uses one-letter keys, and its sender is then compared with the uid of the user loaded from
 * the database.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePageTask extends BaseTask {

    private Msg mMsg;
    /**
     * Results are appended to this field and it is never cleared, so a second parse adds to the
     * first result.
     */
    List<Msg> list = new ArrayList<Msg>();

    public MessagePageTask(Context context, Msg msg, boolean needShow) {
        super(context, "message/log", needShow);
        mMsg = msg;
        setCancelable(false);
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "message.log");
        JSONObject param = new JSONObject();
        param.put("msgid", mMsg.getId());
        request.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        parseMessage(response);
        // 回调
        ((NetListener) mListener).onSuccess(list);
    }

    void parseMessage(JSONObject response) throws JSONException {
        JSONArray dataArr = response.getJSONArray("content");
        List<Msg> l = new ArrayList<Msg>();
        if (dataArr != null && dataArr.length() > 0) {
            for (int j = 0; j < dataArr.length(); j++) {
                JSONObject subObj = (JSONObject) dataArr.get(j);
                String id = subObj.getString("i");
                String type = subObj.getString("t");
                String head = subObj.getString("h");
                String body = subObj.getString("b");
                String whenTime = subObj.getString("w");
                String endTime = subObj.getString("e");
                String isRead = subObj.getString("r");
                String from = "";
                // "from" and "to" are optional and default to empty strings; the other seven keys
                // are required, and any one missing throws JSONException.
                if (subObj.has("from")) {
                    from = subObj.getString("from");
                }
                String to = "";
                if (subObj.has("to")) {
                    to = subObj.getString("to");
                }
                Msg msgItem = new Msg(id, head, body, type, whenTime, endTime,
                        isRead, from, to);
                l.add(msgItem);
            }

        }

        N2D_User user = N2D_User.getFromDB();
        for (int i = 0; i < l.size(); i++) {
            Msg entity = l.get(i);
            // After this step, from is either null or the user's uid. An entry from another uid,
            // or with the empty from set above, becomes null, while one equal to the uid, or
            // already null, gets the uid. So for uid "u1", the froms "u1", "u2" and "" end as
            // "u1", null and null.
            if (entity.getFrom() != null
                    && !entity.getFrom().equals(user.getUid())) {
                entity.setFrom(null);
            } else {
                entity.setFrom(user.getUid());
            }
            // Entries whose body is null, empty or only whitespace are dropped here, after the
            // from rewrite, so they never reach the listener.
            if (entity.getBody() != null && entity.getBody().trim().length() > 0)
                list.add(entity);
        }
    }

    long data(String data) {
        long l;
        if (data.length() <= 0) {
            l = 0L;
        } else {
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(data));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            l = c.getTimeInMillis();
        }
        return l;
    }

    public static interface NetListener extends EtTask.NetListener {
        public void onSuccess(List<Msg> msgList);
    }

}
