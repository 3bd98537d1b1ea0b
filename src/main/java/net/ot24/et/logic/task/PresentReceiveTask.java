/*
 * Claims one gift through gift.get, sending the constructor's id inside the param object. The
 * response is parsed exactly like the gift list: the "package" array is split into received and
 * not-yet-received Receive lists. Each entry carries the top-level hint, and both lists go to the
 * listener.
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

public class PresentReceiveTask extends BaseTask{

	List<Receive> listtrue = new ArrayList<Receive>();
	List<Receive> listfalse = new ArrayList<Receive>();
	/**
	 * The gift id is sent as param.id and is read only when the request parameters are built.
	 */
	private String id;
	
	public PresentReceiveTask(Context context, String id, boolean needShow) {
		super(context, "gift/get", needShow);
		this.id = id;
		setCancelable(false);
	}

	@Override
	public void initParamsRequest(JSONObject param) throws JSONException {
		param.put("method", "gift.get");
		JSONObject mParam = new JSONObject();
		mParam.put("id", id);
		param.put("param", mParam);
	}

	@Override
	public void onSuccess(JSONObject responseJSONObject) throws JSONException {
		parseMessage(responseJSONObject);
		((NetListener) mListener).onSuccess(listtrue , listfalse);
	}
	
	public interface NetListener extends EtTask.NetListener {
		void onSuccess(List<Receive> rece , List<Receive> rece1);
	}
	
	void parseMessage(JSONObject responseJSONObject) throws JSONException{
		String hint = responseJSONObject.getString("hint");
		JSONArray dataArr = responseJSONObject.getJSONArray("package");
        if (dataArr != null && dataArr.length() > 0) {
            for (int j = 0; j < dataArr.length(); j++) {
            	JSONObject subObj = (JSONObject) dataArr.get(j);
            	Receive entity = new Receive();
            	// This local id shadows the field, so parsing leaves the gift id used for the
            	// request untouched.
            	String id = subObj.getString("t");
            	String name = subObj.getString("s");
            	String endtime = subObj.getString("e");
            	String isReceive = subObj.getString("v");
            	entity.setId(id);
            	entity.setName(name);
            	entity.setEndtime(endtime);
            	entity.setReceive(isReceive.equals("true"));
            	entity.setHint(hint);
            	// The split uses an exact, case-sensitive match on "true"; for example, v="false"
            	// and v="1" both land in listfalse.
            	if (isReceive.equals("true")) {
            		listtrue.add(entity);
				}else {
					listfalse.add(entity);
				}
            }
        }
	}

}
