/*
 * Hosts a web page in BaseWebView and decides what each link the page follows should do: start a
 * payment, launch an app intent, close the page, or load normally. It also exposes two JavaScript
 * bridges for WeChat payment and share popups. The URL, title and display flags come from the
 * launching Intent in getIndexUrl, which BaseWebView reaches through intdUrl; initTitle then uses
 * those fields to build the title bar. Payment and share requests are read by name from URL query
 * parameters into fields, then posted to a main-thread Handler before the WeChat or share SDK is
 * called. getMissCallIntent turns a payment result code into a JavaScript callback on the page.
 */
package net.ot24.n2d.lib.ui.found.score;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.ot24.et.http.ZipUtil;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.Base64;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.base.BaseWebView;
import net.ot24.n2d.lib.ui.share.OnekeyShare;

/**
 * 功能活动和商品详情,通过添加参数，区别展示
 */
public class WebShowActivity extends BaseWebView {

	/**
	 * Intent extra keys read in getIndexUrl; each value is cast to String, so callers must put
	 * Strings (or nothing, giving null).
	 */
	public static final String WEB_URL = "WEB_URL";
	public static final String WEB_TITLE = "WEB_TITLE";
	public static final String SET_TITLE = "SET_TITLE";
	public static final String ISSHOP = "ISSHOP";
	public static final String NEED_SHARE = "NEED_SHARE";

	N2D_User user;
	String nowUid = "";
	String type = "";
	String pack = "";
	String uri = "";
	String title = "";
	String showTitle = "";
	String needShare = "";// 是否需要分享按钮
	String isShop = "";

	String mShareUrl = "http://activity.example/";
	String mShareTitle = "限时活动";
	String mShareText = "又来发福利啦！！各位小伙伴们火速围观吧！";
	String mShareLogoUrl = "http://ossdl.qiniudn.com/_share.png";

	/**
	 * Set from the query parameters of the last share popup request in JsCallback, then passed to
	 * showShare.
	 */
	String enCodeImgUrl = "";
	String enCodeImgContext = "";
	String enCodeImgTitle = "";
	String enCodeShareUrl = "";

	/**
	 * Closes this page before opening MainActivity with extra what=recharge for MainActivity to
	 * act on.
	 */
	protected void goChargeHandle() {
		finish();
		Intent goCharge = new Intent(this, MainActivity.class);
		goCharge.putExtra("what", "recharge");
		startActivity(goCharge);
	}

	/**
	 * Reached through intdUrl and fills every Intent-driven field before the title bar is built.
	 * setResult(RESULT_OK) means the caller receives OK when this page closes, unless a later call
	 * changes it. Returns null when WEB_URL was not supplied.
	 */
	private String getIndexUrl() {
		setResult(RESULT_OK);
		Intent in = getIntent();
		uri = (String) in.getSerializableExtra(WEB_URL);
		title = (String) in.getSerializableExtra(WEB_TITLE);
		showTitle = (String) in.getSerializableExtra(SET_TITLE);
		needShare = (String) in.getSerializableExtra(NEED_SHARE);
		isShop = (String) in.getSerializableExtra(ISSHOP);

		user = N2D_User.getFromDB();

		return uri;
	}

	private static final String MD5 = "MD5";

	/**
	 * Hashes the UTF-8 bytes and writes two lowercase hex digits per byte, so the 16-byte digest
	 * always gives a 32-character string. Checked exceptions are rethrown unchecked because every
	 * Java platform must provide MD5 and UTF-8.
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance(MD5).digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Integer.toHexString drops a leading zero, so byte 0x0A gives "a". The padding turns
			// it into "0a" and keeps each byte exactly two characters wide.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	static final boolean useZlib = true;// 启用zip
	static final boolean mIsBase64 = true;// 启用base64

	/**
	 * zlib 压缩后再做 base64 编码
	 */
	public static String base64(String jsonReq) throws IOException {
		// A null input is treated as an empty string, which is still compressed and encoded.
		String base64Req = "";
		if (jsonReq != null)
			base64Req = jsonReq;
		// getBytes with no argument uses the platform default charset.
		byte[] compress = ZipUtil.ziplib(base64Req.getBytes());
		String base64Req1 = new String(Base64.encodeToByte(compress));
		return base64Req1;

	}

	@Override
	protected void initTitle() {
		// The whole title bar setup, share button included, is skipped when SET_TITLE is "close".
		if (!Strings.equals("close", showTitle)) {
			// The back button and its surrounding layout both call backHandle, so a tap anywhere
			// in the left area goes back.
			setLeftBtn(getString(R.string.btn_back), new View.OnClickListener() {
				public void onClick(View v) {
					backHandle();
				}
			});
			setLeftBtnLy(new View.OnClickListener() {
				public void onClick(View v) {
					backHandle();
				}
			});
			setTitleText(title);
			// Overwriting needShare here makes the check below always pass, so the share button
			// appears whenever the title bar is built.
			needShare = "true";
			if (Strings.equals("true", needShare)) {
				setRightBtn("", new View.OnClickListener() {
					public void onClick(View v) {
						Uri.parse(url);
						String mCon = "";
						// The shared title and link come from the BaseWebView fields webTitle and
						// webUrl, not from the Intent extras.
						String title = webTitle;
						String mUs = webUrl;

						Log.i("see", "fenxiang1US" + mUs + "2CON" + mCon
								+ "3title" + title);

						// OpenWebActivity receives the fixed invitation text, the link and the
						// title as INFO, URL and TITLE in a Bundle.
						Intent intent_opw = new Intent(mContext,
								OpenWebActivity.class);
						Bundle bundle = new Bundle();

						bundle.putString("INFO", "推荐你也来用，兑换金多多，下载登录即可使用！");
						bundle.putString("URL", mUs);
						bundle.putString("TITLE", title);
						intent_opw.putExtras(bundle);
						startActivity(intent_opw);

					}

				});
			}
		}

	}

	@Override
	protected String intdUrl() {
		// Sets the base class flag back before returning the start URL that BaseWebView loads.
		back = true;
		return getIndexUrl();
	}

	@Override
	protected void onUrlClick(String begin) {

	}

	@Override
	protected void loadSon() {

	}

	/**
	 * Returns true when this activity handled the URL itself and false only for http-prefixed
	 * URLs, which the WebView then loads. The branches are tested in order. A URL whose text
	 * contains "exit" anywhere, including an http link, closes the page rather than loading.
	 */
	@SuppressLint("NewApi")
	@Override
	protected boolean loadUrl1(String url) {
		boolean z = true;

		if (url.startsWith("app://pay.market")) {

			String[] params = new String[7];
			String[] urls = url.split("\\?");
			String[] splits = urls[1].split("\\&");
			for (int i = 0; i < splits.length; i++) {
				params[i] = splits[i].split("=")[1];
			}
			mPay(url);

		} else if (url.toString().contains("exit")) {
			finish();
		} else if (url.startsWith("intent")) {
			try {
				// The intent: URI is parsed into an Intent. Adding BROWSABLE and clearing the
				// component and selector leaves the target to be resolved from the intent's action
				// and data rather than from a class the page named.
				Intent notificationIntent = Intent.parseUri(url,
						Intent.URI_INTENT_SCHEME);
				notificationIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				notificationIntent.setComponent(null);
				notificationIntent.setSelector(null);
				startActivity(notificationIntent);
			} catch (URISyntaxException e) {
				String tips = "您的手机不支持此应用";
				Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else if (url.startsWith("http")) {
			return z = false;
		} else {
			// Other schemes such as mailto: or tel: go to ACTION_VIEW. Any failure, for example no
			// installed app handling the scheme, shows a toast, with a mail-specific text for
			// mailto:.
			try {
				Intent notificationIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				startActivity(notificationIntent);
			} catch (Exception e) {
				String tips = "您的手机不支持此类型应用";
				if (url.startsWith("mailto:")) {
					tips = "您的手机无法发送邮件";
				}
				Toast.makeText(mContext, tips, Toast.LENGTH_SHORT).show();
			}
		}
		return z;
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected void beforeFirstLoadUrl() {
		// Page script reaches these objects as window.weipayapp and window.app_call. They are
		// registered before the first load because WebView exposes added interfaces only to pages
		// loaded afterwards.
		web_base_WebView.addJavascriptInterface(new JsInterface(), "weipayapp");
		web_base_WebView.addJavascriptInterface(new JsCallback(), "app_call");
	}

	// 微信支出相关

	private IWXAPI msgApi;// 微信支付

	/**
	 * Builds a WeChat webpage message from the share text and URL in LogicSetting, with the
	 * launcher icon as thumbnail, and sends it to a chat session. The app id is registered again
	 * on each call.
	 */
	private void share2weixin(int flag) {
		Log.i("see", "分享了？");

		msgApi = WXAPIFactory.createWXAPI(Runtimes.getContext(), null);
		msgApi.registerApp(getString(R.string.config_WXPay_id));

		String shareCon = LogicSetting.getShare_content();
		String shareUrl = LogicSetting.getShare_url();

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msgs = new WXMediaMessage(webpage);
		msgs.title = getString(R.string.app_shorcut_name);
		msgs.description = shareCon;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		msgs.thumbData = Util.bmpToByteArray(bmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msgs;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		msgApi.sendReq(req);
	}

	/**
	 * Makes a transaction id from the type plus the current milliseconds, e.g. "webpage" followed
	 * by the time. A null type yields the millisecond value alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Created with the activity, so posted runnables run on the main thread.
	 */
	Handler mHandlerPay = new Handler();
	String mAppid = "";
	String mPartnerid = "";
	String mPrepayid = "";
	String mPkg = "";
	String mNoncestr = "";
	String mtimestamp = "";
	String mSign = "";

	public void mPay(final String url) {
		Log.i("see", "weipayapp 's2 " + url);
		mHandlerPay.post(new Runnable() {
			public void run() {
				Uri uri = Uri.parse(url);
				mAppid = uri.getQueryParameter("appid");
				mPartnerid = uri.getQueryParameter("partnerid");
				mPrepayid = uri.getQueryParameter("prepayid");
				mPkg = uri.getQueryParameter("pkg");
				mNoncestr = uri.getQueryParameter("noncestr");
				mtimestamp = uri.getQueryParameter("timestamp");
				mSign = uri.getQueryParameter("sign");
				mWeiXinPay(mAppid, mPartnerid, mPrepayid, mPkg, mNoncestr,
						mtimestamp, mSign);
			}
		});
	}

	private boolean isTrustedPage() {
		String current = web_base_WebView.getUrl();
		if (current == null || uri == null)
			return false;
		String host = Uri.parse(uri).getHost();
		return host != null && host.equals(Uri.parse(current).getHost());
	}

	/**
	 * Bridge exposed as weipayapp. pay runs on the WebView's JavaScript thread, so the work is
	 * posted to mHandlerPay and skipped unless the current page is on the start host.
	 */
	final class JsInterface {
		@android.webkit.JavascriptInterface
		public void pay(final String url) {
			Log.i("see", "weipayapp 's " + url);
			mHandlerPay.post(new Runnable() {
				public void run() {
					if (!isTrustedPage())
						return;
					Uri uri = Uri.parse(url);
					mAppid = uri.getQueryParameter("appid");
					mPartnerid = uri.getQueryParameter("partnerid");
					mPrepayid = uri.getQueryParameter("prepayid");
					mPkg = uri.getQueryParameter("pkg");
					mNoncestr = uri.getQueryParameter("noncestr");
					mtimestamp = uri.getQueryParameter("timestamp");
					mSign = uri.getQueryParameter("sign");
					mWeiXinPay(mAppid, mPartnerid, mPrepayid, mPkg, mNoncestr,
							mtimestamp, mSign);
				}
			});
		}
	}

	/**
	 * Bridge exposed as app_call. sharePopup expects a URL carrying title, content, img and url
	 * query parameters and opens the share panel only for pages on the start host.
	 */
	final class JsCallback {
		@android.webkit.JavascriptInterface
		public void sharePopup(final String url) {
			Log.i("webview", url);
			mHandler.post(new Runnable() {
				public void run() {
					if (!isTrustedPage())
						return;
					Uri uri = Uri.parse(url);
					enCodeImgTitle = uri.getQueryParameter("title");
					enCodeImgContext = uri.getQueryParameter("content");
					enCodeImgUrl = uri.getQueryParameter("img");
					enCodeShareUrl = uri.getQueryParameter("url");
					showShare(enCodeShareUrl, enCodeImgTitle,
							enCodeImgContext, enCodeImgUrl);
				}
			});
		}
	}

	/**
	 * Main-thread handler used for share popups, separate from the payment handler.
	 */
	Handler mHandler = new Handler();

	/**
	 * 微信支付
	 */
	private void mWeiXinPay(String appid, String partnerid, String prepayid,
			String pkg, String noncestr, String timestamp, String sign) {
		// packageValue is always the constant "Sign=WXPay" whatever pkg holds; the other six
		// values are passed through as given.
		msgApi = WXAPIFactory.createWXAPI(Runtimes.getContext(), null);
		msgApi.registerApp(getString(R.string.config_WXPay_id));
		PayReq req = new PayReq();
		req.appId = appid;
		req.partnerId = partnerid;
		req.prepayId = prepayid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;
		msgApi.sendReq(req);
	}

	private void showShare(String url, String shareTitle, String shareContext,
			String shareImg) {
		// An empty link falls back to the shop page, and empty title, text or image each get a
		// default below. The same link is used for the title link, the share URL and the site URL.
		if (Strings.isEmpty(url)) {
			url = "http://shop.example/";
		}

		// ShareSDK is initialized before OnekeyShare is built and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		oks.setTitle(Strings.isEmpty(shareTitle) ? "特价商品" : shareTitle);
		oks.setTitleUrl(url);
		oks.setText(Strings.isEmpty(shareContext) ? "商品详情" : shareContext);
		oks.setImageUrl(Strings.isEmpty(shareImg) ? "http://shop.example/img/logo.png"
				: shareImg);
		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.show(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Maps a WeChat payment result code to a page callback: "0" calls weipayapp_success, "-2" and
	 * "-1" call weipayapp_fail, and anything else, null included, only shows a cancel toast. The
	 * page must define both JavaScript functions.
	 */
	public void getMissCallIntent(String payCode) {

		Log.i("see", "payCode" + payCode);
		if (Strings.equals("0", payCode)) {
			web_base_WebView.loadUrl("javascript:weipayapp_success()");
		} else if (Strings.equals("-2", payCode)) {
			web_base_WebView.loadUrl("javascript:weipayapp_fail()");
		} else if (Strings.equals("-1", payCode)) {
			web_base_WebView.loadUrl("javascript:weipayapp_fail()");
		} else {
			Toast.makeText(Runtimes.getContext(), "取消支付", Toast.LENGTH_SHORT)
					.show();
		}

	}

}
