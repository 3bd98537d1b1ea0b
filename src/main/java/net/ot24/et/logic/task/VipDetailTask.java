/*
 * Loads the VIP detail page through "vip.detail" and unpacks it into plain strings and arrays for
 * the listener. These are a title, a table of describe rows, the level, a button name and jump
 * target, and the need list and readme of both the "renew" and "upgrade" sections. If the reply
 * also has a "vip" object, its grade, limit, limit message and vipnum list are copied to mUser and
 * passed to Et.DB.update. Only "vip" is optional; every other field read here is required.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.Et;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipDetailTask extends BaseTask{

	public VipDetailTask(Context context) {
		super(context,"vip/detail",true);
	}
	public void initParamsRequest(JSONObject request) throws JSONException {
		interface Params {
			String method = "vip.detail";
		}
		request.put("method", Params.method);
		JSONObject param = new JSONObject();
		request.put("param",param);

	}
	public void onSuccess(JSONObject response) throws JSONException {
		interface R{
			String title = "title";
			String describe = "describe";
			/**
			 * Holds the same key as title, but is read from each describe item, while title is
			 * read from the top level of the reply.
			 */
			String title2 = "title";
			String body = "body";
			String attr = "attr";
			String level = "level";
			String btname = "btname";
			String btjump = "btjump";
			String renew = "renew";
			String need = "need";
			String readme = "readme";
			String upgrade = "upgrade";
			String vip = "vip";
			String grade = "grade";
			String viplimit = "viplimit";
			String limitmsg = "limitmsg";
			String vipnum = "vipnum";
		}
		String title = response.getString(R.title);
		// The describe array is read twice, once to size the table and once to fill it. Each item
		// becomes a row with title, body and attr in columns 0, 1 and 2, so two items give a 2 by
		// 3 table.
		String describeStrs[][] = new String[response.getJSONArray(R.describe).length()][3];
		JSONArray describe = response.getJSONArray(R.describe);
		for(int i = 0;i<describe.length();i++){
			JSONObject item = describe.getJSONObject(i);
			describeStrs[i][0] = item.getString(R.title2);
			describeStrs[i][1] = item.getString(R.body);
			describeStrs[i][2] = item.getString(R.attr);
		}
		String level = response.getString(R.level);
		String btname = response.getString(R.btname);
		String btjump = response.getString(R.btjump);
		JSONObject extendJson = response.getJSONObject(R.renew);
		JSONArray extendNeedJson = extendJson.getJSONArray(R.need);
		// The renew section's need list always has 4 slots, read from indexes 0 to 3. A need array
		// with fewer than 4 entries throws JSONException, and entries after the fourth are
		// ignored.
		String extendNeed[] = new String[4];
		for(int i=0;i<extendNeed.length;i++)extendNeed[i] = extendNeedJson.getString(i);
		String extendReadme = extendJson.getString(R.readme);
		
		JSONObject upgradeJson = response.getJSONObject(R.upgrade);
		JSONArray upgradeNeedJson = upgradeJson.getJSONArray(R.need);
		// The upgrade need list is read the same way but with exactly 3 slots, indexes 0 to 2.
		String upgradeNeed[] = new String[3];
		for(int i=0;i<upgradeNeed.length;i++)upgradeNeed[i] = upgradeNeedJson.getString(i);
		String upgradeReadme = upgradeJson.getString(R.readme);

		if (response.has(R.vip)) {
			JSONObject vipObj = response.getJSONObject(R.vip);
			String grade = vipObj.getString(R.grade);
			String viplimit = vipObj.getString(R.viplimit);
			String limitmsg = vipObj.getString(R.limitmsg);

			JSONArray vipnum = vipObj.getJSONArray(R.vipnum);
			String vipNum[] = new String[vipnum.length()];
			String vipNums ="";
			for (int i = 0; i < vipnum.length(); i++) {
				vipNum[i] = vipnum.getString(i);
				// Same flattening as in UserGetSqt001Task: ["8","9"] becomes "8;9;".
				vipNums += vipNum[i]+";";
			}

			mUser.setVip(grade);
			mUser.setViplimit(viplimit);
			mUser.setLimitmsg(limitmsg);
			mUser.setVipnum(vipNums);

			Et.DB.update(mUser);
		}
		((NetListener)mListener).onSuccess(title,describeStrs,level,btname,btjump,extendNeed,extendReadme,upgradeNeed,upgradeReadme);
	}
	public static interface NetListener extends EtTask.NetListener{
		public void onSuccess(String title,String describeStrs[][],String level,String btname,String btjump,String extendNeed[],String extendReadme,String upgradeNeed[],String upgradeReadme);
	}
}
