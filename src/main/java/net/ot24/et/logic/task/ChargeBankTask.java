/*
 * Asks the server for the bank-card payment options for an amount and turns each entry of the
 * response's available array into a Bank. The collected list is passed to the NetListener. The
 * constructor stores the amount and a redirect value, and initParamsRequest sends both with a
 * fixed CNY currency. onSuccess fills the public list field through parseMessage before calling
 * back, so the listener receives that same list object.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.logic.entity.Bank;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeBankTask extends BaseTask {

    /**
     * Results accumulate here; nothing in this class clears the list, so a second successful
     * response on the same instance would append to the earlier entries.
     */
    public List<Bank> list = new ArrayList<Bank>();

    public String paykey;
    public String url;

    /**
     * lPackage is stored in url and sent as the redirect parameter, while paykey is sent as
     * amount.
     */
    public ChargeBankTask(Context context, String paykey, String lPackage) {
        super(context, "pay/yeepay/bankcard", true);
        this.paykey = paykey;
        this.url = lPackage;
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "pay.yeepay.bankcard");
        JSONObject param = new JSONObject();
        param.put("amount", paykey);
        param.put("currency", "CNY");
        param.put("redirect", url);
        request.put("param", param);
    }


    @Override
    public void onSuccess(JSONObject responseData) throws JSONException {

        parseMessage(responseData);

        ((NetListener) mListener).onSuccess(list);
    }

    private void parseMessage(JSONObject responseData) throws JSONException {

        // The single top-level verify value is copied into every Bank built below.
        String ver = responseData.getString("verify");
        JSONArray dataArr = responseData.getJSONArray("available");

        if (dataArr != null && dataArr.length() > 0) {
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject subObj = (JSONObject) dataArr.get(i);
                String id = "";
                String method = "";
                String bank = "";
                String lastno = "";
                String url = "";
                String formdata = "";

                id = subObj.getString("id");
                method = subObj.getString("method");
                // bank and lastno are optional and stay empty strings when absent. id, method, url
                // and formdata are required: a missing one throws JSONException, which stops the
                // loop and leaves the items already added in the list.
                if (subObj.has("bank")) {
                    bank = subObj.getString("bank");
                }
                if (subObj.has("lastno")) {
                    lastno = subObj.getString("lastno");
                }
                url = subObj.getString("url");
                formdata = subObj.getString("formdata");

                Bank bankItem = new Bank(ver, id, method, bank, lastno, url, formdata);

                list.add(bankItem);
            }
        }


    }

    public interface NetListener extends EtTask.NetListener {
        void onSuccess(List<Bank> result);
    }
}
