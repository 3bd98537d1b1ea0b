/*
 * Asks the server for the current attendance calendar and copies the reply into local storage. The
 * request carries no parameters. `onSuccess` does the work in this order: it replaces all stored
 * `SignHead` rows, writes the summary counts and the start and now dates to `LogicSetting`, and
 * rebuilds the `SignData` table as 30 day rows counted from the start date. It then stores the
 * optional readme and winners text and calls the listener. `mListener` is cast to the nested
 * `NetListener`, so callers must supply that type.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.SignData;
import net.ot24.et.logic.entity.SignHead;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:签到信息查询接口
 * 
 */
public class AttendanceQueryTask extends BaseTask {

	public AttendanceQueryTask(Context context, boolean needShow) {
		super(context, "sqt001/attendance/query", needShow);
		setCancelable(true);
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "attendance.query");

		JSONObject param = new JSONObject();

		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		// 签到头像
		List<SignHead> SignList = new ArrayList<SignHead>();
		// If the "headimg" key is absent, `getJSONArray` throws before any stored row is deleted.
		// An empty array clears the stored heads and saves none.
		JSONArray dataArr = response.getJSONArray("headimg");
		// The whole `SignHead` table is cleared first, so the saves below replace it rather than
		// add to it.
		Et.DB.deleteByWhere(SignHead.class, null);
		if (dataArr != null && dataArr.length() > 0) {
			for (int i = 0; i < dataArr.length(); i++) {
				JSONObject subObj = (JSONObject) dataArr.get(i);
				String signImg = subObj.getString("img");
				String signUrl = subObj.getString("url");
				SignHead signItem = new SignHead(signImg, signUrl);
				SignList.add(signItem);
			}
			for (SignHead item : SignList) {
				Et.DB.save(item);
			}
		}

		// 签到统计
		JSONObject summary = response.getJSONObject("summary");
		String continuation = summary.getString("continuation");
		String signdays = summary.getString("signdays");
		LogicSetting.setSignKeepDays(continuation);
		LogicSetting.setSignAllDays(signdays);

		// 签到开始时间，当前时间
		String startTime = response.getString("start");
		String nowTime = response.getString("now");
		LogicSetting.setSignStartTime(startTime);
		LogicSetting.setSignTodayTime(nowTime);

		// `Date.valueOf` only accepts the yyyy-[m]m-[d]d form. Any other start or now string
		// throws `IllegalArgumentException`, and this happens after the heads and settings above
		// have already been written.
		Date mStartTime = Date.valueOf(startTime);
		Date mNowTime = Date.valueOf(nowTime);
		Calendar mCalendarStartTime = Calendar.getInstance();
		mCalendarStartTime.setTime(mStartTime);
		Calendar mCalendarNowTime = Calendar.getInstance();
		mCalendarNowTime.setTime(mNowTime);

		// This pattern must match the keys of the "signin" object, because each day's formatted
		// string is used as the lookup key.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// 签到
		List<SignData> SignDataList = new ArrayList<SignData>();
		JSONObject signin = response.getJSONObject("signin");
		// The old rows are cleared before the loop. If a "signin" entry lacks "type" or "prize",
		// the table stays empty.
		Et.DB.deleteByWhere(SignData.class, null);
		Calendar signKey;
		String signResult;
		SignData signItem;
		String mType;
		String mPrize;
		JSONObject mSignResult;

		// Builds exactly 30 rows, one for each day from start+0 to start+29. A day found in
		// "signin" keeps the server's type and prize. A missing day gets type "-1" if it lies
		// after now, otherwise "0", and prize "0" in both cases. Example: if now is start+5, a
		// missing start+3 gets "0" and a missing start+10 gets "-1".
		for (int i = 0; i < 30; i++) {
			// A fresh `Calendar` is reset to the start date on each pass, so `i` is an absolute
			// offset. `Calendar.add` rolls over month and year ends correctly.
			signKey = Calendar.getInstance();
			signKey.setTime(mStartTime);
			signKey.add(Calendar.DATE, i);
			signResult = sdf.format(signKey.getTime());
			if (signin.has(signResult)) {
				mSignResult = signin.getJSONObject(signResult);
				mType = mSignResult.getString("type");
				mPrize = mSignResult.getString("prize");
				signItem = new SignData(signResult, mType, mPrize);
			} else {
				// `after` is strict, so a missing entry for the now day itself is stored as "0",
				// not "-1".
				if (signKey.getTime().after(mNowTime)) {
					signItem = new SignData(signResult, "-1", "0");
				} else {
					signItem = new SignData(signResult, "0", "0");
				}
			}

			SignDataList.add(signItem);
		}

		for (SignData item : SignDataList) {
			Et.DB.save(item);
		}

		// The refresh flag is true on every successful parse in this task.
		boolean isReresh = true;
		// 更新用户信息
		Et.DB.update(mUser);

		// The "readme" and "winners" keys are optional. When one is absent, the earlier stored
		// value is kept.
		if (response.has("readme")) {
			String readme = response.getString("readme");
			LogicSetting.setSignConstruction(readme);
		}

		if (response.has("winners")) {
			String readme = response.getString("winners");
			LogicSetting.setSignWinners(readme);
		}
		((NetListener) mListener).onSuccess(isReresh);

	}

	/**
	 * Callers receive only the refresh flag; the parsed data is read back from storage.
	 */
	public static interface NetListener extends EtTask.NetListener {
		public void onSuccess(boolean isRefresh);
	}

}
