/*
 * Shared base for the wall's HTTP tasks on top of EtTask. initCommonRequest fills the common
 * request fields: API level, a running serial number, network type, account, device data and the
 * cached top-list version. handleResponse sends an "error" object to onError. Otherwise it passes
 * an optional "top" object to handlerTop first and then the "data" object to onSuccess, so
 * subclasses implement initParamsRequest, onSuccess and handlerTop.
 */
package net.ot24.mwall.task;

import android.content.Context;

import java.text.ParseException;
import java.util.List;

import net.ot24.et.Mwall;
import net.ot24.et.http.Session;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.mwall.R;
import net.ot24.mwall.WallBuildConfig;
import net.ot24.mwall.entity.AppUserInfo;
import net.ot24.mwall.entity.TopItem;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTask extends EtTask {
	protected Context mContext;
	/**
	 * Shared by all tasks; it starts at a random value from 1000 to 9999 and is incremented before
	 * each request, so a start of 4321 sends "4322" first.
	 */
	static int serial = (int) (1000 + Math.random() * 9000);
	private boolean callBackWhenCommonError = false;

	public BaseTask(Context context, String method, boolean showDialog) {
		super(context, method, showDialog, Session.ZipType.zipLib,
				"STUabcdDEFstABCZhijKLMNgQRY789!.PHIJklmOr2345601uvwxyzGVWXefnopq");
		setProcessMessage("努力加载中...");
		mContext = context;
	}

	@Override
	public EtTask setCallBackWhenCommonError(boolean flag) {
		callBackWhenCommonError = flag;
		return this;
	}

	@Override
	public String getBaseUrl() {
		// Every task posts to the base URL from the app's string resources.
		return mContext.getString(R.string.mwall_baseUrl);
	}

	@Override
	public void initCommonRequest(JSONObject json) throws JSONException {
		json.put("api", WallBuildConfig.API + "");
		// Pre-increment, so the stored start value itself is never sent.
		json.put("serial", ++serial + "");
		json.put("net", Runtimes.Net.get());

		JSONObject ac = new JSONObject();
		ac.put("appkey", AppUserInfo.APPKEY);
		ac.put("userid", AppUserInfo.APPUSERID);
		ac.put("uuid", AppUserInfo.getUuid(mContext));
		json.put("acc", ac);

		JSONObject de = new JSONObject();
		de.put("hash", Runtimes.getHash());
		de.put("os", "1");
		de.put("sdk", Runtimes.Sdk.getVersionCode() + "");
		de.put("token", Runtimes.getUUID(mContext));
		de.put("model", Runtimes.getPhoneModel());
		de.put("imei", Runtimes.Imei.get());
		de.put("imsi", Runtimes.Imsi.get());
		de.put("screen", Runtimes.getScreenSize());
		de.put("mac", Runtimes.getLocalMacAddress());

		json.put("dev", de);

		JSONObject tp = new JSONObject();
		// Tells the server which top-list version is already cached, so it can decide whether to
		// send a new one.
		tp.put("ver", getTopVer());
		json.put("top", tp);
		D.i(json);
	}

	/**
	 * Returns the ver of the first stored TopItem, or "0" when the table is empty or the query
	 * gives null.
	 */
	private String getTopVer() {

		List<TopItem> toplist = Mwall.DB.findAll(TopItem.class);
		String topVer = "0";
		if ((toplist != null) && toplist.size() >= 1) {
			D.i(toplist);
			D.i(toplist.get(0));
			D.i(toplist.get(0).getVer());
			topVer = toplist.get(0).getVer();
		}
		return topVer;
	}

	@Override
	public void handleResponse(JSONObject json) throws JSONException,
			ParseException {
		JSONObject responseJson;
		try {
			// An error reply must carry code, reason and debug; if any of them is missing,
			// getString throws, the catch below only logs it, and onError is not called.
			if (json.has("error")) {
				responseJson = json.getJSONObject("error");
				String code = responseJson.getString("code");
				String reason = responseJson.getString("reason");
				responseJson.getString("debug");
				handleCommonError(code, reason);

			} else {
				// A success reply must carry "data". Any "top" object is handled before onSuccess,
				// so a list task's onTopUpdated fires before its list callback.
				responseJson = json.getJSONObject("data");
				if(json.has("top")){
					handlerTop(json.getJSONObject("top"));
				}
				onSuccess(responseJson);

			}
		} catch (JSONException e) {
			D.i(e);
		}
	}

	private boolean handleCommonError(String code, String reason) {
		// The literal "error" goes in the reason slot and the server's reason goes in the debug
		// slot.
		onError(code, "error", reason);
		return false;

	}

	/**
	 * Called with the response's "top" object whenever one is present; subclasses that don't use
	 * it leave it empty.
	 */
	protected abstract void handlerTop(JSONObject json);

	@Override
	public void dialogNoNetworkException() {
		D.i("dialogNoNetworkException");
	}

	@Override
	public void dialogHttpException(String errorInfo) {
		D.i(errorInfo);
	}

	@Override
	public void dialogNetException() {
		D.i("dialogNetException");
	}
}
