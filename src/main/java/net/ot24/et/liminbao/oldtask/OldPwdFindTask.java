package net.ot24.et.liminbao.oldtask;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OldPwdFindTask extends OldBaseTask {

	
	public interface NetListener extends EtTask.NetListener {
		void onSuccess();
	} 
	
	String mPhone;
	private JSONObject req = null;

	public OldPwdFindTask(Context context, String phone) {
		super(context, "", true);
		mPhone = phone;
	}

	

	@Override
	protected void initParamsRequest(JSONObject request) throws JSONException {
		req = new JSONObject();
		req.put("t", "findpwd");
		req.put("num", mPhone);
		

		request.put("req", req);
	}
	
	@Override
	protected void onSuccess(JSONObject response) throws JSONException {
		((NetListener)mListener).onSuccess();
	}


}
