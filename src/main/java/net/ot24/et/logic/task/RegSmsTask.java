/*
 * Builds a "reg.sms" request from the country and uuid given to the constructor. On a reply it
 * passes the whole response to parseAndSaveUserJSONObject, then hands the "msg" text to the
 * caller's NetListener. The constructor turns off cancelling and both error dialogs, so failures
 * reach the caller only through the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegSmsTask extends BaseTask{
	interface Params {
		String method = "reg.sms";
		interface Param {
			String country = "country";
			String uuid = "uuid";
		}
	}
	String country;
	String uuid;
	public RegSmsTask(Context context,String  country, String uuid) {
		super(context,"reg/sms",false);
		this.country = country;
		this.uuid = uuid;
		setCancelable(false);
		setShowDialogWhenCommonError(false);
		setShowDialogWhenNetError(false);
		setProcessMessage("努力注册中...");
	}
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", Params.method);
		JSONObject param = new JSONObject();
		param.put(Params.Param.country, country);
		param.put(Params.Param.uuid, uuid);
		request.put("param", param);
	}
	/**
	 * getString throws JSONException when "msg" is missing, so in that case neither
	 * parseAndSaveUserJSONObject nor the listener is reached.
	 */
	public void onSuccess(JSONObject response) throws JSONException {
		interface R{
			String msg = "msg";
		}
		String msg = response.getString(R.msg);
		this.parseAndSaveUserJSONObject(response);
		((NetListener)mListener).onSuccess(msg);
	}
	public static interface NetListener extends EtTask.NetListener{
		public void onSuccess(String msg);
	}
}
