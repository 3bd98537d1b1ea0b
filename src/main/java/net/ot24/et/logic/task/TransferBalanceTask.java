/*
 * Sends "transfer.balance" with a mobile number and an amount, both as strings. It hands the
 * reply's msg, optional sms text and new balance to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.Et;
import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferBalanceTask extends BaseTask{
	String money;
	String mobile;
	public TransferBalanceTask(Context context, String mobile,String money) {
		super(context,"transfer/balance",true);
		this.money = money;
		this.mobile = mobile;
	}
	public void initParamsRequest(JSONObject request) throws JSONException {
		interface Params{
			String method = "transfer.balance";
			interface Param{
				String mobile = "mobile";
				String money = "money";
			}
		}
		request.put("method", Params.method);
		JSONObject param = new JSONObject();
		param.put(Params.Param.mobile, mobile);
		param.put(Params.Param.money, money);
		request.put("param", param);
	}
	public void onSuccess(JSONObject response) throws JSONException {
		interface R{
			String msg = "msg";
			String balance = "balance";
			String sms = "sms";
		}
		String msg = response.getString(R.msg);
		// When the reply has no "balance", the listener gets "0" as the amount while mUser keeps
		// its old amount, and Et.DB.update(mUser) is still called.
		String amount = "0" ;
		if(response.has(R.balance)){
			amount = response.getString(R.balance);
			mUser.setAmount(amount);
		}
		Et.DB.update(mUser);
		
		// sms stays "" when the reply has no such key.
		String sms = "";
		if(response.has(R.sms))sms =  response.getString(R.sms);
		
		((NetListener)mListener).onSuccess(msg,sms,amount);
	}
	public static interface NetListener extends EtTask.NetListener{
		public void onSuccess(String msg,String sms,String amount);
	}
}
