/*
 * Completes a binding by sending the old id, password, country, mobile and the received code to
 * "login.bind.sqt001", saves a returned user, and gives the listener the server's message.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBindVerifySqt001Task extends BaseTask {

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(String msg);
	}

	String country;
	String mobile;
	String oldid;
	String passwd;
	String code;

	public LoginBindVerifySqt001Task(Context context, String country,
			String oldid, String passwd, String mobile, String code) {
		super(context, "login/bind/sqt001", false);
		this.country = country;
		this.oldid = oldid;
		this.passwd = passwd;
		this.mobile = mobile;
		this.code = code;
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		//#FUNCTION = login.bind.sqt001
		request.put("method", "login.bind.sqt001");
		JSONObject param = new JSONObject();
		param.put("oldid", oldid);
		param.put("passwd", passwd);
		param.put("country", country);
		param.put("mobile", mobile);
		param.put("code", code);
		// setBlock is called before the param object is attached to the request.
		setBlock(true);
		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		// Unlike the other login tasks, there is no default text here: a reply without "msg"
		// throws JSONException, and the listener is not called.
		String msg = response.getString("msg");
		if(response.has("user")){
			parseAndSaveUserJSONObject(response);
		}
		((NetListener) mListener).onSuccess(msg);
	}

}
