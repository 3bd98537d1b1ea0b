/*
 * Marks messages as read up to a given id with app.msg.allread, sending that id as max_id. It
 * stores the server's unread count when one is returned, then passes msg to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgAllReadTask extends BaseTask {

	private String msgId;

	public MsgAllReadTask(Context context, String maxMsgId, boolean needShow) {
		super(context, "app/msg/allread", needShow);
		this.msgId = maxMsgId;
		setCancelable(false);
	}

	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String result);
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "app.msg.allread");
		JSONObject param = new JSONObject();
		param.put("max_id", msgId);
		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		String msg = response.getString("msg");
		JSONObject data = response.getJSONObject("data");
		// data is required, but unread is optional; without it the stored new-message count is
		// left as it was.
		if (data.has("unread")) {
			String unreadMsg = data.getString("unread");
			LogicSetting.setNewMsgCou(unreadMsg);
		}
		((NetListener) mListener).onSuccess(msg);
	}
}
