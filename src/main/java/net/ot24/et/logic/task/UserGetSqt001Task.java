/*
 * Asks "user.get.sqt001" for the user's account figures and copies amount, wallet, point, the gift
 * flag and the VIP details onto mUser. It then calls Et.DB.update and passes hasGift to the
 * listener. Every field read here is required. If one in the vip part is missing, JSONException
 * leaves mUser with the earlier setters already applied, and neither Et.DB.update nor the listener
 * is reached.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.Et;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGetSqt001Task extends BaseTask {
    public UserGetSqt001Task(Context context, boolean needShow) {
        super(context,"user/get/sqt001",needShow);
    }

    public void initParamsRequest(JSONObject request) throws JSONException {
        interface P {
            String method = "user.get.sqt001";
        }
        request.put("method", P.method);
        JSONObject p = null;
        // org.json's put removes the name when the value is null, so this request carries no
        // "param" entry at all, unlike the empty object UserGetVtwoTask sends.
        request.put("param", p);
    }

    public void onSuccess(JSONObject response) throws JSONException {
        interface R {
            String amount = "amount";
            String wallet = "wallet";
            String point = "point";
            String hasGift = "hasGift";
            String hasEnd = "hasEnd";
            String vip = "vip";
            String grade = "grade";
            String viplimit = "viplimit";
            String limitmsg = "limitmsg";
            String vipnum = "vipnum";
        }
        String amount = response.getString(R.amount);
        String wallet = response.getString(R.wallet);
        String point = response.getString(R.point);

        String hasGift = response.getString(R.hasGift);
        String hasEnd = response.getString(R.hasEnd);

        mUser.setAmount(amount);
        mUser.setWallet(wallet);
        mUser.setPoint(point);

        mUser.setHasGift(hasGift);

        JSONObject vipObj = response.getJSONObject(R.vip);
        String grade = vipObj.getString(R.grade);
        String viplimit = vipObj.getString(R.viplimit);
        String limitmsg = vipObj.getString(R.limitmsg);

        // The vipnum array is flattened with a ";" after every value, the last included. For
        // example ["101","102"] becomes "101;102;", and an empty array becomes "".
        JSONArray vipnum = vipObj.getJSONArray(R.vipnum);
        String vipNum[] = new String[vipnum.length()];
        String vipNums = "";
        for (int i = 0; i < vipnum.length(); i++) {
            vipNum[i] = vipnum.getString(i);
            vipNums += vipNum[i] + ";";
        }

        mUser.setVip(grade);
        mUser.setViplimit(viplimit);
        mUser.setLimitmsg(limitmsg);
        mUser.setVipnum(vipNums);

        Et.DB.update(mUser);
        ((NetListener) mListener).onSuccess(hasGift);
    }

    public static interface NetListener extends EtTask.NetListener {
        public void onSuccess(String hasGift);
    }
}
