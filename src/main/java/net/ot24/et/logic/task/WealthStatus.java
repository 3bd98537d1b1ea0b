/*
 * Reads the used and remaining counts of five item kinds from csg.gongpin and copies them into
 * LogicSetting. It then hands the server msg to the listener. No progress is shown. The listener
 * is reached only after every count has been stored.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WealthStatus extends BaseTask {

    public WealthStatus(Context context) {
        super(context, "csg/gongpin", false);
    }

    @Override
    protected void initParamsRequest(JSONObject object) throws JSONException {
        // An empty param object is still sent, because this call takes no arguments.
        object.put("method", "csg.gongpin");
        JSONObject param = new JSONObject();
        object.put("param", param);
    }

    @Override
    protected void onSuccess(JSONObject object) throws JSONException {
        String msg = object.getString("msg");
        JSONObject mData = object.getJSONObject("data");

        // All ten values are read before any is written. A single missing key throws JSONException
        // before any setter runs, so the stored counts are never left half updated.
        String shangxiang_used = mData.getString("shangxiang_used");
        String shangxiang_remain = mData.getString("shangxiang_remain");

        String xianhua_used = mData.getString("xianhua_used");
        String xianhua_remain = mData.getString("xianhua_remain");

        String shuiguopan_used = mData.getString("shuiguopan_used");
        String shuiguopan_remain = mData.getString("shuiguopan_remain");

        String yuanbao_used = mData.getString("yuanbao_used");
        String yuanbao_remain = mData.getString("yuanbao_remain");

        String gaodian_used = mData.getString("gaodian_used");
        String gaodian_remain = mData.getString("gaodian_remain");

        // Values are stored as the raw strings from the response, with no numeric conversion.
        LogicSetting.setShangxiangUsed(shangxiang_used);
        LogicSetting.setShangxiangRemain(shangxiang_remain);

        LogicSetting.setXianhuaUsed(xianhua_used);
        LogicSetting.setXianhuaRemain(xianhua_remain);

        LogicSetting.setShuiguopanUsed(shuiguopan_used);
        LogicSetting.setShuiguopanRemain(shuiguopan_remain);

        LogicSetting.setYuanbaoUsed(yuanbao_used);
        LogicSetting.setYuanbaoRemain(yuanbao_remain);

        LogicSetting.setGaodianUsed(gaodian_used);
        LogicSetting.setGaodianRemain(gaodian_remain);

        ((NetListener) mListener).onSuccess(msg);
    }

    public interface NetListener extends EtTask.NetListener {

        void onSuccess(String message);
    }

}
