/*
 * Places calls through the server to one or more numbers. The constructor's map, from number to
 * `CallingPeople`, is state shared between the two steps. The request sends the map's keys as the
 * "called" list, and the reply's "phone" values are looked up in the same map. `initParamsRequest`
 * picks the caller number and sends it with the package id, call type and stored bignum version.
 * `onSuccess` either calls `onAsk`, or updates each entry's state text and rate, sums the rates,
 * refreshes the stored bignum mappings, and reports the package name and total rate.
 */
package net.ot24.et.logic.task;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.BigNum;
import net.ot24.et.logic.entity.BigNumNew;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallSipTask extends BaseTask {

	String payment = null;
	String callType = null;
	/**
	 * Keys are unique, so a number is sent once. Insertion order fixes the order of the "called"
	 * array and decides which number is first.
	 */
	LinkedHashMap<String, CallingPeople> phones = null;
	List<BigNumNew> BigNumList = null;

	String callfrom;

	public CallSipTask(Context context, int payment,
			LinkedHashMap<String, CallingPeople> phones, String callType,
			String callfrom) {
		super(context, "call/sip", false);
		setCallBackWhenCommonError(true);
		setCallBackWhenNetError(true);
		this.callType = callType;
		this.payment = payment + "";
		this.phones = phones;
		this.callfrom = callfrom;
	}

	@SuppressWarnings("unused")
	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "call.sip");

		JSONObject paramsJSONObject = new JSONObject();

		// The caller number is chosen in order: the stored answer number from `LogicSetting`, then
		// the user's answer phone, then the uid. Example: an empty setting and a blank answer
		// phone leave the uid.
		String answerPhone = null; // 主叫答录服务的电话号码
		String num = LogicSetting.getAnswerNum();
		if (Strings.isEmpty(num)) {
			answerPhone = mUser.getAnswerPhone();
		} else {
			answerPhone = num;
		}
		// The `trim` check also treats an answer phone made only of spaces as missing.
		if (answerPhone == null || answerPhone.trim().equals("")) {
			answerPhone = mUser.getUid();
		}
		paramsJSONObject.put("caller", answerPhone); // 主叫答录服务的电话号码
		paramsJSONObject.put("from", callfrom);
		JSONArray calledArry = new JSONArray();// 被叫号码
		for (String phone : phones.keySet()) { // 遍历所有待呼的号码，防止同个号码重复拨打
			calledArry.put(phone);
		}
		paramsJSONObject.put("called", calledArry);
		paramsJSONObject.put("payment", "0");
		paramsJSONObject.put("pid", mUser.getPackageId()); // 电话套餐ID
		paramsJSONObject.put("calltype", callType); // 主叫方式
		paramsJSONObject.put("ofs", LogicSetting.getShowNum()); // 归属地显示的期数
		paramsJSONObject.put("bignum_ver", LogicSetting.getBignum_ver());
		// This needs a non-empty map, because `get(0)` on an empty array throws `JSONException`.
		String mCalled = calledArry.get(0).toString();
		JSONObject bignumJSONObject = new JSONObject();
		BigNumList = new ArrayList<BigNumNew>();
		// 转义单引号，防止拼接的查询条件被篡改
		BigNumList = Et.DB.findAllByWhere(BigNumNew.class, "called like '"
				+ mCalled.replace("'", "''") + "'");
		// Without wildcards, `like` matches the whole stored value. When no row matches,
		// `mBindNum` stays empty.
		String mBindNum = "";

		if (!BigNumList.isEmpty() && BigNumList.size() > 0) {
			mBindNum = BigNumList.get(0).getBignum();
		}

		if (Strings.notEmpty(mCalled)) {
			bignumJSONObject.put(mCalled, mBindNum);
		}

		request.put("param", paramsJSONObject);
	}

	@Override
	public void onSuccess(JSONObject responseData) throws JSONException {
		// A value of 1 only triggers `onAsk`. No number is updated and nothing is stored.
		int isAsk = responseData.getInt("isask");
		if (isAsk == 1) {
			((NetListener) mListener).onAsk();
		} else {
			/**
			 * 取出共有部分
			 */
			String packageName = responseData.getString("package");
			JSONObject caller = responseData.getJSONObject("caller");
			// The total starts at the caller rate and each called rate is added to it. Example: a
			// caller rate of 0.1 plus two numbers at 0.2 each gives 0.5.
			double countRate = caller.getDouble("rate");

			/**
			 * 取出号码区
			 */
			int i = 0;
			JSONArray calledArray = responseData.getJSONArray("called");
			for (i = 0; i < calledArray.length(); i++) {
				JSONObject call = calledArray.getJSONObject(i);

				String phone = call.getString("phone");
				// Each reply "phone" must equal a key that was sent. An unknown phone gives null
				// here.
				CallingPeople cp = phones.get(phone);
				/**
				 * 0x100表示成功
				 */
				String state = call.getString("state");
				// `parseInt` reads decimal text, so state 0x101 must arrive as "257". Hex or other
				// non-numeric text throws `NumberFormatException`.
				int nowState = Integer.parseInt(state);
				// 与服务器端协商的错误信息编码,根据state显示不同的信息
				if ((nowState & 0x100) == 0x100 && nowState != 0x1FF) {
					// "callnum" is only read on this branch, so error entries need not carry it.
					String callnum = call.getString("callnum");
					cp.setCallnum(callnum);
					cp.setPhoneState(CallingPeople.PhoneState.call);
					if (nowState == 0x101 || nowState == 0x103) {
						cp.setPhoneStateInfo(Runtimes.getContext().getString(
								EtR.getStringId("call_callback")));
					} else if (nowState == 0x102) {
						cp.setPhoneStateInfo(Runtimes.getContext().getString(
								EtR.getStringId("call_direct")));
					} else {
						cp.setPhoneStateInfo(Runtimes.getContext().getString(
								EtR.getStringId("call_call")));
					}
				} else {
					// 错误的电话号码
					cp.setPhoneState(CallingPeople.PhoneState.err);
					if (nowState == 0x1FF) { // call.state=0x1FF 号码格式不正确
						cp.setPhoneStateInfo(Runtimes.getContext().getString(
								EtR.getStringId("call_number_error")));
					} else if (nowState == 0x200) { // call.state=0x200 频繁呼叫
						cp.setPhoneStateInfo(Runtimes.getContext().getString(
								EtR.getStringId("call_repeat")));
					} else if (nowState == 0x201) { // call.state=0x201 线路繁忙
						cp.setPhoneStateInfo(Runtimes.getContext().getString(
								EtR.getStringId("call_rusy")));
					} else if (nowState == 0x202) { // call.state=0x202
													// 系统限制(不在呼叫范围内)
						cp.setPhoneStateInfo(Runtimes.getContext().getString(
								EtR.getStringId("call_ban")));
					} else if (nowState == 0x204) { // call.state=0x204
													// 被叫号码格式错误
						cp.setPhoneStateInfo(Runtimes.getContext().getString(
								EtR.getStringId("call_number_error")));
					} else {
						cp.setPhoneStateInfo(Runtimes.getContext().getString(
								EtR.getStringId("call_unknown")));
					}
				}

				// The rate is read for failed numbers too, so they still add to the total.
				double rate = call.getDouble("rate");
				countRate += rate;

				cp.setRate(rate);
			}
			// For each key in "bignum", the old `BigNum` row is deleted first. Only non-empty
			// values are saved back, so an empty value removes that mapping.
			if (responseData.has("bignum")) {
				List<BigNum> BigNumList = new ArrayList<BigNum>();
				JSONObject bignum = responseData.getJSONObject("bignum");
				if (bignum.length() > 0) {
					for (i = 0; i <= bignum.length(); i++) {
					}
					try {
						for (Iterator<String> keys = bignum.keys(); keys
								.hasNext();) {
							String key = keys.next();
							String value = bignum.getString(key);

							Et.DB.deleteById(BigNum.class, key);// 先把以前的数据删除
							if (Strings.notEmpty(value)) {
								BigNum mBignumItem = new BigNum(key, value);
								BigNumList.add(mBignumItem);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					for (BigNum item : BigNumList) {
						Et.DB.save(item);
						Log.i("see", "shujugengxin");
					}
					// 更新用户信息
					Et.DB.update(mUser);
				}
			}
			// "bignum1" carries a version, a type and a data object. Values go into `BigNumNew`.
			// When type is "1", each non-empty key's row in the `BigNum` table is deleted as well.
			if (responseData.has("bignum1")) {
				
				JSONObject bignum1 = responseData.getJSONObject("bignum1");
				
				// The version is stored before the data is read, so it advances even if a later
				// step throws.
				LogicSetting.setBignum_ver(bignum1.getString("version"));
				String DBtype = bignum1.getString("type");
				List<BigNumNew> BigNumList = new ArrayList<BigNumNew>();
				JSONObject bignum = bignum1.getJSONObject("data");
				if (bignum.length() > 0) {
					for (i = 0; i <= bignum.length(); i++) {
					}
					try {
						for (Iterator<String> keys = bignum.keys(); keys
								.hasNext();) {
							String key = keys.next();
							String value = bignum.getString(key);
							if (Strings.notEmpty(key)&&Strings.equals(DBtype, "1")) {
								Et.DB.deleteById(BigNum.class,key);// 先把以前的数据删除
							} 
							if (Strings.notEmpty(value)) {
								BigNumNew mBignumItem = new BigNumNew(key, value);
								BigNumList.add(mBignumItem);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					for (BigNumNew item : BigNumList) {
						Et.DB.save(item);
						Log.i("see", "shujugengxin1");
					}
				}
				// 更新用户信息
				Et.DB.update(mUser);
			}

			((NetListener) mListener).onSuccess(packageName, countRate);
		}
	}

	/**
	 * The listener receives exactly one of the two callbacks, depending on "isask".
	 */
	public static interface NetListener extends EtTask.NetListener {
		public void onSuccess(String packageName, double countRate);

		public void onAsk();
	}

}
