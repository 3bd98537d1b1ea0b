/*
 * Sends "vip.night" without any "param" entry and passes the reply's msg, or "" when it is absent,
 * to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class VipNightTask extends BaseTask {
    public VipNightTask(Context context) {
        super(context,"vip/night",true);
    }

    protected void initParamsRequest(JSONObject request) throws JSONException {
        interface Params {
            String method = "vip.night";
        }
        request.put("method", Params.method);
    }

    interface R {
        String msg = "msg";
    }

    @Override
    protected void onSuccess(JSONObject response) throws JSONException {
        String msg = "";
        if (response.has(R.msg))msg =  response.getString(R.msg);
        ((NetListener)mListener).onSuccess(msg);
    }
    public static interface NetListener extends EtTask.NetListener {
        public void onSuccess(String msg);
    }
}
