/*
 * Fetches the grouped banner ads, using a version number to skip unchanged data. The request sends
 * the stored banner version. When the reply's "ver" differs, each group becomes one `BannerVer`
 * row and each banner inside it becomes one `BannerAdNew` row. Both tables are replaced, images of
 * type "2" start downloading, and the new version is stored. The listener gets whether the tables
 * changed, together with the full response.
 */
package net.ot24.et.logic.task;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.BannerAdNew;
import net.ot24.et.logic.entity.BannerVer;
import net.ot24.et.logic.task.tools.DownBannerResTask;
import net.ot24.et.task.EtTask;
import net.ot24.util.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:查询互动公告广告
 * 
 */
public class BannerAdNewTask extends BaseTask {
	public BannerAdNewTask(Context context, boolean needShow) {
		super(context, "banner/ad", needShow);
		setCancelable(true);
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "banner.ad");

		JSONObject param = new JSONObject();
		// This is the version saved after the last reply that differed, so the server can compare
		// it with its own.
		param.put("ver", LogicSetting.getBannerVer());

		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		boolean isReresh = false;// 用于是否刷新页面

		String ver = response.getString("ver");
		// When the version matches, nothing is parsed or stored and the listener gets false.
		if (Strings.notEquals(ver, LogicSetting.getBannerVer())) {
			JSONArray dataArr = response.getJSONArray("banner");
			JSONArray mArrayBanners = new JSONArray();
			List<BannerVer> BannerVerList = new ArrayList<BannerVer>();
			List<BannerAdNew> BannerAdNewList = new ArrayList<BannerAdNew>();

			if (dataArr != null && dataArr.length() > 0) {
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject subObj = (JSONObject) dataArr.get(i);
					String mVer = subObj.getString("ver");
					// The group's position is stored as a string, so group order survives in the
					// table; for example, the third group gets "2".
					BannerVer BannerVerItem = new BannerVer(mVer, i + "");
					BannerVerList.add(BannerVerItem);

					JSONArray mBanners = subObj.getJSONArray("banners");
					if (mBanners != null && mBanners.length() > 0) {
						for (int j = 0; j < mBanners.length(); j++) {
							JSONObject mSubObj = (JSONObject) mBanners.get(j);
							String mType = mSubObj.getString("type");
							String imgUrl = mSubObj.getString("imgUrl");
							String redirectUrl = mSubObj
									.getString("redirectUrl");
							BannerAdNew BannerAdNewItem = new BannerAdNew(
									mVer, mType, imgUrl, redirectUrl);
							BannerAdNewList.add(BannerAdNewItem);

							int mJ = j;
							Log.i("see", "mj===" + mJ);
							// 在这里去下载广告图片
							if (Strings.equals("2", mType)) {
								// Only type "2" banners are downloaded. The tag carries the group
								// index, not the banner index, so every banner in group 0 shares
								// "call0".
								new DownBannerResTask(mContext, imgUrl, "call"
										+ i).execute();
							}
						}
					}
				}
				// The tables are only replaced when at least one group arrived. An empty "banner"
				// array keeps the old rows, but the new version below is still saved.
				Et.DB.deleteByWhere(BannerVer.class, null);
				for (BannerVer item : BannerVerList) {
					Et.DB.save(item);
				}
				Et.DB.deleteByWhere(BannerAdNew.class, null);
				for (BannerAdNew item : BannerAdNewList) {
					Et.DB.save(item);
				}

				isReresh = true;
				// 更新用户信息
				Et.DB.update(mUser);
			}
			// The version is saved even when no rows were written, so the same version is not
			// fetched again.
			LogicSetting.setBannerVer(ver);
		}
		((NetListener) mListener).onSuccess(isReresh, response);
	}

	public static interface NetListener extends EtTask.NetListener {
		public void onSuccess(boolean isRefresh, JSONObject response);
	}
}
