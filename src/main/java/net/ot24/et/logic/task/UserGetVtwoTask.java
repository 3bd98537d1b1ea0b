/*
 * Calls the same "user.get.sqt001" method as UserGetSqt001Task but reads a different set of
 * fields: unit, balance, sum and point. Each is optional and defaults to "". All four are written
 * to mUser and passed through Et.DB.update even when absent, so a missing field overwrites the
 * stored value with "". The listener gets the same four strings.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.Et;
import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGetVtwoTask extends BaseTask {
    public UserGetVtwoTask(Context context, boolean needShow) {
        super(context,"user/get/sqt001",needShow);
        // Whether the dialog can be cancelled follows needShow, the same flag given to BaseTask.
        setCancelable(needShow);
    }

    public void initParamsRequest(JSONObject request) throws JSONException {
        interface P {
            String method = "user.get.sqt001";
        }
        request.put("method", P.method);
        JSONObject param = new JSONObject();
        request.put("param", param);
    }

    public void onSuccess(JSONObject response) throws JSONException {
        interface R {
            String point = "point";
            String unit = "unit";
            String balance = "balance";
            String sum = "sum";
        }
        String unit = "";
        String balance = "";
        String sum = "";
        String point = "";
        if (response.has(R.unit))unit = response.getString(R.unit);
        if (response.has(R.balance))balance = response.getString(R.balance);
        if (response.has(R.sum))sum = response.getString(R.sum);
        if (response.has(R.point))point = response.getString(R.point);
        mUser.setBalance(balance);
        // unit is stored through setUid rather than through a setter of its own name.
        mUser.setUid(unit);
        mUser.setPoint(point);
        mUser.setPackageSum(sum);
        Et.DB.update(mUser);
        ((NetListener)mListener).onSuccess(unit, balance, sum, point);
    }

    public static interface NetListener extends EtTask.NetListener {
        public void onSuccess(String unit, String balance, String sum, String point);
    }
}
