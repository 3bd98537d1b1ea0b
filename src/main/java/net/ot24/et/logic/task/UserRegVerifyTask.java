/*
 * Verifies a registration code by sending mobile and tmpcode to user.reg.verify. On success, the
 * mobile number is added to the response data as phone before the data is parsed and saved as the
 * user. The listener then receives the server msg.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegVerifyTask extends BaseTask {

    String mobile;
    String tmpcode;

    public UserRegVerifyTask(Context context, String mobile, String tmpcode) {
        super(context, "user/reg/verify", true);
        this.mobile = mobile;
        this.tmpcode = tmpcode;
    }

    @Override
    public void initParamsRequest(JSONObject object) throws JSONException {
        object.put("method", "user.reg.verify");
        JSONObject param = new JSONObject();
        param.put("mobile", mobile);
        param.put("tmpcode", tmpcode);
        object.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        String msg = object.getString("msg");
        JSONObject data = object.getJSONObject("data");
        // Copies the locally known number into data, so it is part of what the save helper
        // receives.
        data.put("phone", mobile);
        parseAndSaveUserJSONObject(data);
        ((NetListener) mListener).onSuccess(msg);
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess(String message);
    }

}
