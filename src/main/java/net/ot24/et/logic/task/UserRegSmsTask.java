/*
 * Requests a registration SMS for a mobile number through user.reg.sms. It passes the server msg
 * and the returned timeout to the listener. Progress is shown, and the request body is logged
 * before sending.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegSmsTask extends BaseTask {

    String num;

    public UserRegSmsTask(Context context, String num) {
        super(context, "user/reg/sms", true);
        this.num = num;
    }

    @Override
    public void initParamsRequest(JSONObject object) throws JSONException {
        object.put("method", "user.reg.sms");
        JSONObject param = new JSONObject();
        param.put("mobile", num);
        object.put("param", param);

        D.i("RegManuTask initParamsRequest = " + object.toString());
    }

    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        String msg = object.getString("msg");
        JSONObject data = object.getJSONObject("data");
        // timeout is read as a string and handed on unparsed; the listener names it minute.
        String timeout = data.getString("timeout");
        ((NetListener) mListener).onSuccess(msg, timeout);
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess(String message, String minute);
    }
}
