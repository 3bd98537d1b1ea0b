/*
 * Displays a page given through Intent extras in a BaseWebView, with an optional title bar and a
 * share helper. getIndexUrl, reached through intdUrl, reads the URL, title, title switch and share
 * flag from the extras, and initTitle uses the title switch. loadUrl1 closes the screen on URLs
 * containing "exit" and opens the dialer for tel: links. md5 and base64 are static string helpers.
 */
package net.ot24.et.liminbao.ui.found.score;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.ot24.et.http.ZipUtil;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.MainActivity;
import net.ot24.et.liminbao.ui.base.BaseWebView;
import net.ot24.et.liminbao.ui.share.OnekeyShare;
import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.Base64;
import net.ot24.et.utils.Strings;

/**
 * 微社区-首页
 */
public class WebShowActivity extends BaseWebView {
	/**
	 * These are the Intent extra keys read in getIndexUrl. Callers must put String values under
	 * them, because each value is cast to String.
	 */
	public static final String WEB_TITLE = "WEB_TITLE";
	public static final String SET_TITLE = "SET_TITLE";
	public static final String WEB_URL = "WEB_URL";
	public static final String NEED_SHARE = "NEED_SHARE";
	String nowUid = "";
	String type = "";
	String pack = "";
	String uri = "";
	String title = "";
	String showTitle = "";
	String needShare = "";
	
	String enCodeImgUrl = "";
	String enCodeImgContext = "";
	String enCodeImgTitle = "";
	String enCodeShareUrl = "";
	
	static final boolean useZlib = true;
	/**
	 * 是否采用base64编码
	 */
	static final boolean mIsBase64 = true;
	
	User user;
	protected void goChargeHandle() {
		finish();//不能删除
		Intent goCharge = new Intent(this, MainActivity.class);
		goCharge.putExtra("what", "recharge");
		startActivity(goCharge);
	}
	/**
	 * 得到首页url
	 * @return
	 */
	private String getIndexUrl(){
		setResult(-1);
		Intent in = getIntent();
		// A missing extra leaves its field null, and a value of another type fails the cast.
		uri = (String) in.getSerializableExtra(WEB_URL);
		title = (String) in.getSerializableExtra(WEB_TITLE);
		showTitle = (String) in.getSerializableExtra(SET_TITLE);
		needShare = (String) in.getSerializableExtra(NEED_SHARE);
		user = User.getFromDB();
		return uri;
	}
	
	/**
	 * Hashes the string's UTF-8 bytes and writes each of the 16 digest bytes as two lowercase hex
	 * digits, giving 32 characters.
	 */
	public static String md5(String string) {
	    byte[] hash;
	    try {
	        hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException("Huh, MD5 should be supported?", e);
	    } catch (UnsupportedEncodingException e) {
	        throw new RuntimeException("Huh, UTF-8 should be supported?", e);
	    }
	    StringBuilder hex = new StringBuilder(hash.length * 2);
	    for (byte b : hash) {
	        // Pads values below 16: byte 0x0A gives "0a" instead of "a", and byte -1 masks to 255
	        // and gives "ff".
	        if ((b & 0xFF) < 0x10) hex.append("0");
	        hex.append(Integer.toHexString(b & 0xFF));
	    }
	    return hex.toString();
	}
	public static String base64(String jsonReq) throws IOException{
		String base64Req="";
		if(jsonReq!=null){
			base64Req = jsonReq;
		}
		//压缩数据
		byte[] compress =  ZipUtil.ziplib(base64Req.getBytes());
		base64Req = new String(Base64.encodeToByte(compress));
		//base64编码数据
		return base64Req;
	}

	/**
	 * 初始化title
	 * 
	 */
	@Override
	protected void initTitle() {
		// showTitle is set only in getIndexUrl. Until then, or when the extra is absent, it does
		// not equal "close", so the buttons and title are set.
		if(!Strings.equals("close",showTitle)){
			setLeftBtn(getString(R.string.btn_back), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backHandle();
				}
			});
			setLeftBtnLy(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					backHandle();
				}
			});
			setRightBtn("关闭", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			setTitleText(title);
		}
		
	}



	@Override
	protected String intdUrl() {
		back = true;
		return getIndexUrl();
	}

	@Override
	protected void onUrlClick(String begin) {
	}

	@Override
	protected boolean loadUrl1(final String urlString) {
		boolean ret = true;
		// "exit" anywhere in the URL, including the query, closes the screen. A tel: URL opens the
		// dialer with the number filled in but does not place the call.
		if(urlString.toString().contains("exit")){
			finish();
		}else if(urlString.startsWith("tel:")){
			Log.i("see", "电话url"+urlString);
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlString));
			startActivity(intent);
		}else{
			ret = false;
		}
		return ret;		
	}


	@Override
	protected void loadSon() {
	}
	
	
	 private void showShare(String shareUrl, String shareTitle,
	 String shareContext, String shareImg) {
	 // Empty arguments fall back to fixed defaults: a shop address for the links, plus a fixed
	 // title, text and logo image.
	 if (Strings.isEmpty(shareUrl)) {
	 shareUrl = "http://shop.example/";
	 }
	 // ShareSDK is initialised on every call, before the OnekeyShare dialog is built and shown.
	 ShareSDK.initSDK(this);
	 OnekeyShare oks = new OnekeyShare();
	 oks.disableSSOWhenAuthorize();
	
	 // 分享时Notification的图标和文字
	 oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
	 // title标题
	 oks.setTitle(Strings.isEmpty(shareTitle) ?"特价商品" : shareTitle);
	 // titleUrl是标题的网络链接
	 oks.setTitleUrl(shareUrl);
	 // text是分享文本
	 oks.setText(Strings.isEmpty(shareContext) ?"商品详情" : shareContext);
	 // imageUrl是图片的网络路径
	 oks.setImageUrl(Strings.isEmpty(shareImg) ?"http://shop.example/img/logo.png" : shareImg);
	 // url是分享链接
	 oks.setUrl(shareUrl);
	 // site是分享此内容的网站名称
	 oks.setSite(getString(R.string.app_name));
	 // siteUrl是分享此内容的网站地址
	 oks.setSiteUrl(shareUrl);
	
	 // 启动分享GUI
	 oks.show(this);
	 }

}
