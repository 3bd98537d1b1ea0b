/*
 * Requests pwd.voice for a phone number, with country fixed to "CN", and passes the server's
 * optional "msg" text to the listener. Apart from the method name and the listener payload, it
 * builds the same request as the pwd.find task.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PwdFindVoiceTask extends BaseTask {

    private String phone;

    public PwdFindVoiceTask(Context context, String num) {
        super(context, "pwd/voice", true);
        this.phone = num;
        setCancelable(false);
    }

    @Override
    public void initParamsRequest(JSONObject param) throws JSONException {
        param.put("method", "pwd.voice");
        JSONObject mParam = new JSONObject();
        mParam.put("num", phone);
        mParam.put("country", "CN");
        param.put("param", mParam);
    }

    @Override
    public void onSuccess(JSONObject responseJSONObject) throws JSONException {
        // Defaulting to an empty string means the listener never gets null when "msg" is absent.
        String msg = "";
        if (responseJSONObject.has("msg"))
            msg = responseJSONObject.getString("msg");

        ((NetListener) mListener).onSuccess(msg);
    }

    public interface NetListener extends EtTask.NetListener {
        void onSuccess(String msg);
    }
}
