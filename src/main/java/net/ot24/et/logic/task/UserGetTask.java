/*
 * Fetches the current user's balance and points from user.get, writes them onto the shared mUser
 * and updates its database row. It then notifies the listener with no arguments. The shopping-coin
 * value is stored in LogicSetting only when the response includes it.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserGetTask extends BaseTask {

    public UserGetTask(Context context, boolean needShow) {
        super(context, "user/get", needShow);
    }

    @Override
    public void initParamsRequest(JSONObject object) throws JSONException {
        object.put("method", "user.get");
        object.put("param", null);
    }

    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        JSONObject data = object.getJSONObject("data");

        // balance is required, because getString throws if it is absent. integral uses optString,
        // which yields an empty string when the key is missing.
        String mBalance = data.getString("balance");
        String miIntegral = data.optString("integral");
        if (data.has("gwb")) {
            // 购物币
            String mGwb = data.optString("gwb");
            LogicSetting.setGouWuBi(mGwb);
        }
        mUser.setBalance(mBalance);
        mUser.setIntegral(miIntegral);

        // Persists the changed mUser, so it has to come after both setters.
        Et.DB.update(mUser);

        ((NetListener) mListener).onSuccess();
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess();
    }
}
