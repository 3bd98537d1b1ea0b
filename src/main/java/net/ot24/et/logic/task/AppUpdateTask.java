/*
 * Issues an app.upgrade request and, on success, logs the event and calls the listener's
 * no-argument onSuccess without reading anything from the response.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateTask extends BaseTask {

	public AppUpdateTask(Context context) {
		super(context, "app/upgrade", true);
	}

	@Override
	protected void initParamsRequest(JSONObject request) throws JSONException {
		// Only the method name is set; no param object is added to this request.
		request.put("method", "app.upgrade");

	}

	@Override
	protected void onSuccess(JSONObject response) throws JSONException {
		D.i("AppUpdate == " + "onSuccess");
		((NetListener) mListener).onSuccess( );
	}

	public interface NetListener extends EtTask.NetListener {
		public void onSuccess( );
	}
}
