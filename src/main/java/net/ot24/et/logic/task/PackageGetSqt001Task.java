/*
 * Requests the package.get.sqt001 method with no parameters. On success it stores the returned
 * "package" array, as its JSON text, on the current user. It then writes the user back through
 * Et.DB and tells the listener, which receives no data. Under org.json, putting a null value
 * removes the key, so the request carries no "params" entry.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.entity.MyPackage;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取套餐
 */
public class PackageGetSqt001Task extends BaseTask {

    public PackageGetSqt001Task(Context context) {
        super(context, "package/get/sqt001", true);
    }

    @Override
    public void initParamsRequest(JSONObject param) throws JSONException {
        param.put("method", "package.get.sqt001");
        param.put("params", null);
    }

    @Override
    public void onSuccess(JSONObject responseJSONObject) throws JSONException {
        JSONArray dataArr = responseJSONObject.getJSONArray("package");
        // The array is kept as unparsed JSON text, so whoever reads it from the user must parse it
        // again.
        String mDataArr= dataArr.toString();
        mUser.setMyPackage(mDataArr);
        // 序列化并存入数据库.
        Et.DB.update(mUser);
        ((Listener) mListener).onSuccess();
    }

    public interface Listener extends EtTask.NetListener {
        /**
         * 我的套餐信息成功获取
         */
        void onSuccess();
    }

    /**
     * 将当前使用的套餐放到第二位
     */
    private void packageSort(List<MyPackage> list) {
        String id = N2D_User.getFromDB().getPackageId();

        for(int i = 1, c = list.size(); i < c; i++) {
            if (id.equals(list.get(i).getComboId())) {
                MyPackage myPack = list.remove(i);
                list.add(1, myPack);
                break;
            }
        }
    }
}
