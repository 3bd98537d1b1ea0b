/*
 * Cancels a package by id: the comboId given to the constructor is sent as "pid", and the reply's
 * "msg" string goes to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageCancelTask extends BaseTask{

	public PackageCancelTask(Context context,String comboId) {
		// Always passes true for the flag that the other tasks take from needShow.
		super(context, "package/cancel", true);
		mComboId=comboId;
	}
	
	String mComboId;

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "package.cancel");
		JSONObject params=new JSONObject();
		params.put("pid", mComboId);
		request.put("param", params);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		String resp = response.getString("msg");
		((Listener) mListener).onSuccess(resp);
	}
	
	/**
	 * This listener is named Listener, not NetListener, so mListener must implement this interface
	 * or the cast in onSuccess fails.
	 */
	public static interface Listener extends EtTask.NetListener{
		public void onSuccess(String msg);
	}
}
