/*
 * Loads one page of the app list with the list.get method and refreshes the cached top list.
 * onSuccess replaces the stored AppInfo rows for the page number in the reply. It saves each new
 * row after syncing its download state, then hands the page to the listener. handlerTop runs first
 * when the reply has a top object: it replaces every TopItem and calls onTopUpdated. The three
 * network hooks report failures through onError with codes from FailReason.
 */
package net.ot24.mwall.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Mwall;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;
import net.ot24.mwall.entity.AppInfo;
import net.ot24.mwall.entity.TopItem;
import net.ot24.mwall.util.AppInfoUtils;
import net.ot24.mwall.util.FailReason;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetListTask extends BaseTask {

	/**
	 * Stays -1 until the constructor sets it; it is sent as a string in the request.
	 */
	private int mPagenumber = -1;

	public GetListTask(Context context, int pagenum, boolean isShowProcess) {
		super(context, "list", isShowProcess);
		mPagenumber = pagenum;
	}

	@Override
	protected void initParamsRequest(JSONObject json) throws JSONException {
		json.put("method", "list.get");
		JSONObject pramjson = new JSONObject();
		pramjson.put("pagenum", mPagenumber + "");
		json.put("param", pramjson);
	}

	@Override
	protected void onSuccess(JSONObject data) throws JSONException {

		// Uses the page number from the reply, not the one requested. Page 0 or below, or a
		// missing key, changes nothing and calls back nothing.
		if (data.has("pagenum") && data.has("list")) {
			int pageNo = Integer.parseInt(data.getString("pagenum"));
			if (pageNo > 0) {
				// Old rows for the page are deleted before the new ones are saved. If the list
				// comes back empty, the page ends up with no rows and the listener is not called.
				Mwall.DB.deleteByWhere(AppInfo.class, "pageNo =" + pageNo);
				List<AppInfo> appinfoList = handlerAppInfo(data, pageNo);
				if (appinfoList != null && appinfoList.size() > 0) {
					if (mListener instanceof onGetListTaskListener) {
						((onGetListTaskListener) mListener).onSuccess(
								appinfoList, pageNo);
					}
				}
			}
		}
	}

	/**
	 * Builds, syncs, returns and saves each list entry in order. A JSONException stops the loop,
	 * but the rows already saved stay in the database and in the returned list.
	 */
	private List<AppInfo> handlerAppInfo(JSONObject data, int pageNo) {

		List<AppInfo> appinfoList = new ArrayList<AppInfo>();
		AppInfo aif;
		try {
			JSONArray jArray = data.getJSONArray("list");
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json = jArray.getJSONObject(i);
				aif = buildAppInfo(json, pageNo);
				aif = AppInfoUtils.SyncAppDownloadStat(mContext, aif);
				appinfoList.add(aif);
				Mwall.DB.save(aif);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appinfoList;
	}

	/**
	 * String fields that are missing become "" and a missing code becomes 0 through the helpers
	 * below; the id string is parsed to an int.
	 */
	private AppInfo buildAppInfo(JSONObject json, int pageNo)
			throws NumberFormatException, JSONException {
		AppInfo ai = new AppInfo(Integer.parseInt(getJSONString(json, "id")),
				getJSONString(json, "title"),
				getJSONString(json, "message"), getJSONString(json, "icon"),
				getJSONString(json, "download"),
				getJSONString(json, "downnum"),
				getJSONString(json, "worth"),
				getJSONString(json, "install"),
				getJSONString(json, "pack"), getJSONString(json, "size"),
				getJSONString(json, "ver"), getImagesField(json), pageNo,
				getJSONInt(json, "code"), getJSONString(json, "unit"));
		return ai;
	}

	private String getJSONString(JSONObject json, String key) {
		String value = "";
		try {
			value = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	private int getJSONInt(JSONObject json, String key) {
		int value = 0;
		try {
			value = json.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Same joining as in GetAppInfoTask: each URL followed by ";", and "" when there are no
	 * images.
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

	@Override
	protected void handlerTop(JSONObject data) {
		// Needs both "list" and "ver". An empty list returns before the delete, so the cached top
		// list and its version stay as they were, and onTopUpdated is not called.
		if (data.has("list") && data.has("ver")) {
			try {
				String ver = data.getString("ver");
				JSONArray toplist = data.getJSONArray("list");
				if(toplist.length()<1){
					return;
				}
				// A null condition deletes every TopItem row; every new row then gets the same
				// ver, which getTopVer later reads from the first row.
				Mwall.DB.deleteByWhere(TopItem.class, null);
				for (int i = 0; i < toplist.length(); i++) {
					D.i(toplist);
					JSONObject orijson = toplist.getJSONObject(i);
					Mwall.DB.save(new TopItem(ver, orijson.getString("title"),
							orijson.getString("icon"), orijson
									.getString("type"), orijson
									.getString("typevalue")));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even if a JSONException stopped the loop partway, so the listener can be told
			// of a partly saved top list.
			if (mListener instanceof onGetListTaskListener) {
				((onGetListTaskListener) mListener).onTopUpdated();
			}
		} 
	}

	public interface onGetListTaskListener extends EtTask.NetListener {
		public void onSuccess(List<AppInfo> appInfoList, int pageNo);
		public void onTopUpdated();
	}
	@Override
	public void dialogNoNetworkException() {
		if(mListener instanceof onGetListTaskListener){
			((onGetListTaskListener) mListener).onError("0", "", FailReason.getErrorMsg(0));
		}
	}

	@Override
	public void dialogHttpException(String errorInfo) {
		if(mListener instanceof onGetListTaskListener){
			((onGetListTaskListener) mListener).onError("1", "", FailReason.getErrorMsg(1));
		}
	}

	@Override
	public void dialogNetException() {
		if(mListener instanceof onGetListTaskListener){
			((onGetListTaskListener)mListener).onError("1", "", FailReason.getErrorMsg(1));
		}
	}
}
