/*
 * Reads the egg activity state through "activity.egg.get", stores the free times, integral, rule
 * and last values in LogicSetting, and passes them to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryInfoTask extends BaseTask {
	
	String num;
	String freetimes;
	String integral;
	String rule;
	String pwd;
	String last;

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(String mFreetimes, String mIntegral, String mRule, String mLast);
	}

	public LotteryInfoTask(Context context) {
		super(context,"activity/egg/get", true);
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "activity.egg.get");
		JSONObject param = new JSONObject();
		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		// All four reads happen before any LogicSetting write, so a missing key throws and leaves
		// the stored values as they were.
		freetimes = response.getString("freetimes");
		integral = response.getString("integral");
		rule = response.getString("rule");
		last = response.getString("last");
		LogicSetting.putLotteryFreetimes(freetimes);
		LogicSetting.putLotteryIntegral(integral);
		LogicSetting.putLotteryRule(rule);
		// Unlike LotteryEggTask, this task neither reads a point value nor updates the user row.
		LogicSetting.putLotteryLast(last);
		((NetListener) mListener).onSuccess(freetimes, integral, rule, last);
	}

}
