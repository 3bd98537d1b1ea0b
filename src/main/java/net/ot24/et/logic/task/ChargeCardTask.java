/*
 * Submits a card number and password for a card recharge and reports the server's msg string to
 * the NetListener. The constructor used decides the extra key/value pair. A pid makes the request
 * carry a fixed renewal key with the pid as value. A custom extendkey/extendval pair is sent only
 * when extendval is non-empty. The three-argument form sends neither.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;
import net.ot24.util.Strings;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeCardTask extends BaseTask {
    String num;
    String pwd;
    String extendkey="";
    String extendval="";
    String pid;

    public ChargeCardTask(Context context, String num, String pwd, String extendkey, String extendval) {
        super(context, "pay/card", true);
        this.num=num;
        this.pwd=pwd;
        this.extendkey=extendkey;
        this.extendval=extendval;
    }

    public ChargeCardTask(Context context, String num, String pwd, String pid) {
        super(context, "pay/card", true);
        this.num=num;
        this.pwd=pwd;
        this.pid = pid;
    }

    public ChargeCardTask(Context context, String num, String pwd) {
        super(context, "pay/card", true);
        this.num=num;
        this.pwd=pwd;
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "pay.card");
        JSONObject param = new JSONObject();
        param.put("num", num);
        param.put("pwd",pwd);
        // pid takes precedence over extendkey/extendval; for example, with pid "7" the param holds
        // extendkey upid_renew and extendval 7, whatever else was set.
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
        ((NetListener)mListener).onSuccess(msg);
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess(String result);
    }
}
