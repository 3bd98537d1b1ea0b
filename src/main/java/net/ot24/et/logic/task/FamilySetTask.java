/*
 * Adds a family number with app.family.set and reports the response msg to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilySetTask extends BaseTask {

	private String newNum ;

	public FamilySetTask(Context context, String number, boolean needShow) {
		super(context, "app/family/set", needShow);
		this.newNum = number;
		setCancelable(false);
	}

	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String result);
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "app.family.set");
		JSONObject param = new JSONObject();
	
		// The number is sent as a key of param with an empty string value, so number 123 gives
		// param {"123":""}.
		param.put(newNum, "");
		request.put("param", param);
		
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		String msg = response.getString("msg");
		((NetListener) mListener).onSuccess(msg);
	}
}
