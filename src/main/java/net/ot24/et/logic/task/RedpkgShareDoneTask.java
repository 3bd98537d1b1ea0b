/*
 * Reports a finished share through redpkg.share.done with the given share id. When the response
 * carries a "share" array, the stored RedpkgShareList rows are replaced by the entries parsed from
 * it and the user is saved. The top-level "msg" is then stored through
 * LogicSetting.setChargeShareMsg and passed to the listener.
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
 * 分享完成后通知服务器
 */
public class RedpkgShareDoneTask extends BaseTask {

    String shareId;

    public RedpkgShareDoneTask(Context context, String shareId, boolean needShow) {
        super(context, "redpkg/share/done", needShow);
        this.shareId = shareId;
        setCancelable(false);
    }

    @Override
    public void initParamsRequest(JSONObject param) throws JSONException {
        param.put("method", "redpkg.share.done");
        JSONObject mParam = new JSONObject();
        mParam.put("share_id", shareId);
        param.put("param", mParam);
    }

    @Override
    public void onSuccess(JSONObject responseJSONObject) throws JSONException {

        // Without "share", the stored rows and the user are left untouched; an empty array still
        // leads to the delete call with nothing saved afterwards.
        if (responseJSONObject.has("share")) {
            List<RedpkgShareList> mRedpkgShareList = new ArrayList<RedpkgShareList>();
            JSONArray mRedpkgShares = responseJSONObject.getJSONArray("share");
            if (mRedpkgShares != null && mRedpkgShares.length() > 0) {
                for (int j = 0; j < mRedpkgShares.length(); j++) {
                    JSONObject mSubObj = (JSONObject) mRedpkgShares.get(j);

                    // Each element needs id, msg, icon and uri. A missing key throws before any
                    // row is deleted, because parsing finishes before the database is touched.
                    String mId = mSubObj.getString("id");
                    String mMsg = mSubObj.getString("msg");
                    String mIcon = mSubObj.getString("icon");
                    String mUri = mSubObj.getString("uri");

                    RedpkgShareList BannerAdNewItem = new RedpkgShareList(mId, mMsg, mIcon, mUri);
                    mRedpkgShareList.add(BannerAdNewItem);
                }
            }

            Et.DB.deleteByWhere(RedpkgShareList.class, null);
            for (RedpkgShareList item : mRedpkgShareList)
                Et.DB.save(item);

            Et.DB.update(mUser);
        }

        // getString throws when "msg" is absent, and by then the share rows may already have been
        // replaced; the listener is not called in that case.
        String msg = responseJSONObject.getString("msg");
        LogicSetting.setChargeShareMsg(msg);
        ((NetListener) mListener).onSuccess(msg);
    }

    public interface NetListener extends EtTask.NetListener {
        void onSuccess(String msg);
    }
}
