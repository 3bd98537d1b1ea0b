/*
 * Builds the address of a package-shop web page and supplies it to the BaseWebView parent through
 * intdUrl, with a title bar that has back and recharge buttons. getIndexUrl reads the "type" and
 * "package" extras from the launching Intent and puts the stored uid, the user's saved password, a
 * mapped type, the screen width and the build channel into a JSON object. base64 then
 * zlib-compresses that JSON and Base64-encodes it. The result is appended to one of two configured
 * URL prefixes, chosen by whether a package name was passed in.
 */
package net.ot24.et.liminbao.ui.setting.account;

import android.content.Intent;
import android.view.View;

import java.io.IOException;

import net.ot24.et.Et;
import net.ot24.et.http.ZipUtil;
import net.ot24.et.liminbao.MyBuildConfig;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.MainActivity;
import net.ot24.et.liminbao.ui.base.BaseWebView;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageShopActivity extends BaseWebView{
	
	String nowUid = "";
	String type = "";
	String pack = "";
	
	/**是否启用zlib压缩*/
	static final boolean useZlib=true;
	
	/**如果启用zlib，是否开启base64，目前开启*/
	static final boolean mIsBase64=true;

	/**充值点击*/
	protected void goChargeHandle() {
		// Closes this screen before opening MainActivity with the extra "what"="recharge", so the
		// main screen receives the recharge request and the shop does not stay on the back stack.
		this.finish();
		Et.Log.onEvent(this,"sqt089");
		Intent goCharge = new Intent(this,MainActivity.class);
		goCharge.putExtra("what", "recharge");
		startActivity(goCharge);
	}

	

	private String getIndexUrl(){
		// RESULT_OK is set whenever the URL is built, so the caller gets OK however the page is
		// later closed.
		this.setResult(RESULT_OK);
		
		Intent in = getIntent();
		if (in != null) {
			type = in.getStringExtra("type");
		}
		pack = in.getStringExtra("package");
		
		
		try {
			JSONObject requestJSONObject = new JSONObject();
			nowUid = LogicSetting.getUid();
			requestJSONObject.put("uid", nowUid);
			User user = Et.DB.findById(LogicSetting.getUid(), User.class);
			if (user != null) {
				requestJSONObject.put("pwd",user.getPwd());
			}
			// Only two values are mapped: "image" becomes "button" and "billing" becomes "banner".
			// A null, empty or other type leaves the "type" key out of the request.
			if(type!=null&&type.length()>0){
				if (type.equals("image")) {
					requestJSONObject.put("type", "button");
				} else if (type.equals("billing")) {
					requestJSONObject.put("type", "banner");
				}
			}
			
			requestJSONObject.put("screenwidth", screenWidth);
			requestJSONObject.put("channel", MyBuildConfig.CHANNEL);
			requestJSONObject.put("t", "1");
			String base64Req = base64(requestJSONObject.toString());
			String url;
			// A non-empty package name selects the callTime prefix followed by
			// "name=<pack>&session=<encoded>". Otherwise the encoded request is appended straight
			// to the shop package prefix. Both values are appended exactly as they are.
			if(pack!=null&&pack.length()>0){
				StringBuilder u = new StringBuilder();
				u.append(mContext.getString(R.string.config_callTime_url));
				u.append("name="+pack);
				u.append("&session="+base64Req);
				url = u.toString();
			}else{
				url = mContext.getString(R.string.config_shopPackageUrl)+base64Req;
			}

			return url;
		} catch (JSONException e) {
			throw new RuntimeException("协议错误", e);
		} catch (IOException e) {
			throw new RuntimeException("加密错误", e);
		}
	}
	
	/**zlib压缩后再做base64编码*/
	public static  String base64(String jsonReq) throws IOException {
		// A null input is treated as the empty string, so the method always returns the encoding
		// of some compressed bytes. getBytes uses the platform default charset.
		String base64Req ="";
		if(jsonReq!=null){
			base64Req = jsonReq;
		}
		byte[] compress = ZipUtil.ziplib(base64Req.getBytes());// zlib
		base64Req = new String(Base64.encodeToByte(compress));
		return base64Req;
	}



	@Override
	protected void initTitle() {
		setLeftBtn(getString(R.string.btn_back),new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backHandle();
			}
		});
		setRightBtn(getString(R.string.charge_title), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goChargeHandle();
			}
		});
		setTitleText(getString(R.string.package_shop));
		
	}

	@Override
	protected String intdUrl() {
		// The back flag is set before the URL is built, and the URL is rebuilt from the Intent on
		// every call.
		back=true;
		return getIndexUrl();
	}
	
	@Override
	protected void onUrlClick(String begin) {}

	@Override
	protected void loadSon() {}

	@Override
	protected boolean loadUrl1(String url) {
		return false;
	}
}
