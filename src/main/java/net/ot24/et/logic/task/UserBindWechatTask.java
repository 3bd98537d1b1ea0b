/*
 * Binds an account to WeChat by sending an app id and a code to user.bind.wechat. On success, the
 * returned data object is passed to the BaseTask helper parseAndSaveUserJSONObject. The server msg
 * then goes to the listener. No progress is shown.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBindWechatTask extends BaseTask {

    /**
     * Sent under the keys appId and code exactly as received.
     */
    String appId;
    String code;

    public UserBindWechatTask(Context context, String appId, String code) {
        super(context, "user/bind/wechat", false);
        this.appId = appId;
        this.code = code;
    }

    @Override
    public void initParamsRequest(JSONObject object) throws JSONException {
        object.put("method", "user.bind.wechat");
        JSONObject param = new JSONObject();
        param.put("appId", appId);
        param.put("code", code);
        object.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        String msg = object.getString("msg");
        JSONObject data = object.getJSONObject("data");
        // The user data is handled before the listener is notified, so the listener runs after the
        // save step.
        parseAndSaveUserJSONObject(data);
        String status = "";
        if (data.has("status")) {
            status = data.optString("status");
        }
        ((NetListener) mListener).onSuccess(msg);
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess(String message);
    }
}
