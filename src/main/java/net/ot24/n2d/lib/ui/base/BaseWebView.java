/*
 * Base activity that hosts an X5WebView under a title bar, with a loading text, a progress bar and
 * an error overlay. onCreate asks the subclass for the start URL through intdUrl, finds the
 * title-bar views, configures the web view and loads the URL in initUi, then lets the subclass set
 * up the title in initTitle. A clicked link goes first to the app's jump helpers, then to the
 * subclass's loadUrl1, and only then to the web view. The iserror, isFirst and isLoad flags are
 * shared by the page callbacks, the retry listeners and the back key, and they decide whether the
 * page or the error overlay is shown.
 */
package net.ot24.n2d.lib.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtJump;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.found.FoundNewActivity;
import net.ot24.n2d.lib.util.EJump;
import net.ot24.n2d.lib.x5webview.utils.X5WebView;

public abstract class BaseWebView extends BaseActivity {
	/**
	 * Request code for the file chooser; onActivityResult forwards only results that carry this
	 * code to the pending upload callback.
	 */
	public static final int FILECHOOSER_RESULTCODE = 1;
	protected LinearLayout btnleftLy;
	protected Button btnleft;
	protected Button btnright;
	protected LinearLayout btnrightLy;
	protected ImageView rightIcon;
	protected TextView text;
	/**
	 * When false, onKeyDown passes every key straight to the activity, so the back key stops
	 * navigating web history.
	 */
	protected boolean back = true;

	// 加载错误
	protected ImageView imgerror;
	protected TextView textload;
	protected ProgressBar web_base_pro;
	protected RelativeLayout layouterror;
	/**
	 * Start URL from intdUrl, replaced by setLoadUrl; when it is empty, the retry listeners call
	 * loadSon instead of reloading.
	 */
	protected String url;
	// 顶部部分
	protected View bank_top_web;

	/**
	 * Last title reported by the page; it holds the text "null" if the page reported a null title.
	 */
	protected String webTitle = "";
	/**
	 * Last URL from a link click, the start URL, or the URL reached by a back navigation.
	 */
	protected String webUrl = "";
	/**
	 * Set before each load so that only the next onPageStarted shows the loading text.
	 */
	protected boolean isFirst = true;
	/**
	 * True means the current page counts as loaded and is shown; onReceivedError or a blank start
	 * URL sets it false, which makes onPageFinished show the error overlay and makes any key
	 * finish the activity.
	 */
	protected boolean iserror = true;
	/**
	 * Set by setLoadUrl so that the next onPageStarted restores iserror to true even when the
	 * started URL looked blank.
	 */
	protected boolean isLoad = false;
	protected int screenHeight;
	protected int screenWidth;

	/**
	 * Pending callback of a web file input; openFileChooser sets it and onActivityResult clears it
	 * after delivering a URI or null.
	 */
	ValueCallback<Uri> mUploadMessage;

	protected X5WebView web_base_WebView;

	/**
	 * Steps the web view back one history entry; subclasses get it through getBackOnClick.
	 */
	OnClickListener backOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			web_base_WebView.goBack();
		}
	};

	/**
	 * Subclass hook that initUi calls after applying the web settings and again just before the
	 * first loadUrl.
	 */
	protected void beforeFirstLoadUrl() {

	}

	/**
	 * Returns the start URL; it is called first in onCreate, before any view is looked up.
	 */
	protected abstract String intdUrl();

	protected abstract void initTitle();

	/**
	 * Called by the retry listeners when url is empty, so the subclass can load its own content.
	 */
	protected abstract void loadSon();

	/**
	 * Return true to consume a clicked URL that neither jump helper took; false lets the web view
	 * load it.
	 */
	protected abstract boolean loadUrl1(String url);

	protected abstract void onUrlClick(String url);

	protected void setLeftBtn(String title, OnClickListener lis) {
		btnleft.setVisibility(View.VISIBLE);
		btnleftLy.setVisibility(View.VISIBLE);
		btnleft.setText(title);
		btnleft.setOnClickListener(lis);
	}

	/**
	 * Sets the listener on the surrounding layout only, which widens the touch area; the button
	 * keeps the listener given to setLeftBtn.
	 */
	protected void setLeftBtnLy(OnClickListener lis) {
		btnleftLy.setVisibility(View.VISIBLE);
		btnleft.setVisibility(View.VISIBLE);
		btnleftLy.setOnClickListener(lis);
	}

	/**
	 * The icon gets the same listener as the button, so tapping either one triggers the same
	 * action.
	 */
	protected void setRightBtn(String title, OnClickListener lis) {
		btnright.setVisibility(View.VISIBLE);
		btnrightLy.setVisibility(View.VISIBLE);
		btnright.setText(title);
		btnright.setOnClickListener(lis);
		rightIcon.setVisibility(View.VISIBLE);
		rightIcon.setOnClickListener(lis);

	}

	/**
	 * Also makes the whole top bar visible.
	 */
	protected void setTitleText(String title) {
		text.setVisibility(View.VISIBLE);
		text.setText(title);
		bank_top_web.setVisibility(View.VISIBLE);
	}

	/**
	 * Ignores a null or empty URL, and any call made before initUi has found the web view;
	 * otherwise it loads the URL and resets the flags so the new page starts as a success and
	 * shows the loading text.
	 */
	protected void setLoadUrl(String u) {
		if (web_base_WebView != null && u != null && u.length() > 0) {
			url = u;
			web_base_WebView.loadUrl(u);
			iserror = true;
			isLoad = true;
			isFirst = true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects a window feature requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base_webview);
		DisplayMetrics   dm   =   new   DisplayMetrics();     
		  getWindowManager().getDefaultDisplay().getMetrics(dm);     
		  screenHeight   =   dm.heightPixels;     
		  screenWidth = dm.widthPixels ;
		// url has to be known before initUi, which loads it at its end.
		url = intdUrl();
		inintBtn();
		initUi();
		// Runs after inintBtn and initUi because setTitleText and setLeftBtn use the title-bar
		// views.
		initTitle();
	}

	/**
	 * Looks up the title-bar views and hides every button and icon, so only those a subclass
	 * enables through setLeftBtn or setRightBtn appear.
	 */
	private void inintBtn() {
		// 顶部该UI

		bank_top_web = (View) findViewById(R.id.bank_top_web);
		text = (TextView) findViewById(R.id.view_title);
		btnleft = (Button) findViewById(R.id.view_title_back);
		btnright = (Button) findViewById(R.id.view_title_right);
		btnleftLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		btnrightLy = (LinearLayout) findViewById(R.id.view_title_right_lyt);
		rightIcon = (ImageView) findViewById(R.id.view_title_right_icon);
		btnright.setVisibility(View.GONE);
		btnleft.setVisibility(View.GONE);
		btnleftLy.setVisibility(View.GONE);
		btnrightLy.setVisibility(View.GONE);
		rightIcon.setVisibility(View.GONE);
	}

	/**
	 * Finds the page and error views, applies the settings, and wires the retry listeners and both
	 * clients before the final loadUrl, so the first page's callbacks already reach them.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void initUi() {

		imgerror = (ImageView) findViewById(R.id.webview_errror_image);
		layouterror = (RelativeLayout) findViewById(R.id.webview_error_relative);
		textload = (TextView) findViewById(R.id.webview_load_text);
		web_base_WebView = (X5WebView) findViewById(R.id.charge_new_info_bankweb);
		web_base_pro = (ProgressBar) findViewById(R.id.progressBar_charge_bankweb);

		WebSettings webSettings = web_base_WebView.getSettings();

		// JavaScript, file access and DOM storage are on; the wide viewport with overview mode
		// fits wide pages to the screen, and pinch zoom stays on while the zoom buttons are
		// hidden.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
 
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true); 
		webSettings.setBuiltInZoomControls(true); 
		webSettings.setUseWideViewPort(true); 
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDisplayZoomControls(false);
		beforeFirstLoadUrl();
		imgerror.setVisibility(View.GONE);
		// Tapping the error image hides the overlay and the web view, shows the loading text and
		// retries: it reloads when url is set, otherwise it calls loadSon and starts the progress
		// bar at 10. Setting iserror to true lets onPageFinished show the page unless a new error
		// arrives.
		imgerror.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				textload.setVisibility(View.VISIBLE);
				layouterror.setVisibility(View.GONE);
				imgerror.setVisibility(View.GONE);
				web_base_WebView.setVisibility(View.GONE);

				if (url != null && url.length() > 0) {
					iserror = true;
					isFirst = true;
					web_base_WebView.reload();
				} else {
					loadSon();
					iserror = true;
					isFirst = true;
					web_base_pro.setProgress(10);
				}

			}
		});
		layouterror.setVisibility(View.GONE);
		// Same retry as the error image, but here the view changes are applied after the reload
		// has been requested.
		layouterror.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (url != null && url.length() > 0) {
					iserror = true;
					isFirst = true;
					web_base_WebView.reload();
				} else {
					loadSon();
					iserror = true;
					isFirst = true;
					web_base_pro.setProgress(10);
				}

				textload.setVisibility(View.VISIBLE);
				layouterror.setVisibility(View.GONE);
				imgerror.setVisibility(View.GONE);
				web_base_WebView.setVisibility(View.GONE);

			}
		});
		web_base_WebView.setDownloadListener(new MyWebViewDownLoadListener());

		web_base_WebView.setWebViewClient(new WebViewClient() {

			// 处理网页跳转
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				D.i(url);
				Log.i("see", "网页加载的内容是" + url);
				webUrl = url;
				// The URL is consumed by the first handler that returns true: EtJump, then EJump,
				// then loadUrl1. If all three decline, it goes to the default handling after
				// conversion by FoundNewActivity.getBookUri.
				if (EtJump.startActivity(mContext, url)) {
					return true;
				}else if (EJump.jump(url, mContext))
					return true;
				else if (loadUrl1(url)) {
					return true;
				}
				return super.shouldOverrideUrlLoading(view, FoundNewActivity.getBookUri(url));
			}

			@Override
			public void onPageStarted(com.tencent.smtt.sdk.WebView view, String url, android.graphics.Bitmap favicon) {
				D.i(url);
				// Only the first start after a load or a retry shows the loading text; later
				// starts in the same load leave it alone.
				if (isFirst) {
					textload.setVisibility(View.VISIBLE);
					isFirst = false;
				}
				// 网站加载错误
				if (url == null || url.equals("") || url.equals("about:blank")) {
					iserror = false;
				}
				if (isLoad) {
					iserror = true;
					isLoad = false;
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
				D.i("加载完毕");
				textload.setVisibility(View.GONE);
				// iserror decides the final state: true shows the web view, false shows the error
				// image and overlay; both cases hide the loading text.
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
			public void onReceivedError(com.tencent.smtt.sdk.WebView view, int errorCode, String description,
					String failingUrl) {
				// Marking the failure before stopping makes any later onPageFinished keep the
				// error overlay instead of showing the page.
				iserror = false;
				D.i("onReceivedError============" + iserror);
				view.stopLoading();
				view.clearView();
				web_base_WebView.setVisibility(View.GONE);
				imgerror.setVisibility(View.VISIBLE);
				layouterror.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedSslError(com.tencent.smtt.sdk.WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the request instead of proceeding.
				handler.cancel();
				Log.i("see", "拒绝证书");
			}

		});

		web_base_WebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int progress) {
				// At 100 the bar is reset to 0, not hidden; any other value makes it visible
				// again.
				web_base_pro.setProgress(progress);
				if (progress == 100) {
					web_base_pro.setProgress(0);
				} else {
					web_base_pro.setVisibility(View.VISIBLE);
				}
			}

			// The one- and three-argument variants ask for images only, while the two-argument one
			// accepts any type; none of them reads acceptType or capture. Each stores the callback
			// for onActivityResult.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

			}

			@Override
			public void onReceivedTitle(com.tencent.smtt.sdk.WebView view, String title) {
				super.onReceivedTitle(view, title);
				Log.i("see", new StringBuilder(String.valueOf(title)).toString());
				webTitle = new StringBuilder(String.valueOf(title)).toString();
			}

		});
		// Loads the start URL once all clients are attached; webUrl starts out equal to it.
		beforeFirstLoadUrl();
		webUrl = url;
		web_base_WebView.loadUrl(url);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled pick or a missing intent still delivers null, which releases the page's file
		// input; clearing the callback makes any later result be ignored.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}

	}

	/**
	 * Unlike setLoadUrl, it leaves the flags alone, so the current iserror state carries over into
	 * the new load.
	 */
	protected void loadUrl(String url) {

		web_base_WebView.loadUrl(url);
	}

	/**
	 * Does nothing before initUi has found the web view.
	 */
	protected void refresh() {
		if (web_base_WebView != null)
			web_base_WebView.reload();
	}

	/**
	 * Shows the error overlay without changing iserror, so onPageFinished of a running load can
	 * still switch back to the page.
	 */
	protected void seterrror() {
		web_base_WebView.setVisibility(View.GONE);
		textload.setVisibility(View.GONE);
		imgerror.setVisibility(View.VISIBLE);
		layouterror.setVisibility(View.VISIBLE);
		web_base_pro.setProgress(0);
	}

	protected OnClickListener getBackOnClick() {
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

	/**
	 * Stops and clears the web view, drops its cache and history, then destroys it; nothing may
	 * use web_base_WebView after this.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		web_base_WebView.stopLoading();
		web_base_WebView.clearView();
		web_base_WebView.destroyDrawingCache();
		web_base_WebView.clearCache(true);
		web_base_WebView.clearHistory();
		web_base_WebView.destroy();
	}

	protected void backHandle() {
		if (!iserror) {
			finish();
		} else {
			finish();
		}
	}

	/**
	 * With back enabled, any key finishes the activity after a failure. Otherwise a first back
	 * press steps back in web history when possible and records the new URL, and every other key
	 * goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (back) {
			if (!iserror) {
				finish();
			} else {

				if (web_base_WebView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					web_base_WebView.goBack();
					webUrl = web_base_WebView.getUrl();
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
		} else
			return super.onKeyDown(keyCode, event);

		// The key counts as consumed after a finish or a history step.
		return true;
	}

	/**
	 * Hands each download URL to the system as an ACTION_VIEW intent instead of downloading it in
	 * the web view; the other arguments are only logged.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {

			Log.i("tag", "url=" + url);
			Log.i("tag", "userAgent=" + userAgent);
			Log.i("tag", "contentDisposition=" + contentDisposition);
			Log.i("tag", "mimetype=" + mimetype);
			Log.i("tag", "contentLength=" + contentLength);

			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

		}

	}
}
