/*
 * Fetches "vip.config" and collects the "b" string of each object in the reply's "content" array
 * into list, which is then given to the listener. parseMessage appends to that field, so entries
 * keep the order of the array. A reply without "content" throws JSONException before the listener
 * runs.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipConfigTask extends BaseTask{
	/**
	 * Created once per instance and never cleared, so it grows if onSuccess runs more than once on
	 * the same task.
	 */
	private List<String> list = new ArrayList<String>();

	public VipConfigTask(Context context, boolean needShow) {
        super(context,"vip/config",needShow);
        setCancelable(needShow);
    }

	public void initParamsRequest(JSONObject request) throws JSONException {
		interface P{
			String method = "vip.config";
		}
		request.put("method", P.method);
		JSONObject param = new JSONObject();
		request.put("param",param);
	}

	public void onSuccess(JSONObject response) throws JSONException {
		parseMessage(response);
		((NetListener)mListener).onSuccess(list);
	}

	void parseMessage(JSONObject response) throws JSONException{
		interface R{
			String content = "content";
			String b = "b";
		}
		JSONArray dataArr = response.getJSONArray(R.content);
		
		if (dataArr != null && dataArr.length() > 0) {
			for (int j = 0; j < dataArr.length(); j++) {
				// Every entry must be a JSON object holding "b": a plain value throws
				// ClassCastException, and a missing "b" throws JSONException.
				JSONObject subObj = (JSONObject) dataArr.get(j);
				String body = subObj.getString(R.b);
				list.add(body);
			}
		}
	}
	
	public static interface NetListener extends EtTask.NetListener{
		public void onSuccess(List<String> list);
	}
}
