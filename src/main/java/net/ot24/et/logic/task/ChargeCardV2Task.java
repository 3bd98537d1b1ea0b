/*
 * Builds a card recharge request the same way as ChargeCardTask but on the pay/card/v2 path, and
 * adds local caching on success. onSuccess reads type and msg, rebuilds the stored RedpkgShareList
 * rows when the response has a share key, and updates the current user record. It then saves msg
 * through LogicSetting and calls the listener with both type and msg.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.RedpkgShareList;
import net.ot24.et.task.EtTask;
import net.ot24.util.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeCardV2Task extends BaseTask {
    String num;
    String pwd;
    String extendkey="";
    String extendval="";
    String pid;

    public ChargeCardV2Task(Context context, String num, String pwd, String extendkey, String extendval) {
        super(context, "pay/card/v2", true);
        this.num=num;
        this.pwd=pwd;
        this.extendkey=extendkey;
        this.extendval=extendval;
    }

    public ChargeCardV2Task(Context context, String num, String pwd, String pid) {
        super(context, "pay/card/v2", true);
        this.num=num;
        this.pwd=pwd;
        this.pid = pid;
    }

    public ChargeCardV2Task(Context context, String num, String pwd) {
        super(context, "pay/card/v2", true);
        this.num=num;
        this.pwd=pwd;
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "pay.card.v2");
        JSONObject param = new JSONObject();
        param.put("num", num);
        param.put("pwd",pwd);
        // As in ChargeCardTask, a non-null pid overrides extendkey/extendval and sends the fixed
        // renewal key with the pid as value.
        if (pid != null) {
            param.put("extendkey", "upid_renew");
            param.put("extendval", pid);
        } else {
            if (Strings.notEmpty(extendval)) {
                param.put("extendkey", extendkey);
                param.put("extendval", extendval);
            }
        }
        request.put("param", param);
    }


    @Override
    public void onSuccess(JSONObject responseData) throws JSONException {
        String msg = responseData.getString("msg");
        // type is required here; a response without it throws before any caching or callback
        // happens.
        String type = responseData.getString("type");

        List<RedpkgShareList> mRedpkgShareList = new ArrayList<RedpkgShareList>();
        // The share key gates the whole cache refresh; when it is absent, the stored share rows
        // and the user record are left as they were.
        if (responseData.has("share")) {
            JSONArray mRedpkgShares = responseData.getJSONArray("share");
            if (mRedpkgShares != null && mRedpkgShares.length() > 0) {
                for (int i = 0; i < mRedpkgShares.length(); i++) {
                    JSONObject mSubObj = (JSONObject) mRedpkgShares.get(i);
                    String mId = "";
                    String mMsg = "";
                    String mIcon = "";
                    String mUri = "";
                    mId = mSubObj.getString("id");
                    mMsg = mSubObj.getString("msg");
                    mIcon = mSubObj.getString("icon");
                    mUri = mSubObj.getString("uri");
                    RedpkgShareList BannerAdNewItem = new RedpkgShareList(mId, mMsg, mIcon, mUri);
                    mRedpkgShareList.add(BannerAdNewItem);
                }
            }

            // The deletion runs only after every share entry has parsed without error, so a
            // malformed entry throws and leaves the stored rows untouched.
            Et.DB.deleteByWhere(RedpkgShareList.class, null);
            for (RedpkgShareList item : mRedpkgShareList) {
                Et.DB.save(item);
            }

            Et.DB.update(mUser);
        }

        // msg is stored whether or not a share key was present, so the setting holds the msg of
        // the latest successful response.
        LogicSetting.setChargeShareMsg(msg);
        ((NetListener)mListener).onSuccess(type, msg);
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess(String type, String result);
    }
}
