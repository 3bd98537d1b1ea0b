/*
 * Reports a batch of messages as read. Each Msg's msgid is sent in one JSON array under "msgid",
 * and success calls the listener with no data.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.List;

import net.ot24.et.logic.entity.Msg;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageAsreadTask extends BaseTask {

    List<Msg> readMag;

    public MessageAsreadTask(Context context, List<Msg> readMag) {
        super(context, "message/asread", false);
        this.readMag = readMag;
        // Both error dialogs are switched off, on top of needShow being passed as false.
        setShowDialogWhenCommonError(false);
        setShowDialogWhenNetError(false);
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "message.asread");
        JSONObject param = new JSONObject();
        JSONArray ids = new JSONArray();
        // An empty list sends an empty array, and the list must not be null.
        for (Msg msg : readMag) {
            ids.put(msg.getMsgid());
        }
        param.put("msgid", ids);
        request.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        ((NetListener) mListener).onSuccess();
    }

    public static interface NetListener extends EtTask.NetListener {
        public void onSuccess();
    }

}
