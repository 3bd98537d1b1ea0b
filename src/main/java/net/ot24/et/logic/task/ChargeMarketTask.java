/*
 * Sends a paykey to the pay/mmarket endpoint and reports to the NetListener whether payment
 * happened, together with an order id.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeMarketTask extends BaseTask {
    private String paykey;
    public ChargeMarketTask(Context context, String paykey) {
        super(context, "pay/mmarket", true);
        this.paykey = paykey;
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "pay.mmarket");

        JSONObject param = new JSONObject();
        param.put("paykey", paykey);

        request.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject responseData) throws JSONException {
        // Defaults cover missing keys: with neither ispay nor orderid present, the listener
        // receives "0" and an empty string instead of an exception.
        String ispay = "0";
        String orderid = "";

        if (responseData.has("ispay")) {
            ispay = responseData.getString("ispay");
        }

        if (responseData.has("orderid")) {
            orderid = responseData.getString("orderid");
        }

        ((NetListener) mListener).onSuccess(ispay, orderid);
    }

    public interface NetListener extends EtTask.NetListener {
        void onSuccess(String ispay, String orderid);
    }
}
