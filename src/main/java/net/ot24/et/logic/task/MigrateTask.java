/*
 * Sends an account and password to the migrate.migrate method and passes the reply's "msg" string
 * to the listener. Cancelling is allowed, and a reply without "msg" throws JSONException and skips
 * the callback.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MigrateTask extends BaseTask {

    private String mAccount, mPwd;

    public MigrateTask(Context context, String account, String pwd,
            boolean needShow) {
        super(context, "migrate/migrate", needShow);
        mAccount = account;
        mPwd = pwd;
        setCancelable(true);
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "migrate.migrate");
        JSONObject param = new JSONObject();
        param.put("account", mAccount);
        // The password goes under the key "passwd", as given, alongside the account.
        param.put("passwd", mPwd);
        request.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        String msg = response.getString("msg");

        ((NetListener) mListener).onSuccess(msg);

    }

    public static interface NetListener extends EtTask.NetListener {
        public void onSuccess(String msg);
    }

}
