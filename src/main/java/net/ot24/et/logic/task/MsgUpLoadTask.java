/*
 * Calls app.msg.up with the given id as max_id and refreshes the stored unread count from the
 * response. The task cannot be cancelled once started. The listener gets the server msg after the
 * count is saved.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgUpLoadTask extends BaseTask {

    private String msgId;

    public MsgUpLoadTask(Context context, String msgId, boolean needShow) {
        super(context, "app/msg/up", needShow);
        this.msgId = msgId;
        this.setCancelable(false);
    }

    @Override
    public void initParamsRequest(JSONObject object) throws JSONException {
        object.put("method", "app.msg.up");
        JSONObject param = new JSONObject();
        // Sent under max_id, whereas the download task sends its id under min_id.
        param.put("max_id", msgId);
        object.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        String msg = object.getString("msg");
        JSONObject data = object.getJSONObject("data");
        // The count is stored as the raw string; no parsing or range check happens here.
        if (data.has("unread")) {
            String unreadMsg = data.getString("unread");
            LogicSetting.setNewMsgCou(unreadMsg);
        }
        ((NetListener) mListener).onSuccess(msg);
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess(String message);
    }

}
