package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipnumTask extends BaseTask {

	private String[] mNums;

	public VipnumTask(Context context, String[] nums, boolean needShow) {
		super(context, "vip/num", needShow);
		this.mNums = nums;
	}

	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String msg, String[] vipnums);
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "vip.num");
		JSONObject param = new JSONObject();
		JSONArray vipnum = new JSONArray();
		for (String num : mNums) {
			vipnum.put(num);
		}
		param.put("vipnum", vipnum);
		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		JSONArray vipnum = response.getJSONArray("vipnum");
		String[] vipnums = new String[vipnum.length()];
		for (int i = 0; i < vipnum.length(); i++) {
			vipnums[i] = vipnum.getString(i);
		}
		((NetListener) mListener).onSuccess(response.getString("msg"), vipnums);
	}
}
