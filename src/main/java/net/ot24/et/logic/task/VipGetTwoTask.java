/*
 * Fetches "vip.get" and builds one Vip from grade, expire, rank, hour, day and the "family" array,
 * then gives that Vip to the listener. parseMessage stores the result in the vip field, so it has
 * to run before the listener call in onSuccess reads that field. Nothing is written to mUser or
 * Et.DB.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.logic.entity.Vip;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipGetTwoTask extends BaseTask{
	private Vip vip;

	public VipGetTwoTask(Context context, boolean needShow) {
        super(context,"vip/get",needShow);
		setCancelable(needShow);
    }

	public void initParamsRequest(JSONObject request) throws JSONException {
		interface P{
			String method = "vip.get";
		}
		request.put("method", P.method);
		JSONObject param = new JSONObject();
		request.put("param",param);
	}

	public void onSuccess(JSONObject response) throws JSONException {
		parseMessage(response);
		((NetListener)mListener).onSuccess(vip);
	}

	void parseMessage(JSONObject response) throws JSONException{
		interface R{
			String grade = "grade";
			String expire = "expire";
			String rank = "rank";
			String hour = "hour";
			String day = "day";
			String family = "family";
		}
		String grade = response.getString(R.grade);
		String expire = response.getString(R.expire);
		String rank = response.getString(R.rank);
		String hour = response.getString(R.hour);
		String day = response.getString(R.day);

		List<String> list = new ArrayList<String>();
		JSONArray dataArr = response.getJSONArray(R.family);

		if (dataArr != null && dataArr.length() > 0) {
			for (int j = 0; j < dataArr.length(); j++) {
				// Each family entry is converted with toString, so numbers or nested objects
				// become strings instead of causing an error.
				list.add(dataArr.get(j).toString());
			}
		}

		vip = new Vip(grade,expire,rank,list,hour,day);
	}
	
	public static interface NetListener extends EtTask.NetListener{
		public void onSuccess(Vip vip);
	}
}
