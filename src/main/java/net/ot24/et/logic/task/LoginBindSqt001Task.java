/*
 * Sends the old id, password, country and mobile to the "login/bind/req" endpoint as method
 * "login.bind.req", saves a returned user if present, and gives the listener a message.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBindSqt001Task extends BaseTask {

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(String msg);
	}

	String country;
	String mobile;
	String oldid;
	String passwd;

	public LoginBindSqt001Task(Context context, String country, String oldid,
			String passwd, String mobile) {
		// The endpoint path ends in "req", while the class name uses the sqt001 suffix.
		super(context, "login/bind/req", false);
		this.country = country;
		this.oldid = oldid;
		this.passwd = passwd;
		this.mobile = mobile;
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		//#FUNCTION = login.bind.req
		request.put("method", "login.bind.req");
		JSONObject param = new JSONObject();
		param.put("oldid", oldid);
		param.put("passwd", passwd);
		param.put("country", country);
		param.put("mobile", mobile);
		setBlock(true);
		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		// Built-in default message, replaced by the server's "msg" when the reply has one.
		String msg = "将短信形式下发验证码";
		if (response.has("msg")) {
			msg = response.getString("msg");
		}
		// The user is saved only if the reply includes it; the message is delivered regardless.
		if(response.has("user")){
			parseAndSaveUserJSONObject(response);
		}
		((NetListener) mListener).onSuccess(msg);
	}

}
