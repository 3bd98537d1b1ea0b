/*
 * Requests the package.get method and turns the returned "package" array into a list of MyPackage
 * entries for the listener. When the array is non-empty, a placeholder built from localized
 * strings with combo id "0" goes first, followed by one entry per server object. packageSort then
 * moves the user's current package to index 1. An empty array yields an empty list with no
 * placeholder.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.logic.entity.MyPackage;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.task.EtTask;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取套餐
 */
public class PackageGetTask extends BaseTask {

    public PackageGetTask(Context context) {
        super(context, "package/get", true);
    }

    @Override
    public void initParamsRequest(JSONObject param) throws JSONException {
        param.put("method", "package.get");
        param.put("params", null);
    }

    @Override
    public void onSuccess(JSONObject responseJSONObject) throws JSONException {
        JSONArray dataArr = responseJSONObject.getJSONArray("package");
        List<MyPackage> list = new ArrayList<MyPackage>();
        if (dataArr != null && dataArr.length() > 0) {
            // The placeholder always sits at index 0, and packageSort starts scanning at index 1,
            // so it is never moved.
            MyPackage item = new MyPackage();
            item.setComboId("0");
            item.setComBalance(Runtimes.getContext().getString(EtR.getStringId("package_current")));
            item.setRtnBalance("");
            item.setEnddate(Runtimes.getContext().getString(EtR.getStringId("package_select")));
            item.setInfo("");
            item.setImgUrl("");
            item.setComName(Runtimes.getContext().getString(EtR.getStringId("package_default")));
            item.setActive(false);
            list.add(item);
            for (int j = 0; j < dataArr.length(); j++) {
                MyPackage sitem = new MyPackage();
                JSONObject subObj = (JSONObject) dataArr.get(j);
                // A missing pid, pbalance, rbalance, enddate, pinfo, url, pname or isactive makes
                // getString throw JSONException, and the listener is then never called. mbalance
                // and renew use optString, so an absent value becomes an empty string.
                sitem.setComboId(subObj.getString("pid"));
                sitem.setComBalance(subObj.getString("pbalance"));
                sitem.setRtnBalance(subObj.getString("rbalance"));
                sitem.setMbalance(subObj.optString("mbalance"));
                sitem.setEnddate(subObj.getString("enddate"));
                sitem.setInfo(subObj.getString("pinfo"));
                sitem.setImgUrl(subObj.getString("url"));
                sitem.setComName(subObj.getString("pname"));
                if (subObj.has("pmoney"))
                    sitem.setPmoney(subObj.getString("pmoney"));
                // Only the exact string "1" marks a package active; any other value, such as "0",
                // gives false.
                sitem.setActive("1".equals(subObj.getString("isactive")));
                sitem.setRenew(subObj.optString("renew"));
                list.add(sitem);
            }
            packageSort(list);
        }
        ((Listener) mListener).onSuccess(list);
    }

    public interface Listener extends EtTask.NetListener {
        /**
         * 我的套餐信息成功获取
         */
        void onSuccess(List<MyPackage> myPackage);
    }

    /**
     * 将当前使用的套餐放到第二位
     */
    private void packageSort(List<MyPackage> list) {
        String id = N2D_User.getFromDB().getPackageId();

        // The loop stops at the first match, so the size c taken before remove never matters.
        // Example: [placeholder, A, B, C] with the stored id equal to C's combo id becomes
        // [placeholder, C, A, B]. With no match the order is unchanged.
        for(int i = 1, c = list.size(); i < c; i++) {
            if (id.equals(list.get(i).getComboId())) {
                MyPackage myPack = list.remove(i);
                list.add(1, myPack);
                break;
            }
        }
    }
}
