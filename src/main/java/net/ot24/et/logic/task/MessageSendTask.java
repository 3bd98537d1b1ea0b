/*
 * Sends a message built from a MsgSend, passing its from, to, title and msg values as request
 * parameters. The reply content is not read; a successful call just notifies the listener with no
 * arguments.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.logic.entity.MsgSend;
import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSendTask extends BaseTask {

    private MsgSend mMsg;

    public MessageSendTask(Context context, MsgSend msg, boolean needShow) {
        super(context, "message/send", needShow);
        mMsg = msg;
        // Cancelling is turned off regardless of needShow.
        setCancelable(false);
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "message.send");
        JSONObject param = new JSONObject();
        param.put("from", mMsg.getFrom());
        param.put("to", mMsg.getTo());
        param.put("title", mMsg.getTitle());
        param.put("msg", mMsg.getMsg());
        request.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        ((NetListener) mListener).onSuccess();
    }

    public static interface NetListener extends EtTask.NetListener {
        public void onSuccess();
    }

}
