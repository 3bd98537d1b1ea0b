/*
 * Spends shopping coins on the item kind given by id through csg.gwb.consume. It then stores the
 * new coin balance and the used and remaining counts of five item kinds in LogicSetting. The
 * listener receives the server msg after all values are saved. The count fields are the same
 * LogicSetting entries the status task writes, so both tasks keep one shared set of values
 * current.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.task.EtTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WealthTask extends BaseTask {

    /**
     * Item id, sent as a decimal string; for example, 3 goes out as "3".
     */
    private int type;

    public WealthTask(Context context, int id) {
        super(context, "csg/gwb/consume", false);
        this.type = id;
    }

    @Override
    protected void initParamsRequest(JSONObject object) throws JSONException {
        object.put("method", "csg.gwb.consume");
        JSONObject param = new JSONObject();
        param.put("id", String.valueOf(type));
        object.put("param", param);
    }

    @Override
    protected void onSuccess(JSONObject object) throws JSONException {
        String msg = object.getString("msg");
        JSONObject mData = object.getJSONObject("data");

        // The coin balance is saved before the counts are read. If a count key is missing, the
        // balance has already been updated while the counts keep their old values.
        String mGwb = mData.getString("gwb");

        LogicSetting.setGouWuBi(mGwb);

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

        // Counts are stored only after all ten reads succeed, as raw strings.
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
