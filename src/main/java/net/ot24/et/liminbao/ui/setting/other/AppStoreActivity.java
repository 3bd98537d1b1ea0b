/*
 * Shows a web store page in a WebView with a progress bar and back, forward, refresh and home
 * buttons, and passes downloads and phone links out of the page. initView reads an optional "url"
 * extra, configures the WebView and hands the address to showWebView, which loads it either as a
 * URL or as inline HTML and installs the clients that drive the progress bar. The WebView stays
 * hidden until progress reaches 100. A load error swaps in HTML from a raw resource and sets a
 * flag that makes the back key leave the activity instead of stepping through history.
 */
package net.ot24.et.liminbao.ui.setting.other;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

import net.ot24.n2d.lib.R;
import net.ot24.et.liminbao.ui.view.MyProgress;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.ResourceUtils;
import net.ot24.util.Strings;
import net.ot24.et.utils.WebUtils;

/**
 * <p>
 * WebView:
 * and use progressbar to show the progress value to the screen
 * </p>
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class AppStoreActivity extends BaseActivity {

	private WebView webView = null;
	private MyProgress progress = null;
	/**
	 * Counts initView calls; onCreate and the first onResume both pass the check at or below 2, so
	 * the page is set up twice on launch and later resumes leave it as it is.
	 */
	int times = 0;
	/**
	 * Intent extra key; its value, when non-empty, replaces the default store address from string
	 * resources.
	 */
	public static final String URL = "url";
	String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_application_store);
		initView();
		buttonListener();
		updateButton();
	}

	private void buttonListener() {
		Button buttonBack = (Button) findViewById(R.id.web_bottom_back);
		Button buttonGo = (Button) findViewById(R.id.web_bottom_go);
		Button buttonRefresh = (Button) findViewById(R.id.web_bottom_refresh);
		Button buttonHome = (Button) findViewById(R.id.web_bottom_home);

		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goBack();
			}
		});

		buttonGo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.goForward();
			}
		});

		buttonRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.reload();
			}
		});

		buttonHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goHome();
			}
		});
	}

	/**
	 * Calls the inherited back handling directly, skipping this class's override, so the home
	 * button and the fallback back path leave this screen instead of stepping through page
	 * history.
	 */
	void goHome() {
		super.onBackPressed();
	}

	void goBack() {
		webView.goBack();
	}

	/**
	 * Shows the normal image when the WebView can move in that direction and the pressed-style
	 * image otherwise; it runs at creation and again whenever a page finishes loading.
	 */
	void updateButton() {
		Button buttonBack = (Button) findViewById(R.id.web_bottom_back);
		Button buttonGo = (Button) findViewById(R.id.web_bottom_go);
		if (webView.canGoBack()) {
			buttonBack.setBackgroundResource(R.drawable.webview_back);
		} else {
			buttonBack.setBackgroundResource(R.drawable.webview_back_press);
		}
		if (webView.canGoForward()) {
			buttonGo.setBackgroundResource(R.drawable.webview_go);
		} else {
			buttonGo.setBackgroundResource(R.drawable.webview_go_press);
		}
	}

	@SuppressLint("NewApi")
	private void initView() {
		times++;
		if (times <= 2) {
			if (Strings.notEmpty(URL)) {
				mUrl = (String) getIntent().getSerializableExtra(URL);
			}

			webView = (WebView) findViewById(R.id.application_store_sqt);
			webView.setVisibility(View.GONE);
			progress = (MyProgress) findViewById(R.id.progressBar_appstore);
			progress.setMax(101);
			progress.setVisibility(View.VISIBLE);

			String requestUrl = getString(R.string.app_store_url);
			if(Strings.notEmpty(mUrl)){
				requestUrl = mUrl;
			}
			WebSettings webSetting = webView.getSettings();
			// Caching is off both here and through LOAD_NO_CACHE below, and file access is turned
			// off; the two file-URL settings are only applied from Jelly Bean on, since earlier
			// APIs lack them.
			webSetting.setAppCacheEnabled(false);
			webSetting.setBuiltInZoomControls(true);
			webSetting.setUseWideViewPort(true);
			webSetting.setJavaScriptEnabled(true);
			webSetting.setAllowFileAccess(false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				webSetting.setAllowFileAccessFromFileURLs(false);
				webSetting.setAllowUniversalAccessFromFileURLs(false);
			}
			webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.setFocusable(true);
			// webview action
			showWebView(requestUrl);

			webView.setDownloadListener(new DownloadListener() {
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
						long contentLength) {
					AppStoreActivity.this.mDownloadurl = url;
					AppStoreActivity.this.mNotifyid = (int) contentLength;
					AppStoreActivity.this.mLocalmimetype = mimetype;
					// The file name is the text after the last '/', so ".../apps/game.apk" gives
					// "game.apk"; with no '/', lastIndexOf returns -1 and the whole URL is used.
					// Both branches end in WebUtils.open, but a new file is first checked against
					// free external space, and a shortfall only shows a toast.
					mPackagename = url.substring(url.lastIndexOf('/') + 1);
					mFileLength = contentLength;
					if (isNewFile(mPackagename, contentLength)) {
						if (SDcardAvailableSize() < contentLength) {
							Toast.makeText(getApplicationContext(), getString(R.string.app_sd), Toast.LENGTH_SHORT)
									.show();
						} else {
							downloadByUrl(url);
						}
					} else {
						WebUtils.open(mContext, url);
					}
				}
			});
		}
	}

	private String mDownloadurl = null;
	private String mPackagename = null;
	private String mLocalmimetype = null;
	private int mNotifyid = 0;
	private long mFileLength = -1;
	
	/**
	 * The file counts as new when it is absent from the download folder or its byte length differs
	 * from the announced length, so a partial copy is treated as new.
	 */
	private boolean isNewFile(String packagename, long contentLength) {
		File file = new File(getdownPath().toString() + File.separatorChar + packagename);
		if (!file.exists()) {
			return true;
		} else {
			if (file.length() != contentLength) {
				return true;
			}
			return false;
		}
	}
	/**
	 * <p>
	 * SDCard Memory
	 * </p>
	 * 
	 * @return long
	 */
	@SuppressWarnings("deprecation")
	private long SDcardAvailableSize() {
		// Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes give
		// 4,096,000.
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath()); // Get the file system,
													// configure the environment
		long blockSize = stat.getBlockSize(); // Get the block size
		long availableBlocks = stat.getAvailableBlocks(); // Get the available
															// block number
		return availableBlocks * blockSize;
	}
	
	void showWebView(String msg) {
		if(msg.startsWith("http://") || msg.startsWith("https://")){
			webView.loadUrl(msg);
			webView.removeCallbacks(null);
		}else{
			webView.loadDataWithBaseURL("file:///android_asset/",msg, "text/html", "utf-8", null);
			webView.removeCallbacks(null);
		}
		
		// webViewClient
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				setProgressBarStarte(newProgress);

				// Only progress 100 reveals the hidden WebView, hides the bar and refreshes the
				// history buttons.
				if (newProgress == 100) {
					setProgressBarGone();
					setWebViewVisible();
					updateButton();
				}

				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// isErroePage is never reset afterwards, so from then on onBackPressed leaves the
				// activity.
				String msg = new ResourceUtils(AppStoreActivity.this).getStringFromRawResource(R.raw.secret_txt);
				isErroePage = true;
				showWebView(msg);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is handled here and true is returned, so tel: links open the dialer
				// and all other links load in this same WebView rather than in an outside browser.
				if (url.startsWith("tel:")) {
					call(url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}
	private boolean isErroePage = false;
	void setProgressBarStarte(int state) {
		progress.setProgress(state);
	}

	void setProgressBarVisible() {
		progress.setVisibility(View.VISIBLE);

	}

	void setProgressBarGone() {
		progress.setVisibility(View.GONE);
	}

	void setWebViewVisible() {
		webView.setVisibility(View.VISIBLE);
	}

	void call(String tel) {
		// ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
		startActivity(phoneIntent);
	}

	@Override
	public void onBackPressed() {
		if(webView.canGoBack() && !isErroePage){
			goBack();
		}else{
			goHome();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initView();
	}

	/**
	 * <p>
	 * at appstore page,click the download link redirect download
	 * </p>
	 * 
	 * @param url
	 *            void
	 */
	private void downloadByUrl(String url) {
		WebUtils.open(mContext, url);
	}

	private final static String DownloadDIR = "sqtDownload";

	private File getdownPath() {
		String path = getResoursePath(getApplicationContext());
		File filePath = new File(path);
		if (!filePath.exists())
			filePath.mkdirs();
		return filePath;
	}

	/**
	 * <p>
	 * get the resource path
	 * </p>
	 * 
	 * @param context
	 * @return String
	 */
	private String getResoursePath(Context context) {
		// Uses a "sqtDownload" folder on external storage when it is mounted and writable,
		// otherwise the app's internal files directory.
		String SDcardPath = SDcardPath();
		if (SDcardPath != null) {
			return SDcardPath + File.separator + DownloadDIR;
		} else {
			return context.getFilesDir().getAbsolutePath();
		}
	}

	// judge weather there is a sdcard inter application
	private String SDcardPath() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) && Environment.getExternalStorageDirectory().canWrite()) {
			return Environment.getExternalStorageDirectory().getPath();
		} else {
			return null;
		}
	}

}
