/*
 * Sends reg.manu with the country and number, then branches on the "verify" field of the reply. A
 * value of "0" means the reply carries user data, which is parsed and saved. Any other value is
 * kept in Et.MDB_2 under "verify". Both msg and verify then go to the listener.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.Et;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.D;

import org.json.JSONException;
import org.json.JSONObject;

public class RegManuTask extends BaseTask {

    String country , num;

    public RegManuTask(Context context, String country, String num) {
        super(context, "reg/manu", true);
        this.country = country;
        this.num = num;
    }

    @Override
    public void initParamsRequest(JSONObject param) throws JSONException {
        param.put("method", "reg.manu");
        JSONObject mParam = new JSONObject();
        mParam.put("country", country);
        mParam.put("num", num);
        // changeMaxMsgId is applied to the outer request object before the param object is
        // attached, and the whole request is then logged.
        changeMaxMsgId(param, country, num);
        param.put("param", mParam);
        D.i("RegManuTask initParamsRequest = " + param.toString());
    }

    @Override
    public void onSuccess(JSONObject responseJSONObject) throws JSONException {
        String msg = responseJSONObject.getString("msg");
        String verify = responseJSONObject.getString("verify");
        // For example, verify "0" saves the user, while verify "1" only stores "1" under "verify".
        if ("0".equals(verify)) {
            parseAndSaveUserJSONObject(responseJSONObject);
        } else {
            Et.MDB_2.put("verify", verify);
        }

        ((NetListener) mListener).onSuccess(msg, verify);
    }

    public interface NetListener extends EtTask.NetListener {
        /**
         * @param msg 服务器返回的提示信息
         * @param verify 为"0"时已保存用户资料, 否则存入MDB_2
         */
        void onSuccess(String msg, String verify);
    }
}
