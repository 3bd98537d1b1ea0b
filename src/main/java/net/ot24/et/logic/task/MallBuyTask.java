/*
 * Buys a product directly through "mall.buy", sending its id and origin, and passes the server's
 * "msg" to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MallBuyTask extends BaseTask {

	public interface NetListener extends EtTask.NetListener {
		void onSuccess(String msg);
	}

	String mFrom;
	String mId;

	public MallBuyTask(Context context, String id, String from) {
		super(context, "mall/buy", true);
		this.mId = id;
		this.mFrom = from;
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		//#FUNCTION = mall.buy
		//#备注=直接购买商品
		request.put("method", "mall.buy");
		JSONObject param = new JSONObject();
		param.put("id", mId);
		param.put("from", mFrom);
		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		// A reply without "msg" throws JSONException, and the listener is not called.
		String msg = response.getString("msg");
		((NetListener) mListener).onSuccess(msg);
	}

}
