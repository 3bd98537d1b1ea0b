/*
 * Shows an account recharge screen: the user picks a card type from a drop-down popup, enters a
 * card password and submits it as a CardN2dPayTask. onCreate wires everything in a fixed order:
 * title buttons, a broadcast receiver that can reset the drop-down label, the popup and its touch
 * handling, the title and tip from the launching Intent, the item click handlers and the submit
 * button. It then pre-fills the serial-number field and reads pid and extendval from the Intent.
 * Choosing a card type rewrites the label and tip and stores the tip in typeTip, which writeType
 * matches to pick an event tag when a charge starts. A WebView setup routine with its own
 * load-state flags sits beside this flow.
 */
package net.ot24.n2d.lib.ui.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.ot24.et.Et;
import net.ot24.et.logic.StaticConstant;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.CardN2dPayTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.found.score.WebShowActivity;
import net.ot24.n2d.lib.ui.found.sweep.MipcaActivityCapture;
import net.ot24.n2d.lib.ui.util.UrlParameter;

/**
 * 充值类型的选择界面
 * 
 */
public class ChargeEntryActivity extends BaseActivity {
	public static final String ACCOUNT = "ACCOUNT";
	/**
	 * Delay in milliseconds before popUpCaution may show another error Toast.
	 */
	final int CLICKDELAY = 3000;
	Button mBackBtn, mRefreshBtn;
	LinearLayout mBackLy, mRefreshLyt;
	N2D_User mUser;
	TextView title, titleView, tipView, tipView2, mAccountInof;
	boolean isToastShow = true; // 是否允许显示错误Toast，显示后延迟一段时间再允许
	/**
	 * mAccount holds the ACCOUNT extra and pre-fills the serial-number field; password is
	 * refreshed from its field on every submit click.
	 */
	String serialNum = "", password = "", mAccount;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that register() installed.
	 */
	BroadcastReceiver receiver = null;

	TextView mSpinner = null;
	LinearLayout mSpinners;
	View contentView;
	private PopupWindow mPopWindow;
	/**
	 * signDay holds the extendval extra and is passed to CardN2dPayTask; pid holds the pid extra.
	 */
	String pid, signDay;

	// 网页显示控件的一些操作
	private WebView mInfoWeb;
	protected boolean isFirst = true;
	/**
	 * While true, onPageFinished shows the WebView; while false, it shows the error image and
	 * layout instead.
	 */
	protected boolean iserror = true;
	/**
	 * When true at the next page start, iserror is reset to true and this flag cleared.
	 */
	protected boolean isLoad = false;
	protected ImageView imgerror;
	protected RelativeLayout layouterror;
	protected ProgressBar web_base_pro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_entry);
		// The order matters: initSetupSpinner must run before parseInput, because setTitleTip
		// writes into mSpinner, and before setupItemListener, which looks up items inside
		// contentView.
		inintBtn();
		register();
		initSetupSpinner();
		parseInput();
		setupItemListener();
		setupChargeBtn();
		editItemListener();
		Intent intent = getIntent();
		// The extra is read through getSerializableExtra and cast, so a non-String value under
		// ACCOUNT would throw ClassCastException here.
		mAccount = (String) intent.getSerializableExtra(ACCOUNT);
		EditText edit = (EditText) findViewById(R.id.charge_serial_number_editview);
		edit.setText(mAccount);

		mUser = N2D_User.getFromDB();
		mAccountInof = (TextView) findViewById(R.id.charge_entry_account);
		mAccountInof.setText("用户：" + mUser.getPhone());
		pid = intent.getStringExtra("pid");
		signDay = intent.getStringExtra("extendval");
	}

	private void initWeb() {
		mInfoWeb = (WebView) findViewById(R.id.charge_info_web);
		imgerror = (ImageView) findViewById(R.id.webview_errror_image);
		layouterror = (RelativeLayout) findViewById(R.id.webview_error_relative);
		@SuppressWarnings("deprecation")
		WebSettings webSettings = mInfoWeb.getSettings();
		// JavaScript, DOM storage and file access are enabled, and wide viewport with overview
		// mode makes the page fit the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		String url = "http://recharge.example";
		// The address actually loaded is whatever UrlParameter.base64Encode returns for the base
		// URL.
		url = UrlParameter.base64Encode(url);
		mInfoWeb.loadUrl(url);
		Log.i("see", "urlshi " + url);
		mInfoWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				D.i(url);
				Log.i("see", "网页加载的内容是" + url);
				Intent resultIntent1 = new Intent(mContext,
						WebShowActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("WEB_URL", url);
				resultIntent1.putExtras(bundle1);
				mContext.startActivity(resultIntent1);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (isFirst) {
					isFirst = false;
				}
				// A null, empty or about:blank page counts as failed, so onPageFinished will show
				// the error layout for it.
				if (url == null || url.equals("") || url.equals("about:blank")) {
					iserror = false;
				}
				// isLoad lets a caller force the next page to count as good, overriding the
				// blank-URL check above since this runs after it.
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
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Marks the load as failed so the following onPageFinished keeps the error layout
				// visible instead of restoring the WebView.
				iserror = false;
				D.i("onReceivedError============" + iserror);
				view.stopLoading();
				view.clearView();
				mInfoWeb.setVisibility(View.GONE);
				imgerror.setVisibility(View.VISIBLE);
				layouterror.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling the handler aborts any page with a certificate error rather than
				// loading it.
				handler.cancel();
				Log.i("see", "拒绝证书");
			}
		});
	}

	private void inintBtn() {
		title = (TextView) findViewById(R.id.view_title);
		mBackLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBackBtn = (Button) findViewById(R.id.view_title_back);
		mRefreshLyt = (LinearLayout) findViewById(R.id.view_title_right_lyt);
		mRefreshBtn = (Button) findViewById(R.id.view_title_right);
		title.setText("账户充值");

		// The back layout and the back button both just close the activity, so taps on either area
		// behave the same.
		mBackLy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置返回按钮
		mBackBtn.setText("返回");
		mBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 设置扫码充值按钮
		mRefreshBtn.setText("扫码充值");
		// Opens the scan-to-charge capture screen on top of this one; this activity stays on the
		// stack.
		mRefreshBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sweep = new Intent(ChargeEntryActivity.this,
						MipcaActivityCapture.class);
				startActivity(sweep);
			}
		});
		mRefreshLyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * 读取输入框内容
	 */
	private void editItemListener() {
		// 手机充值卡号输入
		fetchSerialNum();
		fetchPwdNum();
	}

	/**
	 * Reads the current field text on each call; nothing is cached.
	 */
	private String fetchSerialNum() {
		EditText edit = (EditText) findViewById(R.id.charge_serial_number_editview);
		return edit.getText().toString();
	}

	private String fetchPwdNum() {
		EditText edit = (EditText) findViewById(R.id.charge_password_editview);
		return edit.getText().toString();
	}

	/**
	 * 注册监听的方法
	 */
	void register() {
		// Broadcasts with this action whose alipaykey extra is 0 reset the drop-down label to the
		// mobile-card title; Bundle.getInt also returns 0 when the key is absent, so a broadcast
		// carrying extras but no alipaykey has the same effect.
		final IntentFilter filter = new IntentFilter(
				"recovery.prior.spinner.item");
		// 注册广播接收器
		receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				Bundle b = intent.getExtras();
				int what = b.getInt("alipaykey");
				if (0 == what) {
					mSpinner.setText(getString(R.string.charge_mobile_card));
				}
			}
		};
		registerReceiver(receiver, filter);
	}

	/**
	 * 充值滚动条
	 */
	void initSetupSpinner() {
		// The config_purchaseCharge string selects the popup layout; setupItemListener checks the
		// same flag so it only looks up spinner_purchase when the inflated layout contains it.
		if ("true".equals(mContext.getString(R.string.config_purchaseCharge))) {
			contentView = getLayoutInflater().inflate(
					R.layout.view_spinner_charge_list_purchase, null, true);
		} else {
			contentView = getLayoutInflater().inflate(
					R.layout.view_spinner_charge_list, null, true);
		}
		mPopWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set because older PopupWindow versions need one before an
		// outside touch or Back closes the popup.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopWindow.setWidth(LayoutParams.MATCH_PARENT);
		mPopWindow.setHeight(LayoutParams.WRAP_CONTENT);

		mSpinner = (TextView) findViewById(R.id.charge_spinner);
		mSpinners = (LinearLayout) findViewById(R.id.charge_spinner_layout);
		final ImageView mSpinnersImage = (ImageView) findViewById(R.id.charge_spinner_image);
		mSpinners.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true on ACTION_DOWN claims the gesture so the later ACTION_UP reaches
				// this listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 替换成按下的背景和图片
					mSpinners
							.setBackgroundResource(R.color.support_card_bk_press);
					mSpinnersImage
							.setBackgroundResource(R.drawable.spinner_triangle_click);
					mSpinner.setTextColor(getResources().getColor(
							R.color.white));
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// 替换成抬起的背景和图片
					mSpinners.setBackgroundResource(R.color.support_card_bk);
					mSpinnersImage
							.setBackgroundResource(R.drawable.spinner_triangle);
					mSpinner.setTextColor(getResources().getColor(R.color.black));
					// Each release toggles the popup: a first tap opens it below the label, a
					// second tap closes it.
					if (mPopWindow.isShowing()) {
						mPopWindow.dismiss();
					} else {
						mPopWindow.showAsDropDown(mSpinner);
					}
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				// 其他动作一律换成抬起状态
				mSpinners.setBackgroundResource(R.color.support_card_bk);
				mSpinnersImage
						.setBackgroundResource(R.drawable.spinner_triangle);
				mSpinner.setTextColor(getResources().getColor(R.color.black));
				return false;
			}
		});
	}

	/**
	 * 从Intent中读取标题和提示
	 */
	void parseInput() {
		Intent intent = getIntent();
		// charge_title becomes the drop-down label text and charge_infor the tip; either may be
		// null if the launcher did not set it.
		String titleStr = intent.getStringExtra("charge_title");
		String tipStr = intent.getStringExtra("charge_infor");
		setTitleTip(titleStr, tipStr);
	}

	/**
	 * 设置标题和提示文字
	 * 
	 * @param title
	 *            设置的标题
	 * @param tip
	 *            设置的提示信息
	 */
	void setTitleTip(String title, String tip) {
		titleView = (TextView) findViewById(R.id.charge_title);
		tipView = (TextView) findViewById(R.id.charge_tip_text);
		tipView.setText(tip);
		// typeTip is what writeType later compares with the four card-type tip strings to choose
		// an event tag.
		typeTip = tip;
		// The title goes into the drop-down label, which is why mSpinner must already be assigned
		// by initSetupSpinner.
		mSpinner.setText(title);
	}

	/**
	 * 充值滚动条的设置
	 */
	void setupItemListener() {
		if ("true".equals(mContext.getString(R.string.config_purchaseCharge))) {
			final int[] spinnerItem = new int[] { R.id.spinner_mobile,
					R.id.spinner_union, R.id.spinner_telecom,
					R.id.spinner_sqt, R.id.spinner_alipay,
					R.id.spinner_purchase, R.id.spinner_more };
			// Each listener captures its own final id, so handleSpinnerItemTouch receives the id
			// of the item that was tapped.
			for (final int id : spinnerItem) {
				contentView.findViewById(id).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								handleSpinnerItemTouch(id);
							}
						});
			}
		} else {
			final int[] spinnerItem = new int[] { R.id.spinner_mobile,
					R.id.spinner_union, R.id.spinner_telecom,
					R.id.spinner_sqt, R.id.spinner_alipay, R.id.spinner_more };
			for (final int id : spinnerItem) {
				contentView.findViewById(id).setOnClickListener(
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								handleSpinnerItemTouch(id);
							}
						});
			}
		}
	}

	/**
	 * 处理下拉选项的点击
	 * 
	 * @param id
	 *            被点击选项的id
	 */
	void handleSpinnerItemTouch(int id) {
		// -1 marks no card type chosen; only the four card branches set both ids, so only they
		// reach setTitleTip below.
		int titleId = -1;
		int tipResId = -1;
		if (id == R.id.spinner_mobile) {
			titleId = R.string.charge_mobile_card;
			tipResId = R.string.charge_mobile_info;
			Et.Log.onEvent(this, "sqt035");
		} else if (id == R.id.spinner_union) {
			titleId = R.string.charge_union_card;
			tipResId = R.string.charge_union_info;
			Et.Log.onEvent(this, "sqt037");
		} else if (id == R.id.spinner_telecom) {
			titleId = R.string.charge_telecom_card;
			tipResId = R.string.charge_telecom_info;
			Et.Log.onEvent(this, "sqt039");
		} else if (id == R.id.spinner_sqt) {
			titleId = R.string.charge_sqt_card;
			tipResId = R.string.charge_sqt_info;
			Et.Log.onEvent(this, "sqt041");
		} else if (id == R.id.spinner_alipay) {
			// The popup is closed before detectalipayService runs; this branch returns without
			// changing the label or tip.
			mPopWindow.dismiss();
			detectalipayService();
			Et.Log.onEvent(this, "sqt043");
			return;
		} else if (id == R.id.spinner_more) {
			// Opens the browser charge page, then finishes this activity; the event tag is still
			// sent afterwards from the finishing instance.
			mPopWindow.dismiss();
			moreCharge();
			finish();
			Et.Log.onEvent(this, "sqt045");
			return;
		} else if (id == R.id.spinner_purchase) {
			// Finishes without dismissing the popup or sending an event tag.
			ChargeEntryActivity.this.finish();
			return;
		}
		// For example, tapping spinner_union sets the union title and tip ids, so the popup
		// closes, the label becomes the union-card title and typeTip the union-card tip.
		if (tipResId != -1) {
			mPopWindow.dismiss();
			setTitleTip(getString(titleId), getString(tipResId));
		}
	}

	/**
	 * 支付
	 */
	void detectalipayService() {
	}

	/**
	 * 更多充值
	 */
	void moreCharge() {
		// The user id from LogicSetting is appended as the userid query parameter of the page
		// opened in an external viewer.
		String url = "http://pay.example/czwap/r.aspx?userid="
				+ LogicSetting.getUid();
		Uri uri = Uri.parse(url);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

		} catch (Exception e) {
			Toast.makeText(this,
					getString(R.string.more_charge_error) + uri,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 充值按钮的设置
	 */
	void setupChargeBtn() {
		Button button = (Button) findViewById(R.id.charge_ok_button);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// checkIsValidInfo returns true for bad input, so the task starts only when it
				// returns false.
				if (!checkIsValidInfo()) { // 信息有效性检查
					startChargeTask();
				}
			}
		});
	}

	/**
	 * 检查输入是否有效
	 * 
	 * @return 输入无效时返回true
	 */
	boolean checkIsValidInfo() {
		EditText pwd = (EditText) findViewById(R.id.charge_password_editview);
		// Only the password is validated here; the serial-number field is not read on submit.
		password = pwd.getText().toString();

		return popUpCaution(password.length(), R.string.charge_serial_pwd_error);
	}

	/**
	 * 密码长度不足时提示错误
	 * 
	 * @param length
	 *            密码长度
	 * @param errReId
	 *            错误提示的资源id
	 * @return 长度不足时返回true
	 */
	boolean popUpCaution(int length, int errReId) {
		// 检查密码字段
		{
			// A password of 4 characters returns true and blocks the charge; 5 or more returns
			// false.
			final int PASSWORD_MIN_LENGTH = 5;
			if (length < PASSWORD_MIN_LENGTH) {
				// Only one Toast shows per CLICKDELAY window: the flag drops at once and a posted
				// runnable restores it 3000 ms later, so repeated taps in that time still return
				// true but stay silent.
				if (isToastShow) {
					isToastShow = false;
					Toast.makeText(this, getString(errReId), Toast.LENGTH_SHORT)
							.show();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							isToastShow = true;
						}
					}, CLICKDELAY);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * 发起充值任务并显示结果提示框
	 */
	void startChargeTask() {
		// The event tag for the chosen card type is sent before the task starts, whatever the
		// task's outcome.
		writeType();
		// The task gets the password, the fixed string attendance, signDay from the extendval
		// extra and true; the serial number is not passed.
		CardN2dPayTask task = (CardN2dPayTask) new CardN2dPayTask(this,
				password, "attendance", signDay, true)
				.execute(new CardN2dPayTask.NetListener() {
					@Override
					public void onSuccess(String msg) {
						// On success a dialog is handed to Et.QDialog.show with the ordinal of its
						// DialogType constant; confirming it finishes the activity.
						Et.QDialog
								.show(StaticConstant.DialogType.ChargeEntryActivity_StartChargeTask_OnSuccess
										.ordinal(), new MyDialog(
										ChargeEntryActivity.this)
										.setTitle(getString(R.string.common_tip))
										.setMessage("充值成功")
										.createInfoDialog(
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														finish();
													}
												}));
					}

					@Override
					public void onError(String code, String title, String msg) {
						// On error the title and message from the task are shown; confirming only
						// closes the dialog and leaves the form open for another try.
						Et.QDialog
								.show(StaticConstant.DialogType.ChargeEntryActivity_StartChargeTask_OnError
										.ordinal(), new MyDialog(
										ChargeEntryActivity.this)
										.setTitle(title)
										.setMessage(msg)
										.createInfoDialog(
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}));
					}

					@Override
					public void onCancelled() {
					}
				});
	}

	/**
	 * Starts empty, so writeType sends nothing until setTitleTip has stored a tip.
	 */
	String typeTip = "";

	private void writeType() {
		// An event tag is sent only when typeTip exactly equals one of the four card-type tip
		// strings; a tip taken from the Intent that matches none sends nothing.
		if (Strings.notEmpty(typeTip)) {
			String type1 = getString(R.string.charge_mobile_info);
			String type2 = getString(R.string.charge_union_info);
			String type3 = getString(R.string.charge_telecom_info);
			String type4 = getString(R.string.charge_sqt_info);
			if (Strings.equals(type1, typeTip)) {
				Et.Log.onEvent(this, "sqt036");
			} else if (Strings.equals(type2, typeTip)) {
				Et.Log.onEvent(this, "sqt038");
			} else if (Strings.equals(type3, typeTip)) {
				Et.Log.onEvent(this, "sqt040");
			} else if (Strings.equals(type4, typeTip)) {
				Et.Log.onEvent(this, "sqt042");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(receiver);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Created at construction, so it posts to the thread that built the activity, the main thread,
	 * where isToastShow is also read.
	 */
	Handler handler = new Handler();
}
