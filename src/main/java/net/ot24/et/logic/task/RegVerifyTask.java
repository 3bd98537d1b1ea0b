/*
 * Sends "reg.verify" with country, account and password. On a reply it writes the returned
 * "verify" value into Et.MDB_2 and forwards "msg" to the listener. User data in the response goes
 * to parseAndSaveUserJSONObject only when verify is exactly "0".
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.Et;
import net.ot24.et.task.EtTask;
import net.ot24.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public class RegVerifyTask extends BaseTask{
	interface Params {
		String method = "reg.verify";
		interface Param {
			String country = "country";
			String account = "account";
			String passwd = "passwd";
		}
	}
	String country;
	String account;
	String passwd;
	public RegVerifyTask(Context context,String  country, String account ,String pwd) {
		super(context,"reg/verify",true);
		this.country = country;
		this.account = account;
		this.passwd = pwd;
	}
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", Params.method);
		JSONObject param = new JSONObject();
		param.put(Params.Param.country, country);
		param.put(Params.Param.account, account);
		param.put(Params.Param.passwd, passwd);
		request.put("param", param);
	}
	public void onSuccess(JSONObject response) throws JSONException {
		interface R{
			String msg = "msg";
			String verify = "verify";
		}
		String msg = response.getString(R.msg);
		String verify = response.getString(R.verify);
		// Only a value that Strings.notEmpty accepts is written, so otherwise the earlier "verify"
		// entry in Et.MDB_2 is left as it was. Any accepted value, "0" or not, overwrites it.
		if(Strings.notEmpty(verify))Et.MDB_2.put("verify",verify);
		// Any other verify value, for example "1", skips parseAndSaveUserJSONObject but still
		// reaches the listener with msg.
		if("0".equals(verify))this.parseAndSaveUserJSONObject(response);
		((NetListener)mListener).onSuccess(msg);
	}
	public static interface NetListener extends EtTask.NetListener{
		public void onSuccess(String msg);
	}
}
