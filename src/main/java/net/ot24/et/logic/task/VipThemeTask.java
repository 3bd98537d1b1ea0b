package net.ot24.et.logic.task;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.logic.entity.serializable.Skin;
import net.ot24.et.logic.entity.serializable.SkinABList;
import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipThemeTask extends BaseTask {

	public VipThemeTask(Context context) {
		super(context, "vip/theme", false);
	}

	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(SkinABList skinABList);
	}

	@Override
	public void initParamsRequest(JSONObject request) throws JSONException {
		request.put("method", "vip.theme");
		request.put("param", new JSONObject());
	}

	@Override
	public void onSuccess(JSONObject response) throws JSONException {
		SkinABList list = new SkinABList();
		list.setUserVip(response.getString("userVip"));
		list.setaTitle(response.getString("aTitle"));
		list.setbTitle(response.getString("bTitle"));
		list.setaList(skins(response.getJSONArray("aList")));
		list.setbList(skins(response.getJSONArray("bList")));
		((NetListener) mListener).onSuccess(list);
	}

	List<Skin> skins(JSONArray array) throws JSONException {
		List<Skin> skins = new ArrayList<Skin>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			skins.add(new Skin(o.getString("img"), o.getString("downloadUrl"), o.getString("markImg"),
					o.getString("mark2Img"), o.getString("info"), o.getString("type"),
					o.getString("needvip"), o.getString("download0")));
		}
		return skins;
	}
}
