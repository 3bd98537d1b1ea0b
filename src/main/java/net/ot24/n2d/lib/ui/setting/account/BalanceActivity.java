/*
 * Shows the account balance, package amount, registered phone and an optional score, all read from
 * the locally stored user record, and refreshes that record through UserGetTask. The refresh runs
 * on create, on either refresh control, and after a child activity returns RESULT_OK. onCreate
 * starts the task and then fills the text from the database at once, so stored values show while
 * the request runs; each task callback fills the text again from the database. A WebView setup
 * shares the iserror and isLoad flags with its client to choose between the page and an error
 * layout. Static helpers look for an su binary, caching the answer, and scan installed packages
 * against a configured list, which can switch the static sendSms flag to unsafe.
 */
package net.ot24.n2d.lib.ui.setting.account;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.entity.SmsPayData;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.util.UrlParameter;

public class BalanceActivity extends BaseActivity {

	TextView mCapitalValue;
	TextView myPackage;
	TextView myBindNum;
	Button mStore;
	String Action, Condition;
	float mValue;
	LinearLayout mRefreshLyt, mBackLy, mScroeLyt;
	Button mRefreshBtn, mBackBtn;
	TextView title;
	private WebView mInfoWeb;
	protected boolean isFirst = true;
	/**
	 * True means the page is shown; onReceivedError and a blank URL set it to false, so the
	 * following onPageFinished keeps the error layout visible instead.
	 */
	protected boolean iserror = true;
	protected boolean isLoad = false;
	UserGetTask balanceTask = null;
	List<SmsPayData> mSmsPayData;
	float mCondition;
	N2D_User user = null;
	/**
	 * Appended after the balance and package values; it is empty here, so those values appear with
	 * no suffix.
	 */
	String unit = "";
	String iUsing = "1";
	String mBalance = "";
	float BASE_VALUE = 1;
	String mSafe = "";
	protected ImageView imgerror;
	protected ProgressBar web_base_pro;
	protected RelativeLayout layouterror;
	/**
	 * Static, so its value is shared by every instance; once getInstalledApps sets it to UNSAFE,
	 * no shown code sets it back to SAFE.
	 */
	static String sendSms = "safe";
	static String SAFE = "safe";
	static String UNSAFE = "unsafe";

	public void initUi() {
		mCapitalValue = (TextView) findViewById(R.id.balance_total_amount_item);
		myPackage = (TextView) findViewById(R.id.balance_mypackage_item);
		myBindNum = (TextView) findViewById(R.id.balance_myBindNUm_item);
		mStore = (android.widget.Button) findViewById(R.id.package_store);
		mBackLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBackBtn = (Button) findViewById(R.id.view_title_back);
		title = (TextView) findViewById(R.id.view_title);
		mRefreshLyt = (LinearLayout) findViewById(R.id.view_title_right_lyt);
		mRefreshBtn = (Button) findViewById(R.id.view_title_right);
		mInfoWeb = (WebView) findViewById(R.id.balance_info_web);
		imgerror = (ImageView) findViewById(R.id.webview_errror_image);
		layouterror = (RelativeLayout) findViewById(R.id.webview_error_relative);
		mScroeLyt = (LinearLayout) findViewById(R.id.balance_score_layout);
		// The score row is visible only when the config string is exactly "true"; any other value
		// hides it.
		if(Strings.equals("true", getString(R.string.config_gouwubi_exchange))){
			mScroeLyt.setVisibility(View.VISIBLE);
		}else{
			mScroeLyt.setVisibility(View.GONE);
		}
	}

	private void initWeb() {
		WebSettings webSettings = mInfoWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 初始化url
		String url="http://charge.example";
		// The address is replaced by the result of UrlParameter.base64Encode, and that result is
		// what loadUrl receives.
		url=UrlParameter.base64Encode(url);
		mInfoWeb.loadUrl(url);

		Log.i("see","urlshi "+url);
		
		mInfoWeb.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				if (isFirst) {
					isFirst = false;
				}
				// A null, empty or about:blank URL clears iserror, so this page ends on the error
				// layout.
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
			public void onPageFinished(WebView view, String url) {
				D.i("加载完毕");
				if (iserror) {

					mInfoWeb.setVisibility(View.VISIBLE);
					imgerror.setVisibility(View.GONE);
					layouterror.setVisibility(View.GONE);
				} else {

					mInfoWeb.setVisibility(View.GONE);
					imgerror.setVisibility(View.VISIBLE);
					layouterror.setVisibility(View.VISIBLE);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				iserror = false;
				D.i("onReceivedError============" + iserror);
				// Loading stops and the view is cleared before the error layout is shown, so no
				// partial page stays behind the error image.
				view.stopLoading();
				view.clearView();
				mInfoWeb.setVisibility(View.GONE);
				imgerror.setVisibility(View.VISIBLE);
				layouterror.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				D.i(url);

				Log.i("see", "网页加载的内容是" + url);
				Uri uri = Uri.parse(url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(it);

				return true;

			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the request, so the page does not load.
				handler.cancel();// 拒绝无效的证书
				Log.i("see", "拒绝证书");
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUi, because each findViewById there looks inside it.
		setContentView(R.layout.activity_balance);
		initUi();
		getBalance();
		// Runs while the task started just above is still in flight, so the stored values show
		// until a callback fills the text again.
		populateBalance();
		infoItemListener();
		initView();
	}

	void initView() {

		backHandle();
		refreshHandle();
	}

	void getBalance() {

		title.setText(getString(R.string.balance_title));
		startBalanceTask();
	}

	private void refreshHandle() {
		mRefreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startBalanceTask();
			}
		});
		mRefreshLyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startBalanceTask();
			}
		});
	}

	private void backHandle() {
		mBackLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void populateBalance() {
		user = N2D_User.getFromDB();
		// Requires a stored user with a non-null balance; an empty balance leaves the amount view
		// with its layout text, while the package line still gets the empty value.
		String baseValue = user.getBalance();
		if (baseValue.length() != 0) {
			mCapitalValue.setText(getString(R.string.setting_check_basis_amount) + baseValue + unit);
		}
		TextView scoreValues = (TextView) findViewById(R.id.balance_scroe_item);
		String mGouWuBi = LogicSetting.getGouWuBi();
		myPackage.setText(getString(R.string.setting_myPackage) + baseValue + unit);
		myBindNum.setText("注册用户："+user.getPhone());

		if (mGouWuBi.length() != 0) {
			scoreValues.setText(getString(R.string.balance_score) + mGouWuBi);
		}

	}

	void infoItemListener() {
		giftItemInit();
		mBindNumItemInit();

	}

	private void mBindNumItemInit() {
	}

	private void startBalanceTask() {
		// When there is no login, the login screen is opened and this activity closes rather than
		// waiting for the result.
		if (N2D_User.isNoLogin(this)) {
			N2D_User.login(this);

			finish();
		} else {
			System.out.println("查询余额 -->> startBalanceTask() ");
			// Passes true to UserGetTask, whereas bgExecuteUpdate passes false; an error is only
			// printed, so the displayed values stay as they were.
			balanceTask = (UserGetTask) new UserGetTask(BalanceActivity.this, true).execute(new UserGetTask.NetListener() {

				@Override
				public void onError(String code, String title, String msg) {
					System.out.println("code = " + code + ", msg = " + msg);
				}

				@Override
				public void onCancelled() {
					D.t(mContext, getString(R.string.balance_cancel));
					populateBalance();
				}

				@Override
				public void onSuccess() {
					D.i("onSuccess() ---> balanceTask ");

					populateBalance();
					"true".equals(mContext.getString(R.string.config_purchaseCharge));
				}
			});
		}
	}

	/* 充值提示 */
	private void smsChargeTipHandle() {
	}

	/**
	 * 不同的机型不同的安全性
	 */
	private static String getMiuiPhone() {

		String Product = Build.PRODUCT;
		String DEVICE = Build.DEVICE;
		String ID = Build.ID;
		String MANUFACTURER = Build.MANUFACTURER;

		// Returns UNSAFE when any one of four Build fields equals its fixed value; otherwise SAFE.
		if (Strings.equals("MIUI", ID) || Strings.equals("Xiaomi", MANUFACTURER)
				|| Strings.equals("mione_plus", Product) || Strings.equals("mione_plus", DEVICE)) {
			return UNSAFE;
		} else {
			return SAFE;

		}
	}

	/**
	 * 手机安全检测
	 * 
	 * @return safe/unsafe
	 **/
	private static String getPhoneSafe() {
		getInstalledApps(false);
		// Scans packages first so sendSms is up to date; only the exact UNSAFE value maps to
		// UNSAFE, and anything else gives SAFE.
		return Strings.equals(SAFE, sendSms) ? SAFE : Strings.equals(UNSAFE, sendSms) ? UNSAFE : SAFE;
	}

	static int kSystemRootStateUnknow = -1;
	static int kSystemRootStateDisable = 0;
	static int kSystemRootStateEnable = 1;
	/**
	 * Three-state cache: unknown means no scan has run yet, so the first call of isRootSystem
	 * scans and later calls return the stored answer.
	 */
	static int systemRootState = kSystemRootStateUnknow;

	public static boolean isRootSystem() {

		if (systemRootState == kSystemRootStateEnable) {
			return true;
		} else if (systemRootState == kSystemRootStateDisable) {
			return false;
		}
		File f = null;
		final String kSuSearchPaths[] = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
		try {
			for (int i = 0; i < kSuSearchPaths.length; i++) {
				// For example, if only /system/xbin/su exists, the first path misses and the
				// second sets the cache to enabled and returns true.
				f = new File(kSuSearchPaths[i] + "su");
				if (f != null && f.exists()) {
					systemRootState = kSystemRootStateEnable;
					return true;
				}
			}
		} catch (Exception e) {
			// Any exception ends the scan and falls through to storing disabled, so a failed check
			// reads as not rooted from then on.
			Exceptions.ignore(e);
		}
		systemRootState = kSystemRootStateDisable;
		return false;
	}

	static class PInfo {
		private String appname = "";
		private String pname = "";

	}

	private static ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
		List<PackageInfo> packs = Runtimes.getContext().getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			// Unless system packages are requested, packages with a null versionName are skipped
			// and never compared with the list.
			if (!getSysPackages && p.versionName == null) {
				continue;
			}
			PInfo newInfo = new PInfo();
			newInfo.appname = p.applicationInfo.loadLabel(Runtimes.getContext().getPackageManager()).toString();
			newInfo.pname = p.packageName;
			// res is a static list that this method only appends to, so each call adds every kept
			// package again after the earlier entries.
			res.add(newInfo);

			// The configured list is split on semicolons; for "a.b;c.d" a package named c.d sets
			// sendSms to UNSAFE. The break leaves only the inner loop, so the remaining packages
			// are still collected.
			String[] smsChecks = LogicSetting.getSmsPaySafeChec().split(";");
			for (int j = 0; j < smsChecks.length; j++) {
				if (Strings.equals(newInfo.pname, smsChecks[j].toString())) {
					sendSms = UNSAFE;
					break;
				}
			}
		}
		return res;
	}

	static ArrayList<PInfo> res = new ArrayList<PInfo>();

	void giftItemInit() {

		LinearLayout layout1 = (LinearLayout) findViewById(R.id.balance_mypackage_layout);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from a child activity starts a refresh; other results leave the display
		// unchanged.
		if (resultCode == RESULT_OK) {
			bgExecuteUpdate();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void bgExecuteUpdate() {

		// Unlike startBalanceTask, this opens the login screen but keeps the activity open.
		if (N2D_User.isNoLogin(this)) {// 没有用户信息
			N2D_User.login(this);
		} else {
			System.out.println("查询余额 -->> startBalanceTask() ");
			balanceTask = (UserGetTask) new UserGetTask(BalanceActivity.this, false).execute(new UserGetTask.NetListener() {

				@Override
				public void onError(String code, String title, String msg) {
					System.out.println("code = " + code + ", msg = " + msg);
				}

				@Override
				public void onCancelled() {
					D.t(mContext, getString(R.string.balance_cancel));
					populateBalance();
				}

				@Override
				public void onSuccess() {
					D.i("onSuccess() ---> balanceTask ");

					populateBalance();
				}
			});
		}
	}

}
