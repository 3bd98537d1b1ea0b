/*
 * Reports a package event to the server through the "event" method, with no dialogs on network or
 * common errors. The request carries the action code and package name given to the constructor.
 * When the reply's data has an "action", that value and the original package name go to the
 * listener's onSuccess.
 */
package net.ot24.mwall.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTask  extends BaseTask{
	private String mActiontype=null;
	private String mPackName=null;
	public EventTask(Context context,String Actiontype,String packName) {
		super(context, "event", false);
		this.setShowDialogWhenNetError(false);
		this.setShowDialogWhenCommonError(false);
		mActiontype=Actiontype;
		mPackName=packName;
	}

	@Override
	protected void handlerTop(JSONObject data) {
	}
	
	@Override
	protected void initParamsRequest(JSONObject json) throws JSONException {
		json.put("method", "event");

		JSONObject p = new JSONObject();
		p.put("action", mActiontype);
		p.put("pack", mPackName);
		json.put("param", p);
	}

	@Override
	protected void onSuccess(JSONObject data) throws JSONException {
		// A reply without "action" ends the task with no callback; the listener must implement
		// EventTask.NetListener, or the cast fails.
		if(data.has("action")){
			String action=data.getString("action");
			((NetListener) mListener).onSuccess(action,mPackName);
		}
	}
	
	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String action,String packageName);
	}

}
