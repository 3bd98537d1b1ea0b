/*
 * Number-and-password login screen. onCreate binds the views in initUi, takes a prefilled number
 * from the ACCOUNT extra, and then initViews wires the inputs and buttons. The login button checks
 * both fields locally and runs LoginManuTask. On success it may show stored login tips before
 * loginSuccess opens MainActivity and closes the registration screens. The back key, the back
 * button and the title-right button all go through checkQuiteStatus, which reads the stored quit
 * status and user id to decide whether to close only this screen or MainActivity and
 * MoreAppActivity as well.
 */
package net.ot24.et.liminbao.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.StaticConstant.DialogType;
import net.ot24.et.liminbao.ui.MainActivity;
import net.ot24.et.liminbao.ui.setting.more.GetPwdActivity;
import net.ot24.et.liminbao.ui.setting.more.InfoActivity;
import net.ot24.et.liminbao.ui.setting.more.MoreAppActivity;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.TipsLogin;
import net.ot24.et.logic.task.LoginManuTask;
import net.ot24.et.logic.task.MerchantConfTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.base.EtUiMar;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.Strings;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private EditText mLoginNameInput;
	private EditText mLoginPwdInput;

	private Button mLoginLoginBtn;
	private Button mBalanceBack;
	private Button mLoginRegBtn;
	private TextView mLoginForgetPwdBtn;
	private LinearLayout mLoginRegisterTipLayout;
	private LinearLayout mLoginBackLayout;
	private LinearLayout mLoginRegisterLayout;

	String mAccount;
	String mNumber;

	/**
	 * Intent extra key used both to receive a prefilled number here and to pass the typed account
	 * on to GetPwdActivity.
	 */
	public final static String ACCOUNT = "ACCOUNT";




	/**
	 * Cached copy of LogicSetting.getQuiteStatus(), refreshed on every checkQuiteStatus call; "1"
	 * means the app should fully close when this screen is left.
	 */
	String quiteStatus = "";
	public void initUi() {
		this.mLoginNameInput = (EditText) this.findViewById(R.id.login_name_input);
		this.mLoginPwdInput = (EditText) this.findViewById(R.id.login_pwd_input);
		this.mBalanceBack = (Button) this.findViewById(R.id.balance_back);
		this.mLoginLoginBtn = (Button) this.findViewById(R.id.login_login_btn);
		this.mLoginRegBtn = (Button) this.findViewById(R.id.Login_title_right);
		this.mLoginForgetPwdBtn = (TextView) this.findViewById(R.id.login_forget_pwd_btn);
		this.mLoginRegisterTipLayout = (LinearLayout) this.findViewById(R.id.login_register_tip_layout);
		this.mLoginBackLayout = (LinearLayout) this.findViewById(R.id.setting_title_back_lyt);
	}

	/**
	 * Opens the login screen from another activity, with FLAG_ACTIVITY_NEW_TASK set on the intent.
	 */
	public static void startManuRegActivity(Activity ctx) {

		Intent intent = new Intent(ctx, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);


		initUi();

		 if (Strings.notEmpty(ACCOUNT)) {

			// The number stored here is only copied into the name field later, by initInput inside
			// initViews.
			mNumber = (String) getIntent().getSerializableExtra(ACCOUNT);
		}

		// Runs before initViews, so mAccount holds the name field's layout text, not the number
		// from the intent.
		initAccountEdit();
		this.initViews();
	}

	private void initAccountEdit() {

		mAccount = mLoginNameInput.getText().toString();
	}

	void initViews() {
		this.initInput();
		this.initBack();
		this.initLoginBtn();
		this.initForgetPwdView();
		this.initFetchButton();
		this.initRegisterTip();
	}

	/**
	 * The back layout is made invisible but still gets a listener, so every exit route runs the
	 * same checkQuiteStatus logic.
	 */
	private void initBack() {
		mLoginBackLayout.setVisibility(View.INVISIBLE);
		mBalanceBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkQuiteStatus();
			}
		});

		mLoginBackLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkQuiteStatus();
			}
		});

		// The title-right button also leaves through checkQuiteStatus rather than opening a
		// separate screen.
		mLoginRegBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkQuiteStatus();
			}
		});
	}

	/**
	 * Decides how far to close the app when leaving login. If the quit status is "1", or no user
	 * id is stored, MainActivity and MoreAppActivity are found in the EtUiMar registry, finished
	 * if present, and this screen closes. Otherwise, with a stored uid and any other status, only
	 * this screen closes, returning to what lies beneath it. loginSuccess sets the status to "0",
	 * so after a login a stored uid leads to the second path.
	 */
	private void checkQuiteStatus(){
		quiteStatus =  LogicSetting.getQuiteStatus();
		if(Strings.equals("1",quiteStatus)){
			MainActivity mMainActivity = EtUiMar.getInstance().get(MainActivity.class);
			if (mMainActivity != null) {
				mMainActivity.finish();
			}
			MoreAppActivity mMoreAppActivity = EtUiMar.getInstance().get(MoreAppActivity.class);
			if (mMoreAppActivity != null) {
				mMoreAppActivity.finish();
			}
			finish();
		}else{
			if(Strings.notEmpty(LogicSetting.getUid())){
				finish();
			}else{
				MainActivity mMainActivity = EtUiMar.getInstance().get(MainActivity.class);
				if (mMainActivity != null) {
					mMainActivity.finish();
				}
				MoreAppActivity mMoreAppActivity = EtUiMar.getInstance().get(MoreAppActivity.class);
				if (mMoreAppActivity != null) {
					mMoreAppActivity.finish();
				}
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, since repeat count 0 skips auto-repeat events;
		// returning true stops the default back behaviour from also finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getRepeatCount() == 0) {
			checkQuiteStatus();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * The registration hint is shown only while no user id is stored.
	 */
	private void initRegisterTip() {

		String mUid = LogicSetting.getUid();

		if (Strings.notEmpty(mUid)) {

			mLoginRegisterTipLayout.setVisibility(View.GONE);

		} else {
			mLoginRegisterTipLayout.setVisibility(View.VISIBLE);

		}

	}

	private void initInput() {
		if (Strings.notEmpty(mNumber)) {
			mLoginNameInput.setText(mNumber);

		}
	}

	private void initForgetPwdView() {
		this.mLoginForgetPwdBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onForgetPwdClick();
			}
		});
	}

	/**
	 * Sends the typed account to GetPwdActivity and logs an analytics event.
	 */
	private void onForgetPwdClick() {

		mAccount = mLoginNameInput.getText().toString();
		Intent intent = new Intent(this, GetPwdActivity.class);
		intent.putExtra(ACCOUNT, mAccount);
		startActivity(intent);
		Et.Log.onEvent(this, "sqt018");
	}

	private void initLoginBtn() {
		this.mLoginLoginBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onLoginBtnClick();

				Et.Log.onEvent(LoginActivity.this, "sqt017");
			}
		});

	}

	private void onLoginBtnClick() {

		// Checks run in order: name first, then password, and the network login starts only when
		// both pass; each failure shows its own info dialog.
		String userName = this.mLoginNameInput.getText().toString();

		if (!validateLoginName(userName)) {
			Et.QDialog.show(DialogType.LoginActivity_OnLoginBtnClick_ValidateLoginName.ordinal(), // 对话框类型
					new MyDialog(this).setTitle(this.getString(R.string.common_tip)).setMessage(this.getString(R.string.number_format_err))
							.createInfoDialog(new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) { // 该处是确定按钮被点时的回调函数
								}

							}));

		} else {
			String pwd = this.mLoginPwdInput.getText().toString();
			if (!validateLoginPwd(pwd)) {

				Et.QDialog.show(DialogType.LoginActivity_OnLoginBtnClick_validateLoginPwd.ordinal(), // 对话框类型
						new MyDialog(this).setTitle(this.getString(R.string.common_tip)).setMessage(this.getString(R.string.modify_password_length_error))
								.createInfoDialog(new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) { // 该处是确定按钮被点时的回调函数
									}

								}));

			} else {

				// Country code is fixed to "CN" for every login request.
				String countryCode = "CN";

				mLoginTask = (LoginManuTask) new LoginManuTask(this, countryCode, userName, pwd).execute(new LoginManuTask.NetListener() {

					@Override
					public void onError(String code, String title, String msg) {
						Log.i("see", "onError");

						// Code "301" gets a dialog whose OK hides the keyboard and opens
						// RegisterManuActivity; every other code only shows the server's title and
						// message.
						if (Strings.equals("301", code)) {
							Et.QDialog.show(DialogType.LoginActivity_OnLoginBtnClick_LoginManuTask_OnError.ordinal(), // 对话框类型
									new MyDialog(LoginActivity.this).setTitle(title).setMessage(msg)
											.createInfoDialog(new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) { // 该处是确定按钮被点时的回调函数
													// 隐藏键盘
													LoginActivity.this.hideSoftKeyboard();
													Intent intent = new Intent(LoginActivity.this, RegisterManuActivity.class);
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													LoginActivity.this.startActivity(intent);
												}

											}));

						} else {
							Et.QDialog.show(DialogType.LoginActivity_OnLoginBtnClick_LoginManuTask_OnError.ordinal(), // 对话框类型
									new MyDialog(LoginActivity.this).setTitle(title).setMessage(msg)
											.createInfoDialog(new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) { // 该处是确定按钮被点时的回调函数

												}

											}));
						}
					}

					@Override
					public void onCancelled() {
						Log.i("see", "onCancelled");

					}

					@Override
					public void onSuccess(String msg) {
						Log.i("see", "onSuccess");
						// Login tips are shown only while the tips-closed setting is "false";
						// otherwise loginSuccess runs at once.
						if(Strings.equals(LogicSetting.getTipsLoginCLose(),"false")){
							List<TipsLogin> List1 = new ArrayList<TipsLogin>();
							// Loads the tip rows whose type matches '0'; with none, loginSuccess
							// runs at once.
							List1 = Et.DB.findAllByWhere(TipsLogin.class, "type  like '0'");
							final int k = List1.size();
							if(List1 == null || 0 == List1.size()){
								loginSuccess();
							}else{

								// One confirm dialog is queued per tip. k is the tip count and j
								// is the 1-based position, so only the dialog with j == k calls
								// loginSuccess. With 3 tips, j takes 1, 2 and 3, and only the
								// third dialog, by OK or cancel, continues the login.
								for(int i=0;i<List1.size();i++){
									final int j = i+1;
									Et.QDialog.show(0, new MyDialog(
											mContext).setTitle(List1.get(i).getTitle())
											.setMessage(List1.get(i).getMsg())
											.setCancelButtomText("不再提醒")
											.setOkButtomText("确定")
											.createConfirmDialog(
													new MyDialog.ConfirmListener() {

														@Override
														public void ok() {
															if(k == j){
																loginSuccess();
															}
														}
													},
													new MyDialog.CancelListener() {

														@Override
														public void cancel() {
															// "不再提醒" (don't remind again) stores "true", so
															// later logins skip the tips branch.
															LogicSetting.setTipsLoginCLoser("true");
															if(k == j){
																loginSuccess();
															}
														}
													}));

								}
							}
						}else{
							loginSuccess();
						}

						// Independently of the tip dialogs, when the stored id-exit flag is
						// "false", the success message is shown in InfoActivity with an empty URL.
						String isExit = LogicSetting.getIdExit();
						if (Strings.equals("false",isExit)) {

							Intent resultIntent = new Intent(mContext, InfoActivity.class);
							Bundle bundleRet = new Bundle();
							bundleRet.putString("INFO", msg); //desc
							bundleRet.putString("URL", ""); //url

							resultIntent.putExtras(bundleRet);
							startActivity(resultIntent);

						}
					}

				});

			}
		}

	}

	LoginManuTask mLoginTask = null;
	MerchantConfTask mMerchantConfTask;

	/**
	 * Name must pass Strings.isISODigits and be 5 to 13 characters long: "12345" passes, "1234"
	 * fails on length.
	 */
	private boolean validateLoginName(String userName) {

		return Strings.isISODigits(userName) && userName.length() >= 5 && userName.length() <= 13;
	}

	/**
	 * Password must pass Strings.isISODigits and be 6 to 12 characters long, so "12345" fails on
	 * length and "123456" passes.
	 */
	private boolean validateLoginPwd(String userPwd) {

		return Strings.isISODigits(userPwd) && userPwd.length() >= 6 && userPwd.length() <= 12;
	}

	/**
	 * Shared end of a successful login: starts the merchant check, resets the quit status to "0",
	 * opens MainActivity, finishes RegisterManuActivity and RegisterVerifyActivity if the registry
	 * holds them, then closes this screen.
	 */
	private void loginSuccess() {

		checkBannerAdNew();

		LogicSetting.setQuiteStatus("0");
		this.hideSoftKeyboard();
		startActivity(new Intent(LoginActivity.this, MainActivity.class));
		RegisterManuActivity mRegiserManu = EtUiMar.getInstance().get(RegisterManuActivity.class);
		if (mRegiserManu != null) {
			mRegiserManu.finish();
		}

		RegisterVerifyActivity mRegiserVerify = EtUiMar.getInstance().get(RegisterVerifyActivity.class);
		if (mRegiserVerify != null) {
			mRegiserVerify.finish();
		}
		finish();

	}

	/**
	 * Runs MerchantConfTask with network-error dialogs turned off; all three callbacks are empty,
	 * so its result does not change this screen.
	 */
	private void checkBannerAdNew() {
		// 检查商户是否有更新
		mMerchantConfTask = new MerchantConfTask(mContext, false);
		mMerchantConfTask.setShowDialogWhenNetError(false).execute(new MerchantConfTask.NetListener() {

			@Override
			public void onError(String code, String title, String msg) {

			}

			@Override
			public void onSuccess(boolean merchantUpdated, JSONObject json) {

			}

			@Override
			public void onCancelled() {

			}

		});

	}

	/**
	 * Runs after initForgetPwdView, and a View keeps a single click listener, so the listener set
	 * in startRegister replaces the one set there.
	 */
	private void initFetchButton() {
		mLoginForgetPwdBtn.setText(Html.fromHtml("<a><u>点击找回</u></a>"));
		mLoginForgetPwdBtn.setMovementMethod(LinkMovementMethod.getInstance());
		mLoginForgetPwdBtn.setTextColor(getResources().getColor(R.color.red_F61F4B));

		startRegister(this.mLoginForgetPwdBtn);

	}

	// 跳转到忘记密码页面
	private void startRegister(TextView register) {

		// Hides the keyboard before passing the typed account to GetPwdActivity.
		register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginActivity.this.hideSoftKeyboard(); // 隐藏键盘
				mAccount = mLoginNameInput.getText().toString();
				Intent intent = new Intent(LoginActivity.this, GetPwdActivity.class);
				intent.putExtra(ACCOUNT, mAccount);

				startActivity(intent);

			}

		});

	}

}
