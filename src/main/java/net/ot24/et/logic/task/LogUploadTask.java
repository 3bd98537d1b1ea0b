/*
 * Uploads a device and network log entry through "log.upload" and, on success, calls the listener
 * without reading the response. Error dialogs are turned off for both common and network errors.
 */
package net.ot24.et.logic.task;

import android.content.Context;

import net.ot24.et.task.EtTask;
import net.ot24.et.utils.Runtimes;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploadTask extends BaseTask {

	public interface NetListener extends EtTask.NetListener {
		void onSuccess();
	}

	String packageLog;
	String uid;
	String md5;
	String net;
	int tactics;

	public LogUploadTask(Context context, String uid, String net, String md5,
			int tactics, String packageLog) {
		super(context, "log/upload", false);
		this.uid = uid;
		this.net = net;
		this.md5 = md5;
		this.tactics = tactics;
		this.packageLog = packageLog;
		// Both error dialogs are suppressed, so failures of this upload stay silent to the user.
		setShowDialogWhenCommonError(false);
		setShowDialogWhenNetError(false);
	}

	@Override
	protected void initParamsRequest(JSONObject request) throws JSONException {
		//#FUNCTIONA = log.upload
		request.put("method", "log.upload");

		JSONObject paramsJSONObject = new JSONObject();

		paramsJSONObject.put("device", Runtimes.getPhoneModel());
		// Joins the OS name and SDK version code with a space into one string.
		paramsJSONObject.put("os", Runtimes.getOsName() + " "
				+ Runtimes.Sdk.getVersionCode());
		paramsJSONObject.put("androidId", Runtimes.getUUID(mContext));
		// Always sent as an empty string; the Android id is sent in "androidId".
		paramsJSONObject.put("iosId", "");
		paramsJSONObject.put("uid", uid);
		paramsJSONObject.put("net", net);
		paramsJSONObject.put("md5", md5);
		// Concatenated with an empty string, so the int is sent as text, e.g. 3 becomes "3".
		paramsJSONObject.put("tactics", "" + tactics);
		paramsJSONObject.put("package", packageLog);

		request.put("param", paramsJSONObject);
	}

	@Override
	protected void onSuccess(JSONObject response) throws JSONException {
		((NetListener) mListener).onSuccess();
	}

}
