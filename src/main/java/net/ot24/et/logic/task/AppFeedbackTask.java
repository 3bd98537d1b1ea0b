/*
 * Sends user feedback as an app.feedback request: the constructor stores the contact and the
 * message, initParamsRequest nests them under param with type "0", and onSuccess hands the
 * response's msg string to the caller's NetListener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AppFeedbackTask extends BaseTask {

	String mEmail;
	String mInfo;

	public AppFeedbackTask(Context context, String email, String info) {
		super(context, "app/feedback", true);
		mEmail = email;
		mInfo = info;
		
	}

	@Override
	protected void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "app.feedback");

		JSONObject param = new JSONObject();
		param.put("type", "0");
		param.put("contact", mEmail);
		param.put("info", mInfo);
		request.put("param", param);
		
	}

	@Override
	protected void onSuccess(JSONObject response) throws JSONException {

		// getString throws JSONException when msg is absent, so the listener is not called in that
		// case.
		String msg = response.getString("msg");
		((NetListener) mListener).onSuccess(msg);
	}

	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String httpResult);
	}
}
