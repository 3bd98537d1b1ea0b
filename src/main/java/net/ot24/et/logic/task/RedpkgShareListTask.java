/*
 * Fetches the share list through redpkg.share.list with an empty param object. The reply is
 * handled the same way as in the share-done task: an optional "share" array replaces the stored
 * RedpkgShareList rows and triggers a user update. The required "msg" string is saved via
 * LogicSetting and returned to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.RedpkgShareList;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取得红包分享列表.跟RedpkgShareDoneTask都返回同样的内容.
 */
public class RedpkgShareListTask extends BaseTask {
    public RedpkgShareListTask(Context context, boolean needShow) {
        super(context, "redpkg/share/list", needShow);
        setCancelable(false);
    }

    @Override
    public void initParamsRequest(JSONObject param) throws JSONException {
        param.put("method", "redpkg.share.list");
        JSONObject mParam = new JSONObject();
        param.put("param", mParam);
    }

    @Override
    public void onSuccess(JSONObject responseJSONObject) throws JSONException {

        if (responseJSONObject.has("share")) {
            // Entries are collected in memory first, so a parse error leaves the existing rows in
            // place.
            List<RedpkgShareList> mRedpkgShareList = new ArrayList<RedpkgShareList>();
            JSONArray mRedpkgShares = responseJSONObject.getJSONArray("share");
            if (mRedpkgShares != null && mRedpkgShares.length() > 0) {
                for (int j = 0; j < mRedpkgShares.length(); j++) {
                    JSONObject mSubObj = (JSONObject) mRedpkgShares.get(j);

                    String mId = mSubObj.getString("id");
                    String mMsg = mSubObj.getString("msg");
                    String mIcon = mSubObj.getString("icon");
                    String mUri = mSubObj.getString("uri");

                    RedpkgShareList BannerAdNewItem = new RedpkgShareList(mId, mMsg, mIcon, mUri);
                    mRedpkgShareList.add(BannerAdNewItem);
                }
            }

            // The delete runs only after the whole array has parsed; the new entries are then
            // saved one by one in array order.
            Et.DB.deleteByWhere(RedpkgShareList.class, null);
            for (RedpkgShareList item : mRedpkgShareList)
                Et.DB.save(item);

            Et.DB.update(mUser);
        }

        // "msg" is read after any database writes, so a missing "msg" throws only once the share
        // rows have been replaced.
        String msg = responseJSONObject.getString("msg");
        LogicSetting.setChargeShareMsg(msg);
        ((NetListener) mListener).onSuccess(msg);
    }

    public interface NetListener extends EtTask.NetListener {
        void onSuccess(String msg);
    }
}
