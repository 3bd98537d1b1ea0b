/*
 * Claims the gift for one task id through "task.gift.get" and passes the reply's title and msg to
 * the listener, storing nothing. Both fields are required: if either is missing, JSONException is
 * thrown before the listener is called.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskGiftGetTask extends BaseTask {
	String taskid;

	public TaskGiftGetTask(Context context,String taskid) {
		super(context,"task/gift/get",true);
		this.taskid = taskid;
	}

	interface P {
		String method = "task.gift.get";
		interface Param {
			String taskid = "taskid";
		}
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", P.method);
		JSONObject paramsJSONObject = new JSONObject();
		paramsJSONObject.put(P.Param.taskid, taskid);
		request.put("param", paramsJSONObject);
	}

	interface R {
		String title = "title";
		String msg = "msg";
	}

	@Override
	public void onSuccess(JSONObject responseData) throws JSONException {
		String title = responseData.getString(R.title);
		String msg = responseData.getString(R.msg);
		((NetListener)mListener).onSuccess(title,msg);
	}

	public static interface NetListener extends EtTask.NetListener {
		public void onSuccess(String title,String msg);
	}
}
