/*
 * Sends "reg.wap" with the country and a number, then saves the user data from the reply and
 * passes "msg" to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegWapTask extends BaseTask{
	interface Params {
		String method = "reg.wap";
		interface Param {
			String country = "country";
			String uuid = "uuid";
		}
	}
	String country;
	/**
	 * num is sent under the "uuid" key, not under a key of its own.
	 */
	String num;
	public RegWapTask(Context context, String country, String mNum) {
		super(context,"reg/wap",false);
		this.country = country;
		this.num = mNum;
		setCancelable(false);
		setShowDialogWhenCommonError(false);
	}
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", Params.method);
		JSONObject param = new JSONObject();
		param.put(Params.Param.country, country);
		param.put(Params.Param.uuid, num);
		// changeMaxMsgId gets the outer request rather than the param object, together with the
		// country and "0". It runs before "param" is attached.
		changeMaxMsgId(request,country,"0");
		request.put("param", param);
	}
	public void onSuccess(JSONObject response) throws JSONException {
		interface R{
			String msg = "msg";
		}
		String msg = response.getString(R.msg);
		parseAndSaveUserJSONObject(response);
		((NetListener)mListener).onSuccess(msg);
	}
	public static interface NetListener extends EtTask.NetListener{
		public void onSuccess(String msg);
	}
}
