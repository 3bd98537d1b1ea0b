/*
 * Submits a bank-card binding request: the verify, url and formdata values given to the
 * constructor are copied into the request's param object. On success, the server's msg string is
 * handed to the caller's NetListener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeBankBindCardTask extends BaseTask {

    public String verify;
    public String url;
    public String formdata;

    public ChargeBankBindCardTask(Context context, String verify, String url, String formdata) {
        super(context, "pay/yeepay/bindcard", true);
        this.verify = verify;
        this.url = url;
        this.formdata = formdata;
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "pay.yeepay.bindcard");
        JSONObject param = new JSONObject();
        param.put("verify", verify);
        param.put("url", url);
        param.put("formdata", formdata);
        request.put("param", param);
    }


    @Override
    public void onSuccess(JSONObject responseData) throws JSONException {
        // getString throws JSONException when msg is absent, so a response without it does not
        // reach the listener's onSuccess.
        String msg = responseData.getString("msg");
        ((NetListener) mListener).onSuccess(msg);
    }

    public interface NetListener extends EtTask.NetListener {
        void onSuccess(String result);
    }
}
