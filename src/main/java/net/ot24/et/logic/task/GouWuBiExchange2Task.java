/*
 * Converts an amount via app.gwb.tobalance. It then stores the returned balance on the user, saves
 * the returned gwb value in settings, and persists the user before passing msg to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GouWuBiExchange2Task extends BaseTask {

	String amount;

	public GouWuBiExchange2Task(Context context, String gwbCou) {
		super(context, "app/gwb/tobalance", true);
		this.amount = gwbCou;

	}

	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String resultWhole);
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "app.gwb.tobalance");
		JSONObject param = new JSONObject();
		param.put("amount", amount);

		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		// msg, data and data.balance are required and throw JSONException if missing. gwb is read
		// with optString, so a missing gwb is saved as an empty string.
		String msg = response.getString("msg");
		JSONObject data = response.getJSONObject("data");
		String mBalance = data.getString("balance");
		String mGwb = data.optString("gwb");
		mUser.setBalance(mBalance);
		LogicSetting.setGouWuBi(mGwb);
		Et.DB.update(mUser);
		((NetListener) mListener).onSuccess(msg);
	}
}
