/*
 * Sends an old id and password to "login.auto.sqt001", saves the returned user when there is one,
 * and passes a message to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAutoSqt001Task extends BaseTask {

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(String msg);
	}

	String oldid;
	String passwd;

	public LoginAutoSqt001Task(Context context, String oldid, String passwd) {
		super(context, "login/auto/sqt001", false);
		this.oldid = oldid;
		this.passwd = passwd;
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		//#FUNCTION = login.auto.sqt001
		request.put("method", "login.auto.sqt001");
		JSONObject param = new JSONObject();
		param.put("oldid", oldid);
		param.put("passwd", passwd);
		// setBlock is called while the params are built, before the param object is attached to
		// the request.
		setBlock(true);
		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		// Built-in default text, used only when the response carries no "msg".
		String msg = "注册成功";
		if (response.has("msg")) {
			msg = response.getString("msg");
		}
		// The user is parsed and saved only when the reply includes "user"; the listener is called
		// either way.
		if(response.has("user")){
			parseAndSaveUserJSONObject(response);
		}
		((NetListener) mListener).onSuccess(msg);
	}

}
