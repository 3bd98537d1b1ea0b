/*
 * Registers a nickname through "rongyun.reg". Before notifying the listener, it copies the token,
 * group id and group name from the reply into LogicSetting. Every field of the reply is optional:
 * a missing key leaves the matching setting untouched, and msg falls back to "".
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.task.EtTask;
import net.ot24.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public class RongYunRegTask extends BaseTask{
    /**
     * The "" default is always replaced by the constructor argument, null included.
     */
    String nickname = "";

    public RongYunRegTask(Context context, String nickname) {
        super(context,"rongyun/reg",true);
        this.nickname = nickname;
    }
    @Override
    protected void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "rongyun.reg");
        JSONObject param = new JSONObject();
        param.put("nickname", nickname);
        request.put("param", param);
    }

    @Override
    protected void onSuccess(JSONObject response) throws JSONException {
        interface R{
            String msg = "msg";
        }
        String msg = "";
        if (response.has(R.msg))msg =  response.getString(R.msg);
        if (response.has("token")) {
            String token = response.getString("token");
            // A token that Strings.notEmpty rejects is not stored. groupid and groupname below are
            // stored whatever their value, as long as the key exists.
            if (Strings.notEmpty(token)) LogicSetting.setRongYunToken(token);
        }

        // 加入群
        if (response.has("groupid")) {
            String groupid = response.getString("groupid");
            LogicSetting.setRongYunGroupId(groupid);
        }

        if (response.has("groupname")) {
            String groupname = response.getString("groupname");
            LogicSetting.setRongYunGroupName(groupname);
        }

        ((NetListener)mListener).onSuccess(msg);
    }
    public static interface NetListener extends EtTask.NetListener {
        void onSuccess(String msg);
    }
}
