/*
 * Sends the old and new passwords to user.pwd.change and reports the server message to the
 * listener. The task is non-cancelable, and bShowProgress decides whether progress is shown.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PwdChangeTask extends BaseTask {

    /**
     * Both passwords are put into the request exactly as given, with no local checks.
     */
    private String mOld;
    private String mNew;

    public PwdChangeTask(Context context, String oldPwd, String newPwd,
            boolean bShowProgress) {
        super(context, "user/pwd/change", bShowProgress);
        mOld = oldPwd;
        mNew = newPwd;
        setCancelable(false);
    }

    @Override
    public void initParamsRequest(JSONObject object) throws JSONException {
        object.put("method", "user.pwd.change");
        JSONObject param = new JSONObject();
        param.put("old", mOld);
        param.put("new", mNew);
        object.put("param", param);
    }

    /**
     * The listener is called before the console print, so an exception thrown by the listener
     * skips the print.
     */
    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        String msg = object.getString("msg");
        ((NetListener) mListener).onSuccess(msg);
        System.out.println("ModifyPwdTask onSuccess --> " + msg);
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess(String message);
    }
}
