/*
 * Fetches the bottom alliance banners along with a wait time. It stores the wait time and the
 * moment it was received. It rewrites the `BannerAlliance` table from the reply, clearing it when
 * the list is empty, starts downloads for images of type "2", and saves the version before telling
 * the listener to refresh. No version comparison is made, so every reply rewrites the table.
 */
package net.ot24.et.logic.task;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.BannerAlliance;
import net.ot24.et.logic.task.tools.DownLoadBannerAllianceTask;
import net.ot24.et.task.EtTask;
import net.ot24.util.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:查询底部公告广告
 * 
 */
public class BannerAllianceTask extends BaseTask {
	public BannerAllianceTask(Context context, boolean needShow) {
		super(context, "banner/alliance", needShow);
		setCancelable(true);
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "banner.alliance");

		JSONObject param = new JSONObject();
		param.put("ver", LogicSetting.getBannerAllianceVer());

		request.put("param", param);
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {

		// An absent "waitTime" key throws. A value that is not a number is only logged, and the
		// previous wait time is kept.
		String waitTime = response.getString("waitTime");

		try {
			long lWait = Long.parseLong(waitTime);
			LogicSetting.setWaitTime(lWait);
		} catch (Exception e) {
			Log.i("see", "存储出错了");
		}

		String ver = response.getString("ver");

		List<BannerAlliance> BannerAllianceList = new ArrayList<BannerAlliance>();
		JSONArray dataArr = response.getJSONArray("banners");
		boolean isReresh;
		// Both branches set the flag to true and update the user. The only difference is whether
		// new rows are saved after the clear.
		if (dataArr != null && dataArr.length() > 0) {
			for (int i = 0; i < dataArr.length(); i++) {
				JSONObject subObj = (JSONObject) dataArr.get(i);
				String type = subObj.getString("type");
				String imgUrl = subObj.getString("imgUrl");
				String redirectUrl = subObj.getString("redirectUrl");
				BannerAlliance BannerAllianceItem = new BannerAlliance(type,
						imgUrl, redirectUrl);
				BannerAllianceList.add(BannerAllianceItem);
				
				//下载图片
				if(Strings.equals("2", type)){
					new DownLoadBannerAllianceTask(mContext, imgUrl).execute();
				}
			}
			// The new list is built in full before the delete, so an entry missing "type",
			// "imgUrl" or "redirectUrl" throws with the old rows still in place.
			Et.DB.deleteByWhere(BannerAlliance.class, null);
			for (BannerAlliance item : BannerAllianceList) {
				Et.DB.save(item);
			}

			isReresh = true;
			// 更新用户信息
			Et.DB.update(mUser);
		} else {
			Et.DB.deleteByWhere(BannerAlliance.class, null);

			isReresh = true;
			// 更新用户信息
			Et.DB.update(mUser);
		}
		// 记住现在的时间
		LogicSetting.setWaitTimeStartTime(System.currentTimeMillis());// 更新时间同步

		// The start timestamp is recorded just before this on every success, even when "waitTime"
		// failed to parse, so the wait is measured from this reply.
		LogicSetting.setBannerAllianceVer(ver);
		((NetListener) mListener).onSuccess(isReresh);
	}

	/**
	 * Both `onSuccess` paths here pass true.
	 */
	public static interface NetListener extends EtTask.NetListener {
		public void onSuccess(boolean isRefresh);
	}
}
