package net.ot24.mwall.task;

import android.content.Context;

import net.ot24.et.task.EtTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a list of package names to the server with the pack.upload method, without dialogs on
 * errors. The reply's whole data object goes to the listener as a JSON string.
 */
public class UploadPackTask extends BaseTask {

	private String[] mPackNames = null;

	public UploadPackTask(Context context, String []packNames) {
		super(context, "upload", false);
		this.setShowDialogWhenNetError(false);
		this.setShowDialogWhenCommonError(false);
		mPackNames = packNames;
	}

	@Override
	protected void initParamsRequest(JSONObject json) throws JSONException {
		// Names are put in the packlist array in the array's order. The constructor's array must
		// not be null, or the loop throws.
		json.put("method", "pack.upload");
		JSONObject j = new JSONObject();
		JSONArray packlist = new JSONArray();
		for (String tmp : mPackNames) {
			packlist.put(tmp);
		}
		j.put("packlist", packlist);
		json.put("param", j);
	}

	@Override
	protected void onSuccess(JSONObject data) throws JSONException {

		((NetListener) mListener).onSuccess(data.toString());
	}

	@Override
	protected void handlerTop(JSONObject data) {
	}

	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String response);
	}

}
