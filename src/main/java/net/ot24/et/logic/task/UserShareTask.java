/*
 * Fetches share content through "user.share" with an empty param and passes msg, title, content,
 * url and icon to the listener in that order. Nothing is stored. Each field is optional, and one
 * absent from the reply reaches the listener as "".
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class UserShareTask extends BaseTask {

    public UserShareTask(Context context, boolean needShow) {
        super(context,"user/share",needShow);
        // Cancelling is allowed whatever needShow is, whereas VipConfigTask and VipGetTwoTask tie
        // it to needShow.
        setCancelable(true);
    }

    public void initParamsRequest(JSONObject request) throws JSONException {
        interface P {
            String method = "user.share";
        }
        request.put("method", P.method);
        JSONObject param = new JSONObject();
        request.put("param", param);
    }

    public void onSuccess(JSONObject response) throws JSONException {
        interface R {
            String title = "title";
            String content = "content";
            String url = "url";
            String icon = "icon";
            String msg = "msg";
        }

        String msg = "";
        String mTitle = "";
        String mContent = "";
        String mUrl = "";
        String mIcon = "";
        if (response.has(R.msg))msg = response.getString(R.msg);
        if (response.has(R.title))mTitle = response.getString(R.title);
        if (response.has(R.content))mContent = response.getString(R.content);
        if (response.has(R.url))mUrl = response.getString(R.url);
        if (response.has(R.icon))mIcon = response.getString(R.icon);
        ((NetListener)mListener).onSuccess(msg, mTitle, mContent, mUrl, mIcon);
    }

    public static interface NetListener extends EtTask.NetListener {
        public void onSuccess(String msg, String title, String content, String url, String icon);
    }
}
