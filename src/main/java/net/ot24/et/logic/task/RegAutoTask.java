/*
 * Submits reg.auto with the country, number and uuid given to the constructor. On success it saves
 * the user data if the response has a "user" key, then passes the server's "msg" to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegAutoTask extends BaseTask {

    String country , uuid , num;

    public RegAutoTask(Context context, String country, String mNum, String uuid) {
        super(context, "reg/auto", false);
        this.country = country;
        this.num = mNum;
        this.uuid = uuid;
        setCancelable(false);
    }

    @Override
    public void initParamsRequest(JSONObject param) throws JSONException {
        param.put("method", "reg.auto");
        JSONObject mParam = new JSONObject();
        mParam.put("country", country);
        mParam.put("num" , num);
        mParam.put("uuid", uuid);
        param.put("param", mParam);
    }

    @Override
    public void onSuccess(JSONObject responseJSONObject) throws JSONException {
        // "msg" is read first, so a reply lacking it throws before any user data is saved.
        String msg = responseJSONObject.getString("msg");
        if (responseJSONObject.has("user"))
            parseAndSaveUserJSONObject(responseJSONObject);

        ((NetListener) mListener).onSuccess(msg);
    }

    public interface NetListener extends EtTask.NetListener {
        void onSuccess(String msg);
    }
}
