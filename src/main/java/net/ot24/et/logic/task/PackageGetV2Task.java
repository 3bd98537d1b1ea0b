/*
 * Calls package.get.sqt001 with an empty param object and maps each element of the response's
 * "detail" array to a Receive holding an id and a name. The filled list is then handed to the
 * listener. parseMessage writes into the instance list, so the listener receives the same list
 * object the task holds.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.logic.entity.Receive;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageGetV2Task extends BaseTask{

	/**
	 * Entries are only ever appended here, by parseMessage.
	 */
	List<Receive> list = new ArrayList<Receive>();
	
	public PackageGetV2Task(Context context , boolean needShow) {
		super(context , "pacakge/get/sqt001", needShow);
		setCancelable(needShow);
	}
	
	@Override
	public void initParamsRequest(JSONObject param) throws JSONException {
		param.put("method", "package.get.sqt001");
		JSONObject mParam = new JSONObject();
		param.put("param", mParam);
	}

	@Override
	public void onSuccess(JSONObject responseJSONObject) throws JSONException {
		parseMessage(responseJSONObject);
		((NetListener) mListener).onSuccess(list);
	}
	
	public interface NetListener extends EtTask.NetListener {
		void onSuccess(List<Receive> list);
	}
	
	void parseMessage(JSONObject responseJSONObject) throws JSONException{
		JSONArray dataArr = responseJSONObject.getJSONArray("detail");
        if (dataArr != null && dataArr.length() > 0) {
            for (int j = 0; j < dataArr.length(); j++) {
            	JSONObject subObj = (JSONObject) dataArr.get(j);
            	Receive entity = new Receive();
            	// Key "s" gives the id and key "e" the name; a missing key throws JSONException.
            	String id = subObj.getString("s");
            	String name = subObj.getString("e");
            	entity.setId(id);
            	entity.setName(name);
            	list.add(entity);
            }
        }
	}
}
