/*
 * Logs in with a mobile number and password via user.login. It then saves the returned user data
 * and the gwb value when present, and passes msg to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManuTask extends BaseTask {

	String account;
	String passwd;

	public LoginManuTask(Context context, String countryCode, String account,
			String passwd) {
		super(context, "user/login", true);

		this.account = account;
		this.passwd = passwd;
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "user.login");

		JSONObject param = new JSONObject();

		param.put("mobile", this.account);
		param.put("pwd", this.passwd);

		request.put("param", param);

		// Only the account is logged, not the password.
		D.i("switch user = " + this.account);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		String msg = response.getString("msg");
		JSONObject data = response.getJSONObject("data");
		// The login account is written into data as phone before parsing, so the saved user
		// carries the number that was entered, replacing any phone the server returned.
		data.put("phone", this.account);

		parseAndSaveUserJSONObject(data);

		// gwb is stored only when present, so a response without it leaves the previous setting
		// untouched.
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
