/*
 * Asks user.reg.voice for a voice registration code for the given number. It reports the server
 * msg and timeout to the listener. Progress is shown, and the request body is logged.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRegVoiceTask extends BaseTask {

    String country, num;

    public UserRegVoiceTask(Context context, String num) {
        super(context, "user/reg/voice", true);
        this.country = country;
        this.num = num;
    }

    @Override
    public void initParamsRequest(JSONObject object) throws JSONException {
        object.put("method", "user.reg.voice");
        JSONObject param = new JSONObject();
        // Only the number is sent; no country value is put into the request.
        param.put("mobile", num);
        object.put("param", param);

        D.i("RegManuTask initParamsRequest = " + object.toString());
    }

    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        String msg = object.getString("msg");
        JSONObject data = object.getJSONObject("data");
        // getString throws JSONException if data lacks timeout, and in that case the listener is
        // not called.
        String timeout = data.getString("timeout");
        ((NetListener) mListener).onSuccess(msg, timeout);
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess(String message, String minute);
    }
}
