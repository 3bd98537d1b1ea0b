/*
 * Downloads the merchant list and replaces the stored Merchant entities with it. The request
 * carries no parameters. On success, each entry of "merchants" becomes a Merchant built from its
 * logo, company and home values, and the listener is called with no data, so callers read the
 * result from the database.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.entity.Merchant;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取广告Logo及域名
 * 
 * @Package net.ot24.et.logic.task
 */
public class MerchantsSubTask extends BaseTask {

    public MerchantsSubTask(Context context, boolean needShow) {
        super(context, "merchant/sub", needShow);
        setCancelable(true);
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "merchant.sub");
        JSONObject param = new JSONObject();
        request.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        List<Merchant> MerchantList = new ArrayList<Merchant>();
        JSONArray dataArr = response.getJSONArray("merchants");
        // The delete call runs before the length test, so it happens even for an empty array, in
        // which case mUser is not written back.
        Et.DB.deleteByWhere(Merchant.class, null);
        if (dataArr != null && dataArr.length() > 0) {
            for (int j = 0; j < dataArr.length(); j++) {
                JSONObject subObj = (JSONObject) dataArr.get(j);
                String logoUrl = subObj.getString("logo");
                String company = subObj.getString("company");
                String home = subObj.getString("home");
                Merchant merchantItem = new Merchant(logoUrl, company, home);
                MerchantList.add(merchantItem);
            }
            for (Merchant item : MerchantList) {
                Et.DB.save(item);
            }
            Et.DB.update(mUser);
        }
        ((NetListener) mListener).onSuccess();
    }

    public static interface NetListener extends EtTask.NetListener {
        public void onSuccess();
    }
}
