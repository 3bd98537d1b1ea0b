/*
 * Claims the gift with the given id through "gift.receive", then stores the returned gift package
 * in LogicSetting and the wallet, plan, gift flag and package list on the user row before passing
 * the server's message to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.GiftPackage;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftReceiveTask extends BaseTask {
	
	String hint;
	JSONArray mPackage;
	String id;

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(String msg);
	}

	public GiftReceiveTask(Context context,String id) {
		super(context,"gift/receive", true);
		this.id = id;
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "gift.receive");
		JSONObject param = new JSONObject();
		param.put("id", id);
		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		// Each getString and getJSONArray call throws JSONException when its key is missing, and
		// all of them run before Et.DB.update, so the user row and the listener are left untouched
		// on a partial reply.
		String msg = response.getString("msg");
		GiftPackage resp = GiftPackage.createFromJSONObject(response);
		String mResp = resp.toString();
		LogicSetting.putGiftPackage(mResp);
		String hasGift = response.getString("hasGift");
		response.getString("hasEnd");
		String mWallet = response.getString("wallet");
		String mPlan = response.getString("plan");
		mUser.setWallet(mWallet);
		// The "plan" value is stored through setAmount.
		mUser.setAmount(mPlan);
		mUser.setHasGift(hasGift);
		JSONArray dataArr = response.getJSONArray("package");
		String mDataArr = dataArr.toString();
		// The package array is kept on the user as its JSON text.
		mUser.setMyPackage(mDataArr);
		Et.DB.update(mUser);
		((NetListener) mListener).onSuccess(msg);
	}

}
