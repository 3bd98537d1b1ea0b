package net.ot24.mwall.task;

import android.content.Context;

import net.ot24.et.task.EtTask;
import net.ot24.mwall.entity.AppUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a uuid with the uuid.reg method, sending an empty param object and no
 * dialogs on errors. A reply with "uuid" is saved with AppUserInfo.saveUuid. BaseTask puts
 * AppUserInfo.getUuid into the acc block of each request it sends.
 */
public class UuidRegTask extends BaseTask {
	private Context mContext = null;

	public UuidRegTask(Context context) {
		super(context, "register", false);
		this.setShowDialogWhenNetError(false);
		this.setShowDialogWhenCommonError(false);
		mContext = context;
	}

	@Override
	protected void initParamsRequest(JSONObject json) throws JSONException {
		json.put("method", "uuid.reg");
		JSONObject j = new JSONObject();
		json.put("param", j);

	}

	@Override
	protected void onSuccess(JSONObject data) throws JSONException {

		// A reply without "uuid" leaves the stored value as it was, and no listener is called.
		if (data.has("uuid")) {
			String uuid = data.getString("uuid");
			AppUserInfo.saveUuid(mContext, uuid);
		}

	}

	@Override
	protected void handlerTop(JSONObject data) {
	}

	public interface NetListener extends EtTask.NetListener {
		public void onSuccess(String data);
	}

}
