/*
 * Asks the server for Alipay payment info for an amount. The listener receives the returned
 * "payinfo" string and an optional message. The four constructors set the amount and optionally a
 * subject, a renewal package id, or a general extend key/value pair. Body "android" and currency
 * "CNY" are fixed defaults.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;
import net.ot24.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付请求
 */
public class ChargeAlipayTask extends BaseTask {

	String amount;
	String subject = "SQT_PAY";
	String body = "android";
	String currency = "CNY";
	String pid;// 支持续套餐，传入原来的pid
	String extendkey = "";
	String extendval = "";

	public ChargeAlipayTask(Context context, String amount) {
		super(context, "pay/alipay", true);
		this.amount = amount;
	}

	public ChargeAlipayTask(Context context, String amount, String subject) {
		super(context, "pay/alipay", true);
		this.amount = amount;
		this.subject = subject;
	}

	/**
	 * A null subject keeps the default "SQT_PAY"; the other constructors apply no such check.
	 */
	public ChargeAlipayTask(Context context, String amount, String subject,
			String pid) {
		super(context, "pay/alipay", true);
		this.amount = amount;
		if (subject != null) {
			this.subject = subject;
		}
		this.pid = pid;
	}

	// 传入其他值，用于扩展
	public ChargeAlipayTask(Context context, String amount, String subject,
			String extendkey, String extendval) {
		super(context, "pay/alipay", true);
		this.amount = amount;
		if (subject != null) {
			this.subject = subject;
		}
		this.extendkey = extendkey;
		this.extendval = extendval;

	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "pay.alipay");

		JSONObject param = new JSONObject();
		param.put("amount", amount);
		param.put("subject", subject);
		param.put("body", body);
		param.put("currency", currency);
		// A package id takes precedence. It sends "upid_renew" with the pid, and any extend pair
		// is ignored. Otherwise the pair is sent only when `extendval` is non-empty; for example,
		// an `extendval` of "" sends neither key.
		if (pid != null) {
			param.put("extendkey", "upid_renew");// 续套餐：用这个
			param.put("extendval", pid);
		} else if (Strings.notEmpty(extendval)) {
			param.put("extendkey", extendkey);
			param.put("extendval", extendval);
		}

		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		// The message falls back to "无" when absent. "payinfo" is required, and if it is missing
		// `getString` throws before the listener is called.
		String msg = "无";
		if (response.has("msg")) {
			msg = response.getString("msg");
		}
		String payInfo = response.getString("payinfo");

		// 回调
		((NetListener) mListener).onSuccess(msg, payInfo);
	}

	/**
	 * Both strings are passed on exactly as the server sent them.
	 */
	public static interface NetListener extends EtTask.NetListener {
		public void onSuccess(String msg, String payInfo);
	}
}
