/*
 * Fetches the full text of one message and writes it into the Msg object given to the constructor.
 * The message's id is sent as "id". The reply's "text" becomes the type and "detail" becomes the
 * body. The listener gets no arguments, so the caller reads the updated Msg it passed in.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.logic.entity.Msg;
import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailTask extends BaseTask {

    private Msg mMsg;

    public MessageDetailTask(Context context, Msg msg, boolean needShow) {
        super(context, "message/detail", needShow);
        mMsg = msg;
        setCancelable(false);
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "message.detail");
        JSONObject param = new JSONObject();
        param.put("id", mMsg.getId());
        request.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        String type = response.getString("text");
        String detail = response.getString("detail");
        mMsg.setType(type);
        mMsg.setBody(detail);
        ((NetListener) mListener).onSuccess();
    }

    public static interface NetListener extends EtTask.NetListener {
        public void onSuccess();
    }

}
