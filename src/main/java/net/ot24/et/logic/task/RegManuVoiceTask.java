/*
 * Requests reg.voice for the given country and number, building the request the same way as the
 * manual registration task, including the changeMaxMsgId call and the log line. Only the reply's
 * "msg" is handed to the listener, and no user data is saved.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音验证
 */
public class RegManuVoiceTask extends BaseTask {

    String country , num;

    public RegManuVoiceTask(Context context, String country, String num) {
        super(context, "reg/voice", true);
        this.country = country;
        this.num = num;
    }

    @Override
    public void initParamsRequest(JSONObject param) throws JSONException {
        param.put("method", "reg.voice");
        JSONObject mParam = new JSONObject();
        mParam.put("country", country);
        mParam.put("num", num);
        changeMaxMsgId(param, country, num);
        param.put("param", mParam);
        D.i("RegManuTask initParamsRequest = " + param.toString());
    }

    @Override
    public void onSuccess(JSONObject responseJSONObject) throws JSONException {
        // A reply without "msg" throws JSONException, and the listener is then not called.
        String msg = responseJSONObject.getString("msg");
        ((NetListener) mListener).onSuccess(msg);
    }

    public interface NetListener extends EtTask.NetListener {
        void onSuccess(String msg);
    }
}
