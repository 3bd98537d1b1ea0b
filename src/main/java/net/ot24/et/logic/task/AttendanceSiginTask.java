/*
 * Sends a sign-in for one date, then refreshes the same local attendance data as the query task.
 * That data is the head images, the summary counts, the start and now dates, the 30-day `SignData`
 * calendar, and the readme and winners text. The reply's "hit" string and "prize" array are read
 * before anything is stored and are passed straight to the listener. If either key is missing,
 * `onSuccess` throws before any table or setting changes.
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
 * 功能:签到接口
 * 
 */
public class AttendanceSiginTask extends BaseTask {
	/**
	 * This is the date string sent as the "date" parameter, passed through unchanged from the
	 * constructor.
	 */
	String Data;

	public AttendanceSiginTask(Context context, String Data, boolean needShow) {
		super(context, "sqt001/attendance/signin", needShow);
		setCancelable(true);
		this.Data = Data;
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "attendance.signin");

		JSONObject param = new JSONObject();

		param.put("date", Data);

		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		// These two are read first, so a reply without them fails before the delete calls below
		// run.
		String mHit = response.getString("hit");
		JSONArray mPrizeArray = response.getJSONArray("prize");

		// 签到头像
		List<SignHead> SignList = new ArrayList<SignHead>();
		JSONArray dataArr = response.getJSONArray("headimg");
		// The head table is replaced as a whole. An empty "headimg" array leaves it empty.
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
		
		
		// Both dates must be in the yyyy-[m]m-[d]d form. Otherwise `Date.valueOf` throws after the
		// summary and dates have already been saved to `LogicSetting`.
		Date mStartTime = Date.valueOf(startTime);
		Date mNowTime = Date.valueOf(nowTime);
		Calendar mCalendarStartTime = Calendar.getInstance();
		mCalendarStartTime.setTime(mStartTime);
		Calendar mCalendarNowTime = Calendar.getInstance();
		mCalendarNowTime.setTime(mNowTime);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		// 签到
		List<SignData> SignDataList = new ArrayList<SignData>();
		JSONObject signin = response.getJSONObject("signin");
		// Clearing happens before the loop, so a bad "signin" entry leaves no day rows at all.
		Et.DB.deleteByWhere(SignData.class, null);
		Calendar signKey;
		String signResult;
		SignData signItem;
		String mType;
		String mPrize;
		JSONObject mSignResult;
		
		// Same 30-day rule as the query task. A server entry is kept as given. A missing day after
		// now becomes type "-1", and any other missing day becomes "0", each with prize "0".
		// Example: with now at start+2, a missing start+2 is "0" and a missing start+7 is "-1".
		for (int i = 0; i < 30; i++) {
			// Each pass starts from the start date again, so day `i` never depends on the previous
			// pass.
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

		// 更新用户信息
		Et.DB.update(mUser);

		// The optional readme and winners texts only overwrite the stored values when their keys
		// are present.
		if (response.has("readme")) {
			String readme = response.getString("readme");
			LogicSetting.setSignConstruction(readme);
		}

		if (response.has("winners")) {
			String readme = response.getString("winners");
			LogicSetting.setSignWinners(readme);
		}
		((NetListener) mListener).onSuccess(mHit, mPrizeArray);
	}

	/**
	 * The listener receives the raw hit value and prize array exactly as they arrived.
	 */
	public static interface NetListener extends EtTask.NetListener {
		public void onSuccess(String hit, JSONArray prizeArray);
	}
}
