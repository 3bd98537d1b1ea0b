package net.ot24.mwall.task;

import android.content.Context;

import net.ot24.et.task.EtTask;
import net.ot24.mwall.entity.AppInfo;
import net.ot24.mwall.util.AppInfoUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one app's details from the server with the appinfo.get method, showing a progress
 * dialog. It builds an AppInfo from the reply with page number 0 and syncs its download state with
 * AppInfoUtils. It passes the result to the listener only if the listener implements
 * onGetAppInfoTaskListener.
 */
public class GetAppInfoTask extends BaseTask {

	private final String packageName;

	public GetAppInfoTask(Context context, String packageName) {
		super(context, "query", true);
		this.packageName = packageName;
	}

	@Override
	protected void handlerTop(JSONObject data) {

	}

	@Override
	protected void initParamsRequest(JSONObject json) throws JSONException {
		json.put("method", "appinfo.get");
		JSONObject pramjson = new JSONObject();
		pramjson.put("pack", packageName);
		json.put("param", pramjson);

	}

	@Override
	protected void onSuccess(JSONObject data) throws JSONException {
		// Every field is read with getString or getInt, so a missing key throws a JSONException
		// that BaseTask logs, and no callback follows; page number is 0 because the app is not
		// part of a list page.
		AppInfo aif = new AppInfo(Integer.parseInt(data.getString("id")),
				data.getString("title"), data.getString("message"),
				data.getString("icon"), data.getString("download"),
				data.getString("downnum"), data.getString("worth"),
				data.getString("install"), data.getString("pack"),
				data.getString("size"), data.getString("ver"),
				getImagesField(data), 0, data.getInt("code"),
				data.getString("unit"));

		aif = AppInfoUtils.SyncAppDownloadStat(mContext, aif);
		if (mListener instanceof onGetAppInfoTaskListener) {
			((onGetAppInfoTaskListener) mListener).onSuccess(aif);
		}
	}

	/**
	 * Joins the image URLs with a trailing ";", so ["a","b"] gives "a;b;"; no "images" key gives
	 * "". If a JSONException is thrown partway, the URLs joined before it are kept.
	 */
	private String getImagesField(JSONObject data) {
		String images = "";
		if (data.has("images")) {
			try {
				JSONArray Applist;
				Applist = data.getJSONArray("images");
				for (int i = 0; i < Applist.length(); i++) {
					String image = Applist.getString(i);
					images = images + image + ";";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return images;
	}

	public interface onGetAppInfoTaskListener extends EtTask.NetListener {
		public void onSuccess(AppInfo aif);
	}
}
