/*
 * Sends user feedback, made up of a contact address and message text, to more/feedback with type
 * always set to "0", and passes the server's msg string to the NetListener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackTask extends BaseTask {

    String mEmail;
    String mInfo;
    public FeedbackTask(Context context, String email, String info) {
        super(context, "more/feedback", true);
        this.mEmail = email;
        this.mInfo = info;
    }

    @Override
    protected void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "more.feedback");
        JSONObject params = new JSONObject();
        params.put("type", "0");
        params.put("contact", mEmail);
        params.put("info", mInfo);
        request.put("param", params);
    }

    @Override
    protected void onSuccess(JSONObject responseData) throws JSONException {
        // Unlike the other tasks here, both overrides are protected. A missing msg throws
        // JSONException, and then the listener is not called.
        String msg = responseData.getString("msg");
        ((FeedbackTask.NetListener)mListener).onSuccess(msg);
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess(String result);
    }
}
