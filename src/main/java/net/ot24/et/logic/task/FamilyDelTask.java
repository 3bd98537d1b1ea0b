/*
 * Removes family numbers with app.family.delete: the JSONArray given to the constructor is sent as
 * param.num, and the response msg is passed to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyDelTask extends BaseTask {

	JSONArray delNum = null;
	JSONArray delNums = new JSONArray();

	public FamilyDelTask(Context context, JSONArray removeNum, boolean needShow) {
		super(context, "app/family/delete", needShow);
		this.delNum = removeNum; 
		
		setCancelable(false);
	}

	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String result);
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "app.family.delete");
		JSONObject param = new JSONObject();
		
		
		// The array object itself is put into param, so changes made to it before the request is
		// built are included.
		param.put("num", delNum);
		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		String msg = response.getString("msg");
		((NetListener) mListener).onSuccess(msg);
	}
}
