/*
 * Asks reg.option for registration settings, sending an "upgrade" object with country "CN" and the
 * old uid and password kept in LogicSetting. If the reply holds "upgrade", that object is saved as
 * user data and nothing else is read. Otherwise the optional "p", "sms" and "wap" sections are
 * copied into Et.MDB_2 under fixed keys. The reply's "msg" is read first and goes to the listener
 * in both branches.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.task.tools.BeginRegUtils;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.EtR;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.Runtimes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegOptionTask extends BaseTask {
	
	/**
	 * These arrays are filled only in the non-upgrade branch and stay null when their section is
	 * absent.
	 */
	String[] regOrders = null;
	String[] smsChecks = null;

	public RegOptionTask(Context context) {
		super(context, "reg/option", false);
		setCancelable(true);
		setProcessMessage(Runtimes.getContext().getString(EtR.getStringId("reg_resources")));
	}

	@Override
	public void initParamsRequest(JSONObject param) throws JSONException {
		param.put("method", "reg.option");
		JSONObject mParam = new JSONObject();
		JSONObject upgrade = new JSONObject();
		upgrade.put("country", "CN");
		upgrade.put("uid", LogicSetting.getOldSqtUid());
		upgrade.put("pwd", LogicSetting.getOldSqtPwd());
		mParam.put("upgrade", upgrade);
		param.put("param", mParam);
	}

	@Override
	public void onSuccess(JSONObject responseJSONObject) throws JSONException {
		String msg = responseJSONObject.getString("msg");

		// 返回升级的用户资料时直接保存
		if (responseJSONObject.has("upgrade")) {
			JSONObject upgrade = responseJSONObject.getJSONObject("upgrade");
			parseAndSaveUserJSONObject(upgrade);
		}
		// 获取注册选项
		else {
			// 获取网关选项排列
			if (responseJSONObject.has("p")) {
				JSONArray regOrder = responseJSONObject.getJSONArray("p");
				if(regOrder != null) {
					try {
						// If a JSONException occurs partway through, the array keeps the entries
						// read so far, has null in the rest, and is still stored. For example, a
						// three-element "p" that fails at index 2 stores two values and a null.
						regOrders = new String[regOrder.length()];
						for(int i = 0; i < regOrder.length(); i++) {
							regOrders[i] = regOrder.getString(i);
						}
					} catch (JSONException e) {
						Exceptions.ignore(e);
					}
					Et.MDB_2.put("regOrders", regOrders);
				}
			}

			// 获取短信相关选项
			if (responseJSONObject.has("sms")) {
				JSONObject regSms = responseJSONObject.getJSONObject("sms");
				// Once "sms" is present, num, safe, query, wait and check are all required; a
				// missing one throws before anything from this section is stored.
				String smsNum = regSms.getString("num");
				String smsSafe = regSms.getString("safe");
				String smsQuery = regSms.getString("query");
				String smsWait = regSms.getString("wait");

				JSONArray smsCheck = regSms.getJSONArray("check");
				try {
					smsChecks = new String[smsCheck.length()];
					for(int i = 0; i < smsCheck.length(); i++) {
						smsChecks[i] = smsCheck.getString(i);
					}
				} catch (JSONException e) {
					Exceptions.ignore(e);
				}
				
				Et.MDB_2.put("smsChecks", smsChecks);
				Et.MDB_2.put("smsNum", smsNum);
				// The SMS number is also kept in the static BeginRegUtils.mSmsNum, not only in
				// Et.MDB_2.
				BeginRegUtils.mSmsNum = smsNum;
				Et.MDB_2.put("smsSafe", smsSafe);
				Et.MDB_2.put("smsQuery", smsQuery);
				Et.MDB_2.put("smsWait", smsWait);
			}

			// 获取WAP相关选项
			if (responseJSONObject.has("wap")) {
				// Once "wap" is present, url, retry, query and wait are all required; the four
				// values are stored only after all have been read.
				JSONObject regWap = responseJSONObject.getJSONObject("wap");
				String wapUrl = regWap.getString("url");
				String wapRetry = regWap.getString("retry");
				String wapQuery = regWap.getString("query");
				String wapWait = regWap.getString("wait");

				Et.MDB_2.put("wapUrl", wapUrl);
				Et.MDB_2.put("wapRetry", wapRetry);
				Et.MDB_2.put("wapQuery", wapQuery);
				Et.MDB_2.put("wapWait", wapWait);
			}
		}

		((NetListener) mListener).onSuccess(msg);
	}

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(String msg);
	}
}
