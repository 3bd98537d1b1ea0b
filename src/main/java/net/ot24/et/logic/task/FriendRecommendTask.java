/*
 * Posts a set of numbers to the server's "friend.recommend" method and, on success, calls the
 * listener with an empty message without reading the response.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.Set;

import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendRecommendTask extends BaseTask {
	
	/**
	 * Must be non-null before initParamsRequest runs, since it is iterated there.
	 */
	Set<String> nums;

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(String msg);
	}

	public FriendRecommendTask(Context context, Set<String> nums) {
		super(context, "friend/recommend", true);
		D.i(nums);
		this.nums = nums;
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "friend.recommend");

		JSONObject paramsJSONObject = new JSONObject();

		JSONArray jarray = new JSONArray();
		
		// The array follows the Set's own iteration order, so the order of the numbers sent
		// depends on the Set implementation passed in.
		for (String num : nums) {
			jarray.put(num);
		}

		paramsJSONObject.put("friends", jarray);

		request.put("param", paramsJSONObject);
	}

	@Override
	public void onSuccess(final JSONObject response) throws JSONException {
		((NetListener) mListener).onSuccess("");
	}

}
