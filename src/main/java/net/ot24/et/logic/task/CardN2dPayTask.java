/*
 * Redeems a card by password with card.n2d.pay. The constructor stores the password and one extra
 * key/value pair, initParamsRequest sends them as pwd, extendkey and extendval, and onSuccess
 * passes the response msg to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CardN2dPayTask extends BaseTask {

	private String cardPwd;
	private String extendKey;
	private String extendVal;

	public CardN2dPayTask(Context context, String pwd, String extendKey, String extendVal, boolean needShow) {
		super(context, "card/n2d/pay", needShow);
		this.cardPwd = pwd;
		this.extendKey = extendKey;
		this.extendVal = extendVal;		
		setCancelable(false);
	}

	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String result);
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "card.n2d.pay");
		JSONObject param = new JSONObject();
		param.put("pwd", cardPwd);
		// The extra pair is sent under the fixed names extendkey and extendval, not as a key of
		// its own in param.
		param.put("extendkey", extendKey);
		param.put("extendval", extendVal);
		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		String msg = response.getString("msg");
		((NetListener) mListener).onSuccess(msg);
	}
}
