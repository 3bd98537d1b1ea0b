/*
 * Sends "shake.off" with an empty param object and rebuilds the local ShakeMerchant records from
 * the "merchants" array in the reply. Each array entry becomes a ShakeMerchant built from its
 * logo, company and home fields. All entries are collected into a list first and saved only after
 * the whole array has parsed. The listener then receives msg, status and the optional top-level
 * type.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.entity.ShakeMerchant;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeTask extends BaseTask{
    public ShakeTask(Context context, boolean needShow){
        super(context,"shake/off",needShow);
        setCancelable(true);
    }
    public void initParamsRequest(JSONObject request) throws JSONException{
        interface Params {
            String method = "shake.off";
        }
        request.put("method", Params.method);
        JSONObject param = new JSONObject();
        request.put("param",param);
    }
    public void onSuccess(JSONObject response) throws JSONException{
        interface R {
            String msg = "msg";
            String status = "status";
            String logo = "logo";
            String company = "company";
            String home = "home";
            String type = "type";

            String merchants = "merchants";
        }
        // "msg", "status" and "merchants" are required. A reply missing any of them throws
        // JSONException before Et.DB.deleteByWhere is reached, so the old records stay.
        String msg = response.getString(R.msg);
        String status = response.getString(R.status);

        List<ShakeMerchant> ShakeMerchantList = new ArrayList<ShakeMerchant>();
        JSONArray dataArr = response.getJSONArray(R.merchants);
        Et.DB.deleteByWhere(ShakeMerchant.class,null);//先清空上次的资料

        // With an empty array nothing is saved and Et.DB.update(mUser) is skipped, but the
        // deleteByWhere call above has already run.
        if (dataArr != null && dataArr.length() > 0) {
            for (int j = 0; j < dataArr.length(); j++) {
                // The cast expects every entry to be a JSON object; a plain value in the array
                // throws ClassCastException.
                JSONObject subObj = (JSONObject) dataArr.get(j);
                String logoUrl = subObj.getString(R.logo);
                String company = subObj.getString(R.company);
                String home = subObj.getString(R.home);
                // Because parsing finishes before any save, a missing logo, company or home in a
                // later entry throws before any row is saved, though the old rows are already gone
                // by then.
                ShakeMerchant ShakeMerchantItem = new ShakeMerchant(logoUrl,company,home);
                ShakeMerchantList.add(ShakeMerchantItem);
            }

            //插入孜孜不倦商户数据
            for (ShakeMerchant item : ShakeMerchantList){
                Et.DB.save(item);
            }
            Et.DB.update(mUser);
        }
        String mType = "";
        if (response.has(R.type))mType = response.getString(R.type);
        ((NetListener)mListener).onSuccess(msg, status, mType);
    }
    public static interface NetListener extends EtTask.NetListener{
        public void onSuccess(String msg,String status,String type);
    }
}
