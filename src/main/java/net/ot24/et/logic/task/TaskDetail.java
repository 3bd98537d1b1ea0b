/*
 * Fetches details for a given list of GiftTask objects via "task.detail" and writes the returned
 * fields back onto those same objects. initParamsRequest sends their ids and indexes each task by
 * id in map. onSuccess looks up every returned item in that map, so it relies on initParamsRequest
 * having run first on the same instance. Updated tasks are collected in list, each passed to
 * Et.DB.update, and the list is handed to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.Et;
import net.ot24.et.logic.entity.GiftTask;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskDetail extends BaseTask {
	List<GiftTask> tasks;
	/**
	 * list and map are filled in place and never cleared, so running the same instance twice keeps
	 * the entries from the first run.
	 */
	List<GiftTask> list = new ArrayList<GiftTask>();
	Map<String,GiftTask> map = new HashMap<String,GiftTask>();

	public TaskDetail(Context context,List<GiftTask> tasks,boolean bs) {
		super(context,"task/detail",bs);
		this.tasks = tasks;
	}

	interface P {
		String method = "task.detail";

		interface Param {
			String taskids = "taskids";
		}
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", P.method);
		JSONObject paramsJSONObject = new JSONObject();
		JSONArray arr = new JSONArray();
		for (GiftTask task : tasks) {
			arr.put(task.getId());
			// If two tasks share an id, the id is sent twice but map keeps only the later task.
			map.put(task.getId(),task);
		}
		paramsJSONObject.put(P.Param.taskids, arr);
		request.put("param", paramsJSONObject);
	}

	interface R {
		String list = "list";
		String id = "id";
		String title = "title";
		String gift = "gift";
		String status = "status";
		String content = "content";
		String description = "description";
	}

	@Override
	public void onSuccess(JSONObject responseData) throws JSONException {
		JSONArray jSONArray = responseData.getJSONArray(R.list);
		
		for (int i = 0; i < jSONArray.length(); i++) {
			JSONObject obj = jSONArray.getJSONObject(i);
			String id = obj.getString(R.id);
			String title = obj.getString(R.title);
			String gift = obj.getString(R.gift);
			String status = obj.getString(R.status);
			String content = obj.getString(R.content);
			String description = obj.getString(R.description);
			
			// The order of items in the reply's "list" sets the order of the list given to the
			// listener. Tasks the reply leaves out are neither updated nor passed on.
			GiftTask task = map.get(id);
			task.setTitle(title);
			task.setGift(gift);
			task.setStatus(status);
			task.setContent(content);
			task.setDescription(description);
			task.setClientStatus(1);
			list.add(task);
			Et.DB.update(task);
		}
		((NetListener)mListener).onSuccess(list);
	}

	public static interface NetListener extends EtTask.NetListener {
		public void onSuccess(List<GiftTask> list);
	}
}
