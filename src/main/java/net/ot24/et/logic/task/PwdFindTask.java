/*
 * Runs pwd.find for a phone number, sent as param.num with country fixed to "CN". On success it
 * just notifies the listener and ignores the response body. The task is built with its show flag
 * on and made non-cancelable.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PwdFindTask extends BaseTask {

    private String phone;

    public PwdFindTask(Context context, String num) {
        super(context, "pwd/find", true);
        this.phone = num;
        setCancelable(false);
    }

    @Override
    public void initParamsRequest(JSONObject param) throws JSONException {
        param.put("method", "pwd.find");
        JSONObject mParam = new JSONObject();
        mParam.put("num", phone);
        mParam.put("country", "CN");
        param.put("param", mParam);
    }

    @Override
    public void onSuccess(JSONObject responseJSONObject) throws JSONException {
        ((NetListener) mListener).onSuccess();
    }

    public interface NetListener extends EtTask.NetListener {
        void onSuccess();
    }
}
