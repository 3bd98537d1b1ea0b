/*
 * Downloads the user's card bag and replaces the locally stored Favorites with it. The request has
 * an empty param object. On success, every element of the cardbags array is parsed into a
 * Favorites object and the table is cleared. The new rows are then saved and the user record
 * updated, and the listener is called with no data.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.entity.Favorites;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesTask extends BaseTask {
    public FavoritesTask(Context context , boolean needShow) {
        super(context, "card/bag", needShow);
        setCancelable(true);
    }

    @Override
    public void initParamsRequest(JSONObject request) throws JSONException {
        request.put("method", "card.bag");
        JSONObject param = new JSONObject();
        request.put("param", param);
    }

    @Override
    public void onSuccess(JSONObject responseData) throws JSONException {
        List<Favorites> FavoritesList = new ArrayList<Favorites>();
        JSONArray dataArr = responseData.getJSONArray("cardbags");

        // Clearing happens before parsing, so a malformed entry that throws mid-loop stops the
        // saves and the listener call after the clear has already run.
        Et.DB.deleteByWhere(Favorites.class, null);

        if (dataArr != null && dataArr.length() > 0) {
            for (int i = 0; i < dataArr.length(); i++) {
                JSONObject subObj = (JSONObject) dataArr.get(i);
                String logo = "";
                String title = "";
                String company = "";
                String startTime = "";
                String deadline = "";
                String barcode = "";
                String memo = "";
                String type = "";
                String username = "";
                String detail = "";

                // All ten fields are required; any missing key throws JSONException and ends the
                // whole update.
                logo = subObj.getString("logo");
                title = subObj.getString("title");
                company = subObj.getString("company");
                startTime = subObj.getString("startTime");
                deadline = subObj.getString("deadline");
                barcode = subObj.getString("barcode");
                memo = subObj.getString("memo");
                type = subObj.getString("type");

                username = subObj.getString("username");
                detail = subObj.getString("detail");

                Favorites favoritesItem = new Favorites(logo, title, company, startTime,deadline,barcode,memo,type,username,detail);
                FavoritesList.add(favoritesItem);
            }

            for (Favorites item : FavoritesList) {
                Et.DB.save(item);
            }

            // mUser is updated only when at least one card bag entry arrived.
            Et.DB.update(mUser);
        }
        ((NetListener)mListener).onSuccess();
    }



    public interface NetListener extends EtTask.NetListener {

        void onSuccess();
    }
}
