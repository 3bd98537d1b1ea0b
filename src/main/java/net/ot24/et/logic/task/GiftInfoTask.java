/*
 * Fetches the gift list through the server's "gift.list" method with empty params, stores the
 * parsed GiftPackage as text in LogicSetting, and then tells the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.GiftPackage;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftInfoTask extends BaseTask {
	
	String hint;
	JSONArray mPackage;

	public interface NetListener extends EtTask.NetListener {
		void onSuccess();
	}

	public GiftInfoTask(Context context) {
		super(context,"gift/list", true);
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "gift.list");
		JSONObject param = new JSONObject();
		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		// The whole response is handed to GiftPackage, and its toString form is what gets stored,
		// not the raw JSON.
		GiftPackage resp = GiftPackage.createFromJSONObject(response);
		String mResp = resp.toString();
		LogicSetting.putGiftPackage(mResp);
		
		((NetListener) mListener).onSuccess();
	}


}
