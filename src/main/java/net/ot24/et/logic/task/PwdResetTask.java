/*
 * Resets a password using a mobile number, a temporary code and the new password, through
 * user.pwd.reset. Progress is always shown and the task cannot be cancelled. The listener receives
 * only the server msg.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class PwdResetTask extends BaseTask {

    /**
     * All three fields are sent unchanged as mobile, tmpcode and passwd.
     */
    private String mobile;
    private String tmpcode;
    private String passwd;

    public PwdResetTask(Context context, String mobile, String tmpcode,
            String passwd) {
        super(context, "user/pwd/reset", true);
        this.mobile = mobile;
        this.tmpcode = tmpcode;
        this.passwd = passwd;
        this.setCancelable(false);
    }

    @Override
    public void initParamsRequest(JSONObject object) throws JSONException {
        object.put("method", "user.pwd.reset");
        JSONObject param = new JSONObject();
        param.put("mobile", mobile);
        param.put("tmpcode", tmpcode);
        param.put("passwd", passwd);
        object.put("param", param);
    }

    /**
     * Nothing is stored locally on success; only the message is forwarded.
     */
    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        String msg = object.getString("msg");
        ((NetListener) mListener).onSuccess(msg);
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess(String message);
    }

}
