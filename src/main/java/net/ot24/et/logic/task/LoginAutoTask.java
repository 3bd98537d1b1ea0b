/*
 * Logs in automatically with user.login.auto, sending an empty param. On success the response data
 * goes to parseAndSaveUserJSONObject, gwb is saved to settings when present, and msg goes to the
 * listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAutoTask extends BaseTask {

	public LoginAutoTask(Context context) {
		super(context, "user/login/auto", false);
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "user.login.auto");
		JSONObject param = new JSONObject();

		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		String msg = response.getString("msg");
		JSONObject data = response.getJSONObject("data");

		parseAndSaveUserJSONObject(data);

		// The has check means a response without gwb keeps the previously stored value.
		if (data.has("gwb")) {
			String mGwb = data.optString("gwb");
			LogicSetting.setGouWuBi(mGwb);
		}

		((NetListener) mListener).onSuccess(msg);
	}

	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String msg);
	}
}
