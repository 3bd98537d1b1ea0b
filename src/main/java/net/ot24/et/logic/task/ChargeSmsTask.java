/*
 * Sends a paykey to the pay/sms endpoint and hands the whole response object to the NetListener,
 * leaving the caller to read the fields it needs.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeSmsTask extends BaseTask {
    private String paykey;
    public ChargeSmsTask(Context context, String paykey) {
        super(context, "pay/sms", true);
        this.paykey = paykey;
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "pay.sms");

        JSONObject param = new JSONObject();
        param.put("paykey", paykey);

        request.put("param", param);
    }

    /**
     * onSuccess reads no required key, so it cannot throw JSONException itself; the response is
     * passed on unchanged.
     */
    @Override
    public void onSuccess(JSONObject responseData) throws JSONException {
        if (responseData.has("sms")) {
        }

        ((NetListener)mListener).onSuccess(responseData);
    }

    public interface NetListener extends EtTask.NetListener {
        void onSuccess(JSONObject result);
    }
}
