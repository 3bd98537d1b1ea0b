/*
 * Requests a verification SMS for a mobile number from user.verify.sms and forwards the server msg
 * and the timeout string to the listener. Progress is always requested.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVerifySmsTask extends BaseTask {

    String num;

    public UserVerifySmsTask(Context context, String num) {
        super(context, "user/verify/sms", true);
        this.num = num;
    }

    @Override
    public void initParamsRequest(JSONObject object) throws JSONException {
        object.put("method", "user.verify.sms");
        JSONObject param = new JSONObject();
        param.put("mobile", num);
        object.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        String msg = object.getString("msg");
        JSONObject data = object.getJSONObject("data");
        // A missing timeout throws JSONException before the listener call, so the listener never
        // sees a partial result.
        String timeout = data.getString("timeout");
        ((NetListener) mListener).onSuccess(msg, timeout);
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess(String message, String minute);
    }

}
