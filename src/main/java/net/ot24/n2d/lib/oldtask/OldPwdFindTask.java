/*
 * Password-recovery request to the old server: it sends t=findpwd with the phone number inside a
 * req object and, on a successful reply, notifies the listener's onSuccess.
 */
package net.ot24.n2d.lib.oldtask;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OldPwdFindTask extends OldBaseTask {
	String mPhone;
	private JSONObject req = null;
	public OldPwdFindTask(Context ctx, String num) {
        super(ctx, "", true);
		mPhone = num;
	}

	@Override
	protected void initParamsRequest(JSONObject object) throws JSONException {
		req = new JSONObject();
		req.put("t", "findpwd");
		req.put("num", mPhone);
		object .put("req", req);
	}
	
	/**
	 * mListener is cast to this class's NetListener, so callers must register a listener of that
	 * type or the cast throws.
	 */
	@Override
	protected void onSuccess(JSONObject jsonObject) throws JSONException {
       ((NetListener) mListener).onSuccess();
	}
	
	public interface NetListener extends EtTask.NetListener {
		void onSuccess();
	}

}
