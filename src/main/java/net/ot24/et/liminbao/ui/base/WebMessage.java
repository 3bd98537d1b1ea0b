/*
 * Web page screen that takes url and title from the launching intent, adds back handlers on the
 * left button and its container, and routes tel:, map, download and http(s) links itself. nowUrl
 * starts as the intent's url and follows each http link that loadUrl1 loads. A second right button
 * hands nowUrl to WebUtils.open. The share extras feed initShare, which builds a OnekeyShare
 * dialog after initialising ShareSDK.
 */
package net.ot24.et.liminbao.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;

import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.share.OnekeyShare;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;
import net.ot24.et.utils.WebUtils;

/**
 * webview页面
 * 
 */
public class WebMessage extends BaseWebView {

	/**
	 * Intent extra keys for the share settings; they are read with getSerializableExtra and cast
	 * to String.
	 */
	public final static String ISSHARE = "ISSHARE";
	public final static String SHAREURL = "SHAREURL";
	public final static String SHARELOGOURL = "SHARELOGOURL";
	public final static String SHARETITLE = "SHARETITLE";
	public final static String SHAREINFO = "SHAREINFO";
	String title = "";
	String isShare = "false";// 是否显示分享按钮
	String mShareUrl = "";// 分享URL
	String mShareLogoUrl = "";// LOGO的URL
	String mShareTitle = "";// 分享标题
	String mShareText = "";// 分享内容
	String nowUrl = "";// 现在的页面路径

	@Override
	protected void initTitle() {
		title = getString(R.string.web_new);
		title = getIntent().getStringExtra("title");
		setTitleText(title);
		setLeftBtn(getString(R.string.btn_back), new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Both the left button and its container finish the activity, so a tap anywhere in that
		// area closes the page.
		setLeftBtnLy(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 设置分享
		Intent intent = getIntent();
		Log.i("see", "页面跳转设计" + intent);
		if (intent != null) {
			isShare = (String) intent.getSerializableExtra(ISSHARE);
			Log.i("see", "页面跳转misShare" + isShare);
			isShare = "false";
			if (Strings.equals("true", isShare)) {
				mShareUrl = (String) intent.getSerializableExtra(SHAREURL);
				mShareLogoUrl = (String) intent
						.getSerializableExtra(SHARELOGOURL);
				mShareTitle = (String) intent.getSerializableExtra(SHARETITLE);
				mShareText = (String) intent.getSerializableExtra(SHAREINFO);
				Log.i("see", "页面跳转mShareTitle" + mShareTitle);
				Log.i("see", "页面跳转mShareLogoUrl" + mShareLogoUrl);
				Log.i("see", "页面跳转mShareUrl" + mShareUrl);
				Log.i("see", "页面跳转mShareText" + mShareText);
				setRightBtn("分享", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initShare();
					}
				});
			}

		}

		setRightBtn2Ly(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Nothing happens while nowUrl is empty.
				if(Strings.notEmpty(nowUrl)){
					Log.i("see", "sss"+nowUrl);
					WebUtils.open(Runtimes.getContext(), nowUrl);
				}
			}
		});

	}
	
	private void initShare() {
		// ShareSDK is initialised before the OnekeyShare dialog is built and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// 分享标题
		oks.setTitle("");
		// 标题跳转链接
		oks.setTitleUrl(mShareUrl);
		// 分享文本
		oks.setText(mShareText);
		// 图片的网络路径
		oks.setImageUrl(mShareLogoUrl);
		// 分享链接
		oks.setUrl(mShareUrl);
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl(mShareUrl);
		// 启动分享GUI
		oks.show(this);
	}


	@Override
	protected String intdUrl() {
		String url = "";
		Intent in = getIntent();

		if (in != null) {
			url = in.getStringExtra("url");
			nowUrl = in.getStringExtra("url");
			// A missing or empty url only finishes the activity, with no toast, unlike
			// WebActivity.
			if (url == null || url.length() <= 0) {
				finish();
				Log.i("see", "这是第1步");
			}
		} else {
			finish();
			Log.i("see", "这是第二步");
		}

		title = in.getStringExtra("title");
		// An absent or empty title falls back to the web_new string.
		if (title == null || title.length() <= 0) {
			title = getString(R.string.web_new);
		}
		Log.i("see", "这是url" + url);
		return url;
	}

	@Override
	protected void onUrlClick(String url) {
		
	}

	@Override
	protected void loadSon() {
		
	}

	@Override
	protected boolean loadUrl1(String url) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		if (url.startsWith("tel:")) {
			Log.i("see", "电话url" + url);

			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse(url));
			startActivity(intent);
			return true;
		} else if (url.indexOf("baidumap://map/") >= 0) {
			Log.i("see", "地图url" + url);
			WebUtils.open(mContext, "baidumap://map/");
			return true;
		} else if (url.contains("ownload")) {
			WebUtils.open(mContext, url);
			return true;
		} else if (url.startsWith("http")
				|| url.startsWith("https")) {
			nowUrl = url;
			web_base_WebView.loadUrl(url);
			return true;
		}
		// Any other scheme goes back to the WebView's default handling.
		return false;

	}



}
