/*
 * Base activity for a screen that shows one WebView under a title bar, with a progress bar, a
 * loading text and an error layout. onCreate sets the layout and asks the subclass for the start
 * URL through intdUrl. It then binds the title views, configures the WebView and loads that URL,
 * and lets the subclass fill the title last. A tapped link goes to EtJump, then EJump, then the
 * subclass's loadUrl1, and the WebView navigates only if all three decline. The WebView callbacks
 * and the load and back methods share the flags iserror, isLoad and isFirst. iserror true means
 * the page is usable; it decides whether onPageFinished shows the page or the error layout, and
 * whether back closes the activity.
 */
package net.ot24.et.liminbao.ui.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.util.EJump;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtJump;

/**
 * 通用网页页面
 * 
 */
public abstract class BaseWebView extends BaseActivity {

	/********************* 标题 ******************************/
	/**
	 * 父布局
	 */
	protected View bank_top_web;
	/**
	 * 标题名称
	 */
	protected TextView text;
	/**
	 * 左边按钮
	 */
	protected Button btnleft;
	/**
	 * 右边按钮
	 */
	protected Button btnright;
	/**
	 * 左边按钮布局对象
	 */
	protected LinearLayout btnleftLy;
	/**
	 * 右边按钮布局对象
	 */
	protected LinearLayout btnrightLy;

	/**
	 * 右2按钮布局对象
	 */
	protected LinearLayout btnright2Ly;
	/********************* 内容 ******************************/
	/**
	 * 网页对象
	 */
	protected WebView web_base_WebView;
	/** 进度条对象 */
	protected ProgressBar web_base_pro;
	/** 错误时显示的图片 */
	protected ImageView imgerror;
	/** 错误网页的布局 */
	protected RelativeLayout layouterror;
	/** 显示加载进行的对象 */
	protected TextView textload;

	/**
	 * 是否处理物理返回键
	 */
	protected boolean back = true;
	/**
	 * Start URL from intdUrl, replaced only by setLoadUrl; loadUrl(String), refresh and link
	 * navigation leave it unchanged.
	 */
	protected String url;
	/**
	 * 是否第一次加载
	 */
	protected boolean isFirst = true;
	protected String firstbrgin;
	/**
	 * 为false时表示页面加载出错
	 */
	protected boolean iserror = true;
	/**
	 * Set by setLoadUrl and refresh so the next onPageStarted puts iserror back to true.
	 * loadUrl(String) does not do this and leaves an earlier error in place.
	 */
	protected boolean isLoad = false;
	protected int screenWidth;
	protected int screenHeight;

	/************************************************************************
	 * description: 初始化标题
	 * 
	 ************************************************************************/
	protected abstract void initTitle();

	/************************************************************************
	 * description: 初始化URL
	 * 
	 ************************************************************************/
	protected abstract String intdUrl();

	/************************************************************************
	 * description: 网页中URL的跳转
	 * 
	 * @param url
	 ************************************************************************/
	protected abstract void onUrlClick(String url);

	/************************************************************************
	 * description: 网页中的任务
	 * 
	 ************************************************************************/
	protected abstract void loadSon();

	/************************************************************************
	 * description: 处理网页中的链接，返回true表示已处理
	 * 
	 ************************************************************************/
	protected abstract boolean loadUrl1(String url);

	/**
	 * 在第一次loadUrl之前的准备工作
	 */
	protected void beforeFirstLoadUrl() {

	}

	/*************************************************************************
	 * Title:设置左按钮
	 * 
	 * @param name
	 *            按钮名称
	 * @param listener
	 *            点击事件
	 ***************************************************************************/
	protected void setLeftBtn(String name, View.OnClickListener listener) {
		// inintBtn hides both the button and its container, so both must be made visible again
		// here.
		btnleft.setVisibility(View.VISIBLE);
		btnleftLy.setVisibility(View.VISIBLE);
		btnleft.setText(name);
		btnleft.setOnClickListener(listener);
	}

	/**
	 * The listener goes on the container, so taps around the button also fire it; any listener
	 * already on the button itself stays in place.
	 */
	protected void setLeftBtnLy(View.OnClickListener listener) {
		btnleftLy.setVisibility(View.VISIBLE);
		btnleft.setVisibility(View.VISIBLE);
		btnleftLy.setOnClickListener(listener);
	}

	/**
	 * Only the container's visibility is set here; inintBtn never hides it, so its starting
	 * visibility comes from the layout.
	 */
	protected void setRightBtn2Ly(View.OnClickListener listener) {
		btnright2Ly.setVisibility(View.VISIBLE);
		btnright2Ly.setVisibility(View.VISIBLE);
		btnright2Ly.setOnClickListener(listener);
	}

	/*************************************************************************
	 * Title:设置右按钮
	 * 
	 * @param name
	 *            按钮名称
	 * @param listener
	 *            点击事件
	 ***************************************************************************/
	protected void setRightBtn(String name, View.OnClickListener listener) {
		btnright.setVisibility(View.VISIBLE);
		btnrightLy.setVisibility(View.VISIBLE);
		btnright.setText(name);
		btnright.setOnClickListener(listener);
	}

	/*************************************************************************
	 * Title:设置标题
	 * 
	 * @param textMessage
	 *            标题的名称
	 ***************************************************************************/
	protected void setTitleText(String textMessage) {
		text.setVisibility(View.VISIBLE);
		text.setText(textMessage);
		// The bar container is shown too, so setting a title is enough to make the whole title bar
		// appear.
		bank_top_web.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置加载url
	 * */
	protected void setLoadUrl(String url) {
		// A call before initUi has bound the WebView is ignored.
		if (web_base_WebView == null) {
			return;
		}

		if (url == null || url.length() <= 0) {
			return;
		}
		this.url = url;
		web_base_WebView.loadUrl(url);
		// iserror is reset and isLoad armed so that the next onPageStarted resets it again,
		// clearing an error left by the previous page; isFirst makes the loading text show for
		// this load.
		iserror = true;
		isLoad = true;
		isFirst = true;
	}

	/*****************************************************************
	 * description: 功能描述 加载控件
	 ******************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: intdUrl must fill url before initUi loads it, and inintBtn must bind
		// the title views before initTitle, because subclasses call setTitleText and setLeftBtn
		// there.
		setContentView(R.layout.activity_base_webview);
		// 初始化URL
		url = intdUrl();
		// 初始化按钮
		inintBtn();
		// 初始化控件
		initUi();
		// 初始化标题
		initTitle();
	}

	/**
	 * 初始化按钮
	 */
	private void inintBtn() {
		bank_top_web = (View) findViewById(R.id.bank_top_web);
		text = (TextView) findViewById(R.id.view_title);
		btnleft = (Button) findViewById(R.id.view_title_back);
		btnright = (Button) findViewById(R.id.view_title_right);
		btnleftLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		btnrightLy = (LinearLayout) findViewById(R.id.view_title_right_lyt);
		// The second right container is bound but, unlike the other buttons, not hidden below.
		btnright2Ly = (LinearLayout) findViewById(R.id.view_title_right2_lyt);
		btnright.setVisibility(View.GONE);
		btnleft.setVisibility(View.GONE);
		btnleftLy.setVisibility(View.GONE);
		btnrightLy.setVisibility(View.GONE);
	}

	/********************************************************
	 * description:初始化UI
	 ********************************************************/
	@SuppressLint("SetJavaScriptEnabled")
	public void initUi() {
		imgerror = (ImageView) findViewById(R.id.webview_errror_image);
		textload = (TextView) findViewById(R.id.webview_load_text);
		layouterror = (RelativeLayout) findViewById(R.id.webview_error_relative);
		// Each instance holds its own WebView.
		web_base_WebView = (WebView) findViewById(R.id.base_info_bankweb);
		web_base_pro = (ProgressBar) findViewById(R.id.progressBar_charge_bankweb);
		WebSettings webSetting = web_base_WebView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		// No cached copy is used, so every load and reload fetches from the network.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		beforeFirstLoadUrl();
		web_base_WebView.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				D.i(url);
				Log.i("see", "网页加载的内容是" + url);
				// The checks short-circuit, so a URL taken by EtJump never reaches EJump or
				// loadUrl1; returning true stops the WebView from navigating, while the super call
				// leaves loading to the WebView.
				if (EtJump.startActivity(mContext, url)
						|| EJump.jump(url, mContext) || loadUrl1(url)) {
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				D.i(url);
				// The loading text appears only on the first page start after creation or
				// setLoadUrl; later link navigations don't show it.
				if (isFirst) {
					textload.setVisibility(View.VISIBLE);
					isFirst = false;
				}
				// A blank start URL marks the page as failed, but the isLoad check below overrides
				// this when the load came from setLoadUrl or refresh.
				if (url == null || url.equals("")
						|| url.equals("about:blank")) {
					iserror = false;
				}

				if (isLoad) {
					iserror = true;
					isLoad = false;
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				D.i("加载完毕");
				textload.setVisibility(View.GONE);
				// True shows the page and hides the error views; false hides the WebView and shows
				// the error image and layout.
				if (iserror) {
					web_base_WebView.setVisibility(View.VISIBLE);
					imgerror.setVisibility(View.GONE);
					textload.setVisibility(View.GONE);
					layouterror.setVisibility(View.GONE);
				} else {
					web_base_WebView.setVisibility(View.GONE);
					imgerror.setVisibility(View.VISIBLE);
					layouterror.setVisibility(View.VISIBLE);
					textload.setVisibility(View.GONE);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The flag stays false until setLoadUrl or refresh starts a new load, so onPageFinished and
				// the back handling keep treating the page as failed.
				iserror = false;
				D.i("onReceivedError============" + iserror);
				// Stopping and clearing the view keeps partly loaded content from showing behind
				// the error layout.
				view.stopLoading();
				view.clearView();
				web_base_WebView.setVisibility(View.GONE);
				imgerror.setVisibility(View.VISIBLE);
				layouterror.setVisibility(View.VISIBLE);
			}

			// Cancelling the handler aborts the load for any certificate error instead of
			// continuing.
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书校验失败时拒绝加载
				handler.cancel();
			}
		});
		web_base_WebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Example: 40 sets the bar to 40 and makes it visible; 100 sets it to 0 without
				// changing its visibility.
				web_base_pro.setProgress(newProgress);
				if (newProgress == 100) {
					web_base_pro.setProgress(0);
				} else {
					web_base_pro.setVisibility(View.VISIBLE);
				}
			}
		});
		beforeFirstLoadUrl();
		// The first load leaves isLoad false; isFirst is already true from its initializer.
		web_base_WebView.loadUrl(url);
	}

	/**
	 * 重新加载URL
	 * 
	 * @param url
	 */
	protected void loadUrl(String url) {
		// No flags or url field change here, so a page that failed earlier still counts as failed.
		web_base_WebView.loadUrl(url);
	}

	protected void refresh() {
		if (web_base_WebView != null) {
			// isLoad lets the reload clear the error state in onPageStarted; isFirst is not reset,
			// so the loading text does not reappear.
			isLoad = true;
			web_base_WebView.reload();
		}
	}

	/**
	 * 设置页面错误
	 */
	protected void seterrror() {
		// Shows the same views as a failed load but leaves iserror alone, so back handling still
		// treats the page as loaded.
		web_base_WebView.setVisibility(View.GONE);
		textload.setVisibility(View.GONE);
		imgerror.setVisibility(View.VISIBLE);
		layouterror.setVisibility(View.VISIBLE);
		web_base_pro.setProgress(0);
	}

	/**********************************************
	 * description: 网页返回功能
	 **********************************************/
	View.OnClickListener backOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Unlike backHandle, this steps back without checking history or the error state.
			web_base_WebView.goBack();
		}
	};

	/*************************************************
	 * description: 获取网页返回功能
	 * 
	 * @return
	 *************************************************/
	protected View.OnClickListener getBackOnClick() {
		return backOnClickListener;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is stopped, cleared and destroyed here, so nothing may use it after
		// onDestroy.
		web_base_WebView.stopLoading();
		web_base_WebView.clearView();
		web_base_WebView.destroyDrawingCache();
		web_base_WebView.clearCache(true);
		web_base_WebView.clearHistory();
		web_base_WebView.destroy();
	}

	/***************************************************
	 * description: 后退方法
	 **************************************************/
	protected void backHandle() {
		// A failed page closes the activity instead of stepping back; otherwise it walks the
		// WebView history and finishes once none is left.
		if (!iserror) {
			finish();
		} else if (web_base_WebView.canGoBack()) {
			web_base_WebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With back handling on and a failed page, any key closes the activity. Example: back
		// true, iserror true, history present, KEYCODE_BACK with repeat count 0 gives goBack and
		// true; with no history it falls to the default handling.
		if (back && !iserror) {
			finish();
			return true;
		}

		if (!back) {
			return super.onKeyDown(keyCode, event);
		}
		if (web_base_WebView.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// 返回上一个网页
			web_base_WebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
