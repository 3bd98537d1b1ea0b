/*
 * Opens an egg through "activity.egg.open" and stores the returned free times, integral, rule and
 * last values in LogicSetting. The point value is saved on the user row, and the message and the
 * four values go to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryEggTask extends BaseTask {
	
	/**
	 * These fields hold the latest parsed reply, so they are overwritten on each success.
	 */
	String msg;
	String freetimes;
	String point;
	String integral;
	String rule;
	String last;

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(String msg,String mFreetimes, String mIntegral, String mRule, String mLast);
	}

	public LotteryEggTask(Context context) {
		super(context,"activity/egg/open", false);
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "activity.egg.open");
		JSONObject param = new JSONObject();
		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		msg = response.getString("msg");
		freetimes = response.getString("freetimes");
		integral = response.getString("integral");
		rule = response.getString("rule");
		last = response.getString("last");
		// All keys are read before any write, so a reply missing any of them throws JSONException
		// and leaves both the settings and the user unchanged.
		point = response.getString("point");
		LogicSetting.putLotteryFreetimes(freetimes);
		LogicSetting.putLotteryIntegral(integral);
		LogicSetting.putLotteryRule(rule);
		LogicSetting.putLotteryLast(last);
		// Only the point goes to the user row; the other values live in LogicSetting.
		mUser.setPoint(point);
		Et.DB.update(mUser);
		
		((NetListener) mListener).onSuccess(msg,freetimes, integral, rule, last);
	}

}
