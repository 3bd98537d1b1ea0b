/*
 * Hosts a store web page with back, forward, refresh and home buttons, keeping the page hidden
 * behind a progress bar until loading reaches 100. The address comes from the "url" intent extra,
 * or else from a string resource; text that is not an http(s) address is rendered as HTML. A load
 * error swaps in text from a raw resource and marks the page as an error page, which makes Back
 * leave the screen. Downloads the page starts are checked against a copy already in the download
 * folder and against free external space, and files of 5M or more need confirmation before the URL
 * is handed to WebUtils.open.
 */
package net.ot24.et.liminbao.ui.setting.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.et.liminbao.ui.view.MyProgress;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.HuzAlertDialog;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.ResourceUtils;
import net.ot24.util.Strings;
import net.ot24.et.utils.WebUtils;

public class PhoneStoreActivity extends BaseActivity {

	private WebView webView = null;
	private MyProgress progress = null;
	public static final String URL = "url";
	/**
	 * Counts initView calls; onCreate and the first onResume both run it, so the page loads twice
	 * at start and later resumes do nothing.
	 */
	int times = 0;
	String mUrl;

	private String mDownloadurl = null;
	private String mPackagename = null;
	private String mLocalmimetype = null;
	private int mNotifyid = 0;
	private long mFileLength = -1;
	private boolean isErroePage = false;

	private static final long TARGETSIZE = (long) 1024 * (long) 1024 * 5; // 这是5M
	private static final String DownloadDIR = "sqtDownload"; // 文件目录名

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

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		buttonGo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.goForward();
			}
		});

		buttonRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});

		buttonHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goHome();
			}
		});
	}

	/**
	 * Calls the superclass directly so the overridden onBackPressed below is skipped and the
	 * default Back behaviour runs.
	 */
	void goHome() {
		super.onBackPressed();
	}

	void goBack() {
		webView.goBack();
	}

	/**
	 * Runs once at creation and again each time a page reaches 100%, so the arrow drawables follow
	 * the history; the "_press" drawable marks a direction with no history.
	 */
	void updateButton() {
		Button buttonBack = (Button) findViewById(R.id.web_bottom_back);
		Button buttonGo = (Button) findViewById(R.id.web_bottom_go);

		if (webView.canGoBack())
			buttonBack.setBackgroundResource(R.drawable.webview_back);
		else
			buttonBack.setBackgroundResource(R.drawable.webview_back_press);

		if (webView.canGoForward())
			buttonGo.setBackgroundResource(R.drawable.webview_go);
		else
			buttonGo.setBackgroundResource(R.drawable.webview_go_press);
	}

	/**
	 * Must run after setContentView, since it looks up the WebView and progress bar and replaces
	 * their listeners on each run.
	 */
	private void initView() {
		times++;
		if (times > 2)
			return;

		if (Strings.notEmpty(URL))
			mUrl = (String) getIntent().getSerializableExtra(URL);

		this.webView = (WebView) findViewById(R.id.application_store_sqt);
		this.webView.setVisibility(View.GONE);
		this.progress = (MyProgress) findViewById(R.id.progressBar_appstore);
		// The max is 101 while onProgressChanged reports at most 100, so the bar never shows
		// completely full before it is hidden.
		this.progress.setMax(101);
		this.progress.setVisibility(View.VISIBLE);

		String requestUrl = getString(R.string.app_store_url);
		if (Strings.notEmpty(this.mUrl))
			requestUrl = this.mUrl;
		WebSettings webSetting = this.webView.getSettings();
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.webView.setFocusable(true);
		showWebView(requestUrl);
		this.webView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				mDownloadurl = url;
				mNotifyid = (int) contentLength;
				mLocalmimetype = mimetype;
				mPackagename = url.substring(url.lastIndexOf('/') + 1);
				mFileLength = contentLength;

				// A contentLength of -1 (unknown size) never equals an existing file's length, so
				// such downloads always count as new.
				if (isNewFile(mPackagename, contentLength)) { // 判断是否已下载了,还要判断如果2次下载的文件大小相同,就不做下载
					// 需要判断剩余空间是否足够,防止下载失败.
					if (SDcardAvailableSize() < contentLength) {
						Toast.makeText(getApplicationContext(), getString(R.string.app_sd), Toast.LENGTH_SHORT).show();
					} else {
						// The limit is inclusive: exactly 5242880 bytes already asks for
						// confirmation.
						if (isFilesizeGreater(mFileLength))
							showDownloadSelectDialog(url); // 文件不小于5M
						else
							downloadByUrl(url); // 文件小于5M
					}
				} else { // 以前下载过,直接打开链接
					// An existing copy with the same size is not downloaded again; the URL is
					// passed straight to WebUtils.open.
					WebUtils.open(mContext, url);
				}
			}
		});

	}

	private boolean isFilesizeGreater(long limitSize) {
		return limitSize >= TARGETSIZE;
	}

	private void showDownloadSelectDialog(final String url) {
		// The confirm dialog only starts the download from ok(); dismissing it does nothing.
		HuzAlertDialog dlg = new MyDialog(mContext).setTitle(getResources().getString(R.string.download_notify))
				.setMessage(getResources().getString(R.string.download_notify_Content))
				.createConfirmDialog(new MyDialog.ConfirmListener() {
					@Override
					public void ok() {
						downloadByUrl(url);
					}
				});
		Et.QDialog.show(StaticConstant.DialogType.SettingActivity_ShowVipInfo.ordinal(), dlg);
	}

	private boolean isNewFile(String packagename, long contentLength) {
		// getdownPath creates the download folder as a side effect, so this check can leave an
		// empty folder behind.
		File file = new File(getdownPath().toString() + File.separatorChar + packagename);
		if (file.exists() && file.length() == contentLength) {
			// 文件已存在并且文件大小相同
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Both factors are long, so the product does not overflow int: 1000 free blocks of 4096 bytes
	 * give 4096000.
	 */
	private long SDcardAvailableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Each call installs fresh chrome and view clients, so the error handler's reload through this
	 * method keeps the same progress and link handling.
	 */
	void showWebView(String msg) {
		if (msg.startsWith("http://") || msg.startsWith("https://")) {
			this.webView.loadUrl(msg);
			this.webView.removeCallbacks(null);
		} else {
			this.webView.loadDataWithBaseURL("file:///android_asset/", msg, "text/html", "utf-8", null);
			this.webView.removeCallbacks(null);
		}

		this.webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				setProgressBarStarte(progress);
				if (progress == 100) {
					setProgressBarGone();
					setWebViewVisible();
					updateButton();
				}
				super.onProgressChanged(view, progress);
			}
		});

		this.webView.setWebViewClient(new WebViewClient() { // 加载网页回调

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Sets isErroePage, which is never cleared afterwards, so Back finishes the screen
				// even after browsing on.
				String msg = new ResourceUtils(PhoneStoreActivity.this).getStringFromRawResource(R.raw.secret_txt);
				isErroePage = true;
				showWebView(msg);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { // 打开网页时不调用系统浏览器,而是在本WebView中显示
				// tel: links open the dialer through ACTION_DIAL, which only prefills the number;
				// every other link stays in this WebView, and returning true stops the WebView
				// loading it a second time.
				if (url.startsWith("tel:")) {
					call(url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
	}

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
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(tel));
		startActivity(phoneIntent);
	}

	@Override
	public void onBackPressed() {
		// Walks back through web history until none is left or an error page has been shown, then
		// leaves the screen.
		if (this.webView.canGoBack() && !isErroePage) {
			goBack();
		} else {
			goHome();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		initView();
	}

	private void downloadByUrl(String url) {
		WebUtils.open(mContext, url);
	}

	private File getdownPath() {
		String path = getResoursePath(getApplicationContext());
		File filePath = new File(path);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		return filePath;
	}

	/**
	 * Only external storage gets the sqtDownload subfolder; the internal fallback is the app's
	 * files directory itself.
	 */
	private String getResoursePath(Context context) {
		String SDcardPath = SDcardPath();
		return SDcardPath != null ? SDcardPath + File.separator + DownloadDIR : context.getFilesDir()
				.getAbsolutePath();
	}

	/**
	 * Returns null unless external storage is mounted and writable, which triggers the internal
	 * fallback.
	 */
	private String SDcardPath() {
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state) && Environment.getExternalStorageDirectory().canWrite() ? Environment
				.getExternalStorageDirectory().getPath() : null;
	}
}
