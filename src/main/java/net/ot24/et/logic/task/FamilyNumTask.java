/*
 * Queries the family numbers with app.family.num using an empty param object, and passes only the
 * response msg string to the listener; no other response field is read or stored.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyNumTask extends BaseTask {

	public FamilyNumTask(Context context,  boolean needShow) {
		super(context, "app/family/num", needShow);
		setCancelable(false);
	}

	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String result);
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "app.family.num");
		JSONObject param = new JSONObject();
		// An empty param object is still added rather than left out.
		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		String msg = response.getString("msg");

		((NetListener) mListener).onSuccess(msg);
	}
}
