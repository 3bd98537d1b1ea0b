package net.ot24.et.liminbao.oldtask;

import android.content.Context;

import java.text.ParseException;

import net.ot24.et.http.Session;
import net.ot24.et.liminbao.MyBuildConfig;
import net.ot24.et.logic.task.BaseTask;
import net.ot24.et.utils.Runtimes;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OldBaseTask extends BaseTask {

	private JSONObject ctx = null;

	public OldBaseTask(Context context, String url, boolean needShow) {
		super(context, "service.example/netcall.aspx", needShow, Session.ZipType.zipLib, 
				"efgQRSTUabcdVWXYZhijKLMNOPDEFstABCuvwxyzGHIJklmnopqr2345601789!.");
	}

	@Override
	public String getBaseUrl() {
		return "service.example/netcall.aspx";
	}

	public static String getUrlPath() {
		return "netcall.aspx";
	}

	@Override
	public void initCommonRequest(JSONObject request) throws JSONException {
		
		ctx = new JSONObject();
		ctx.put("ver", "1.0.4");
		ctx.put("os", Runtimes.getOsName());
		ctx.put("phone", Runtimes.getPhoneModel());
		ctx.put("screen", Runtimes.getScreenSize());
		ctx.put("mac", Runtimes.getLocalMacAddress());
		ctx.put("imei", Runtimes.Imei.get());
		ctx.put("imsi", Runtimes.Imsi.get());
		ctx.put("chan", MyBuildConfig.CHANNEL);
		ctx.put("mver", "9999999|9999999|9999999");
		ctx.put("serial", Randoms.nextIntString());
		ctx.put("uid", "");
		ctx.put("pwd", "");
		ctx.put("net", Runtimes.Net.get());
		ctx.put("simnum", Runtimes.SimNum.get());
		ctx.put("safe", "");
		ctx.put("sharever", "999");
		ctx.put("smscharge", "0");
		ctx.put("carrier", "none");
		
		request.put("ctx", ctx);
	}
	
	@Override
	public void handleResponse(JSONObject response) throws JSONException,
			ParseException {
		if (response.has("ctx")) {
			JSONObject mCtx = response.getJSONObject("ctx");
			if (mCtx.has("err")) {
				final String errCode = mCtx.getString("err");
				final String reason = mCtx.getString("reason");
				
				if ("0".equals(errCode)) {
					onSuccess(response);
				} else if ("2".equals(errCode)) {
				} else if ("3".equals(errCode)) {
					onError(errCode, errCode, reason);
				} else if ("4".equals(errCode)) {
				}
			}
		}
	}

}
