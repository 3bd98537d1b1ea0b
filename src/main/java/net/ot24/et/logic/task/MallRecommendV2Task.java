/*
 * Calls the mall.recommend.v2 method with the package name as "name" and hands the listener both
 * the "describe" text and a "jump" value. Unlike MallRecommendTask, "describe" is read here as a
 * plain string at the top level of the reply.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MallRecommendV2Task extends BaseTask {
    private String pack;

    public MallRecommendV2Task(Context context, boolean needShow, String pack) {
        super(context, "mall/recommend/v2", needShow);
        this.pack = pack;
        setCancelable(needShow);
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "mall.recommend.v2");
        JSONObject param = new JSONObject();
        param.put("name", pack);
        request.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // Both keys are required; if either is absent getString throws and the listener is not
        // called.
        String message = response.getString("describe");
        String jump = response.getString("jump");
        ((NetListener) mListener).onSuccess(message, jump);
    }

    public static interface NetListener extends EtTask.NetListener {
        public void onSuccess(String message, String jump);
    }
}
