/*
 * Asks the server for the recommendation text for one package name and passes that text to the
 * listener. The name given to the constructor is sent as "name", and the reply's text is read from
 * a nested object.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MallRecommendTask extends BaseTask {
    private String pack;
    private String message = "";

    public MallRecommendTask(Context context, boolean needShow, String pack) {
        super(context, "mall/recommend", needShow);
        this.pack = pack;
        // Whether the request can be cancelled follows needShow.
        setCancelable(needShow);
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "mall.recommend");
        JSONObject param = new JSONObject();
        param.put("name", pack);
        request.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        parseMessage(response);
        ((NetListener) mListener).onSuccess(message);
    }

    /**
     * Reads the string at response.describe.describe. If either key is missing, getString throws
     * JSONException and message keeps its empty default.
     */
    void parseMessage(JSONObject response) throws JSONException {
        JSONObject describe = response.getJSONObject("describe");
        message = describe.getString("describe");
    }

    public static interface NetListener extends EtTask.NetListener {
        public void onSuccess(String message);
    }
}
