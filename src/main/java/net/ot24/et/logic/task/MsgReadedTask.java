/*
 * Reports a message id to the app.msg.readed endpoint and stores the unread count the server
 * returns. initParamsRequest sends the id. onSuccess saves data.unread through LogicSetting when
 * it is present, then passes the server msg to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgReadedTask extends BaseTask {

    private String msgId;

    public MsgReadedTask(Context context, String msgId, boolean needShow) {
        super(context, "app/msg/readed", needShow);
        this.msgId = msgId;
        this.setCancelable(false);
    }

    @Override
    public void initParamsRequest(JSONObject object) throws JSONException {
        object.put("method", "app.msg.readed");
        JSONObject param = new JSONObject();
        param.put("id", msgId);
        object.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        String msg = object.getString("msg");
        JSONObject data = object.getJSONObject("data");
        // Without an unread key, the stored count is left as it was.
        if (data.has("unread")) {
            String unreadMsg = data.getString("unread");
            LogicSetting.setNewMsgCou(unreadMsg);
        }
        ((NetListener) mListener).onSuccess(msg);
    }

    /**
     * onSuccess casts mListener to this type, so the registered listener must implement it.
     */
    public interface NetListener extends EtTask.NetListener {

        void onSuccess(String message);
    }

}
