/*
 * Web page for choosing a profile image from templates, opened on a URL built from the local
 * account. getIndexUrl puts the uid, the current head image, the stored password if a local user
 * exists, the screen width and the channel into JSON. That JSON is zlib-compressed, Base64-encoded
 * and appended to the config_userImage string. loadUrl1 checks each URL the page loads and hands
 * icon URLs to HeadIconUtil. Success closes the screen, and failure either only logs an event or
 * reloads a freshly built start URL. The right title button opens PackageShopActivity with type
 * "image".
 */
package net.ot24.et.liminbao.ui.setting.other;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.io.IOException;

import net.ot24.et.Et;
import net.ot24.et.http.ZipUtil;
import net.ot24.et.liminbao.MyBuildConfig;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.base.BaseWebView;
import net.ot24.et.liminbao.ui.setting.account.PackageShopActivity;
import net.ot24.et.liminbao.ui.util.HeadIconUtil;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人形象设置，可选择模板头像
 * 
 */
public class UserImageActivity extends BaseWebView {

	String nowUid = "";
	static final boolean mIsBase64 = true;
	static final boolean useZlib = true;

	@Override
	protected void initTitle() {
		setLeftBtn(getString(R.string.image_return), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backHandle();
			}
		});
		setTitleText(getString(R.string.setting_image_user));
		setRightBtn(getString(R.string.image_package), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(UserImageActivity.this, PackageShopActivity.class);
				in.putExtra("type", "image");
				startActivity(in);
				Et.Log.onEvent(UserImageActivity.this, "sqt091");
			}
		});
	}

	@Override
	protected String intdUrl() {
		back = true;
		return getIndexUrl();
	}
	
	/**
	 * Also records the uid used for the request in nowUid. JSON or compression failures are
	 * rethrown as RuntimeException, so the caller gets no URL back at all.
	 */
	private String getIndexUrl() {
		try {
			JSONObject requestJSONObject = new JSONObject();
			nowUid = LogicSetting.getUid();
			requestJSONObject.put("uid", nowUid);
			requestJSONObject.put("headid", LogicSetting.getUserImageUrl());
			requestJSONObject.put("appver", "1.0.4");
			requestJSONObject.put("api", "1.0");
			User user = Et.DB.findById(LogicSetting.getUid(), User.class);
			if (user != null) {
				// 取得本地存的密码
				requestJSONObject.put("pwd", user.getPwd());
			}
			
			requestJSONObject.put("screenwidth", screenWidth);
			requestJSONObject.put("channel", MyBuildConfig.CHANNEL);
			requestJSONObject.put("t", "1");
			
			// The whole JSON text becomes one Base64 token, and the URL is formed by appending it
			// directly to the configured string.
			String base64Req = base64(requestJSONObject.toString());
			String url = mContext.getString(R.string.config_userImage) + base64Req;
			return url;
		} catch (JSONException e) {
			throw new RuntimeException("协议错误", e);
		} catch (IOException e) {
			throw new RuntimeException("加密错误", e);
		}
	}
	
	// zlib 压缩后再做 Base64 编码
	public static String base64(String jsonReq) throws IOException {
		// A null input is treated as an empty string. getBytes uses the platform default charset,
		// and the compressed bytes are then Base64-encoded.
		String base64Req = "";
		if (jsonReq != null) {
			base64Req = jsonReq;
		}
		byte[] compress = ZipUtil.ziplib(base64Req.getBytes());
		String base64Req1 = new String(Base64.encodeToByte(compress));
		return base64Req1;
	}


	@Override
	protected boolean loadUrl1(String url) {
		Log.i("==========", url + "=-=-=-=-");
		// Returns true only for URLs that HeadIconUtil recognises and takes over; any other URL
		// returns false.
		if (HeadIconUtil.isUseIconUrl(url)) {
			Et.Log.onEvent(this, "sqt093");
			HeadIconUtil.useIconUrl(this, url, new HeadIconUtil.HeadIconCallBack() {
				@Override
				public void ok() {
					D.t(UserImageActivity.this, getString(R.string.image_update_success));
					Et.Log.onEvent(UserImageActivity.this, "sqt094");
					finish();
				}

				@Override
				public void fail(String error) {
					D.t(UserImageActivity.this, error);
					// Errors whose text contains the cancel string after its first character only
					// log an event. Every other error rebuilds the start URL from current settings
					// and loads it again.
					if (error.indexOf(getString(R.string.image_cancel)) > 0) {
						Et.Log.onEvent(UserImageActivity.this, "sqt095");
					} else {
						setLoadUrl(getIndexUrl());
						Et.Log.onEvent(UserImageActivity.this, "sqt096");
					}
				}
			});
			return true;
		}

		return false;
	}
	
	@Override
	protected void loadSon() {
	
	}

	@Override
	protected void onUrlClick(String url) {
    }
}
