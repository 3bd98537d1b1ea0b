/*
 * Runs the login screen. On creation it clears the stored authorization flag, message version and
 * saved messages, pauses push and unsubscribes every stored push topic, then prefills the account
 * field from the "ACCOUNT" intent extra. The login button checks the name length and runs
 * LoginManuTask; on success loginSuccess re-subscribes the topics, resumes push and opens
 * MainActivity, and on error a dialog is shown, with code "1001" offering registration. The back
 * key goes through checkQuiteStatus, which reads LogicSetting to decide which other open screens
 * to finish along with this one.
 */
package net.ot24.n2d.lib.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.PushItem;
import net.ot24.et.logic.task.LoginAutoTask;
import net.ot24.et.logic.task.LoginManuTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.base.EtUiMar;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.setting.more.MoreAppActivity;
import net.ot24.n2d.lib.ui.setting.more.ResetPwdActivity;

public class LoginActivity extends BaseActivity {

	/**
	 * Intent extra key read in onCreate and written when ResetPwdActivity is started.
	 */
	public static final String ACCOUNT = "ACCOUNT";

	private EditText mLoginNameInput;
	private EditText mLoginPwdInput;
	private Button mBalanceBack;
	private Button mLoginLoginBtn;
	private TextView mLoginRegBtn;
	private TextView mLoginForgetPwdBtn;
	private LinearLayout mLoginBackLayout;

	String mAccount;
	/**
	 * Account number passed in by the caller; it may be null, which initInput handles through
	 * Strings.notEmpty.
	 */
	String mNumber;
	String quiteStatus = "";
	/**
	 * Holds the running login task from onLoginBtnClick; it stays null until the first valid login
	 * attempt.
	 */
	LoginManuTask mLoginTask = null;
	private List<PushItem> pushAlias = null;

	/**
	 * Must run after setContentView, because findViewById only finds views in the layout that is
	 * already set.
	 */
	public void initUi() {
		mLoginNameInput = (EditText) findViewById(R.id.login_name_input);
		mLoginPwdInput = (EditText) findViewById(R.id.login_pwd_input);
		mBalanceBack = (Button) findViewById(R.id.balance_back);
		mLoginLoginBtn = (Button) findViewById(R.id.login_login_btn);
		mLoginRegBtn = (TextView) findViewById(R.id.Login_title_right);
		mLoginForgetPwdBtn = (TextView) findViewById(R.id.login_forget_pwd_btn);
		mLoginBackLayout = (LinearLayout) findViewById(R.id.setting_title_back_lyt);
	}

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK to the intent before starting this screen from the given
	 * activity.
	 */
	public static void startManuRegActivity(Activity ctx) {
		Intent intent = new Intent(ctx, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		initUi();

		// Resets the authorization flag and message version to "0" and deletes every Msg row, so
		// no earlier session's messages remain.
		LogicSetting.setAuthorizeted("0");
		LogicSetting.setMsgVer("0");
		Et.DB.deleteByWhere(Msg.class, null);
		MiPushClient.pausePush(this, null);
		pushAlias = new ArrayList<PushItem>();
		// The query result replaces the empty list from the line above, so the null check below is
		// still needed.
		pushAlias = Et.DB.findAllByWhere(PushItem.class, null);
		if (pushAlias != null && pushAlias.size() != 0) {
			for (int i = 0; i < pushAlias.size(); i++) {
				// Each stored team topic is unsubscribed here; loginSuccess subscribes the same
				// stored topics again.
				MiPushClient.unsubscribe(this, pushAlias.get(i).getTeam(), null);
			}
		}

		if (Strings.notEmpty("ACCOUNT")) {
			mNumber = (String) getIntent().getSerializableExtra("ACCOUNT");
		}
		// Runs before initViews, so mAccount holds the field's layout text, not the mNumber
		// prefill.
		initAccountEdit();
		initViews();

	}

	private void initAccountEdit() {
		mAccount = mLoginNameInput.getText().toString();
	}

	/**
	 * initFetchButton runs after initForgetPwdView and sets a new listener on the same view, so
	 * the reset-password click ends up handled by startRegister.
	 */
	void initViews() {
		initInput();
		initLoginBtn();
		initForgetPwdView();
		initFetchButton();
		initRegisterBtn();
	}

	/**
	 * Hides the title back layout and sends the balance back button, the back layout and the
	 * title-right text to checkQuiteStatus.
	 */
	private void initBack() {
		mLoginBackLayout.setVisibility(View.INVISIBLE);
		mBalanceBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkQuiteStatus();
			}
		});

		mLoginBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkQuiteStatus();
			}
		});

		mLoginRegBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkQuiteStatus();
			}
		});
	}

	/**
	 * If the quit status is "1", it finishes MainActivity and MoreAppActivity when EtUiMar returns
	 * them, then this screen. If a uid is stored, only this screen closes. With no uid, it does
	 * the same as status "1". Example: status "0" and an empty uid take the last branch.
	 */
	private void checkQuiteStatus() {
		quiteStatus = LogicSetting.getQuiteStatus();
		if (Strings.equals("1", quiteStatus)) {
			MainActivity mMainActivity= EtUiMar.getInstance().get(MainActivity.class);
			if(mMainActivity!=null){
				mMainActivity.finish();
			}
			
			MoreAppActivity mMoreAppActivity=EtUiMar.getInstance().get(MoreAppActivity.class);
			if(mMoreAppActivity!=null){
				mMoreAppActivity.finish();
			}
			
			finish();
		} else if (Strings.notEmpty(LogicSetting.getUid())) {
			finish();
		} else {
			MainActivity mMainActivity= EtUiMar.getInstance().get(MainActivity.class);
			if(mMainActivity!=null){
				mMainActivity.finish();
			}
			
			MoreAppActivity mMoreAppActivity=EtUiMar.getInstance().get(MoreAppActivity.class);
			if(mMoreAppActivity!=null){
				mMoreAppActivity.finish();
			}
			
			finish();
		}
	}

	/**
	 * Only the first back press, with repeat count 0, is handled and consumed by returning true;
	 * held-key repeats and other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event != null
				&& event.getRepeatCount() == 0) {
			checkQuiteStatus();
			isDown = true;
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}
		return isDown;
	}

	/**
	 * Opens manual registration and finishes this screen, so going back from registration does not
	 * land here.
	 */
	private void initRegisterBtn() {
		mLoginRegBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				Intent intent = new Intent(LoginActivity.this, RegisterManuActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initInput() {
		if (Strings.notEmpty(mNumber)) {
			mLoginNameInput.setText(mNumber);
		}
	}

	private void initForgetPwdView() {
		mLoginForgetPwdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onForgetPwdClick();
			}
		});
	}

	/**
	 * Removes all spaces from the typed account, e.g. "138 0000 1111" becomes "13800001111",
	 * before passing it to ResetPwdActivity.
	 */
	private void onForgetPwdClick() {
		mAccount = mLoginNameInput.getText().toString();
		mAccount = mAccount.replace(" ", "");
		Intent intent = new Intent(this, ResetPwdActivity.class);
		intent.putExtra("ACCOUNT", mAccount);
		startActivity(intent);
	}

	private void initLoginBtn() {
		mLoginLoginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onLoginBtnClick();
			}
		});
	}

	/**
	 * Only the name length is checked; the password is passed to the task as typed.
	 */
	private void onLoginBtnClick() {

		String name = mLoginNameInput.getText().toString();
		if (!validateLoginName(name)) {
			Et.QDialog.show(0,
					new MyDialog(this).setTitle(getString(R.string.common_tip))
							.setMessage(getString(R.string.number_format_err))
							.createInfoDialog(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}));
		} else {
			String pwd = mLoginPwdInput.getText().toString();
			String country = "CN";
			// The login number is saved before the task runs, so it is stored even when the login
			// fails.
			LogicSetting.setLoginNum(name);
			Log.i("Session", "Login : " + name);
			mLoginTask = (LoginManuTask) new LoginManuTask(this, country, name,
					pwd).execute(new LoginManuTask.NetListener() {

				@Override
				public void onSuccess(String msg) {
					Log.i("see", "onSuccess");
					loginSuccess();
					String isExit = LogicSetting.getIdExit();
					Strings.equals("false", isExit);
				}

				@Override
				public void onError(String code, String title, String msg) {
					Log.i("see", "onError");
					// For code "1001" the dialog's button opens manual registration and does not
					// finish this screen.
					if (Strings.equals("1001", code)) {
						Et.QDialog
								.show(StaticConstant.DialogType.LoginActivity_OnLoginBtnClick_LoginManuTask_OnError.ordinal(),
										new MyDialog(LoginActivity.this)
												.setTitle(title)
												.setMessage(msg)
												.createInfoDialog(
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																hideSoftKeyboard();
																Intent intent = new Intent(
																		LoginActivity.this,
																		RegisterManuActivity.class);
																intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																startActivity(intent);
															}
														}));
					} else {
						// Any other error code shows the server's title and message; the button
						// only dismisses the dialog.
						Et.QDialog
								.show(StaticConstant.DialogType.LoginActivity_OnLoginBtnClick_LoginManuTask_OnError.ordinal(),
										new MyDialog(LoginActivity.this)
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
				}

				@Override
				public void onCancelled() {
					Log.i("see", "onCancelled");
				}
			});
		}
	}

	/**
	 * Accepts lengths 5 to 13 inclusive: "1234" fails, an 11-digit number passes. Any characters
	 * are allowed.
	 */
	private boolean validateLoginName(String name) {
		return name.length() >= 5 && name.length() <= 13;
	}

	/**
	 * Requires digits only and a length from 4 to 12, e.g. "0000" passes and "12ab" fails.
	 */
	private boolean validateLoginPwd(String pwd) {
		return Strings.isISODigits(pwd) && pwd.length() >= 4
				&& pwd.length() <= 12;
	}

	/**
	 * Reverses onCreate's push changes by re-subscribing the stored topics and resuming push.
	 */
	private void loginSuccess() {
		pushAlias = new ArrayList<PushItem>();
		pushAlias = Et.DB.findAllByWhere(PushItem.class, null);
		if (pushAlias != null && pushAlias.size() != 0) {
			for (int i = 0; i < pushAlias.size(); i++) {
				MiPushClient.subscribe(this, pushAlias.get(i).getTeam(), null);
			}
		}
		MiPushClient.resumePush(this, null);
		// Quit status "0" means checkQuiteStatus will not take its "1" branch on a later back
		// press.
		LogicSetting.setQuiteStatus("0");
		MainActivity.WXLoginTip = "0";
		hideSoftKeyboard();
		// Starts MainActivity, then finishes any open registration or verification screen and this
		// one, so back does not return to them.
		startActivity(new Intent(this, MainActivity.class));
		RegisterManuActivity mRegiserManu= EtUiMar.getInstance().get(RegisterManuActivity.class);
		if(mRegiserManu!=null){
			mRegiserManu.finish();
		}
		
		RegisterVerifyActivity mRegiserVerify= EtUiMar.getInstance().get(RegisterVerifyActivity.class);
		if(mRegiserVerify!=null){
			mRegiserVerify.finish();
		}
		
		finish();

	}

	/**
	 * Resets the message version and deletes stored messages, then runs LoginAutoTask with no
	 * dialog on network errors; all three callbacks ignore the result.
	 */
	private void getMsg() {
		LogicSetting.setMsgVer("0");
		Et.DB.deleteByWhere(Msg.class, null);
		LoginAutoTask task = (LoginAutoTask) new LoginAutoTask(mContext)
				.setShowDialogWhenNetError(false).execute(
						new LoginAutoTask.NetListener() {

							@Override
							public void onSuccess(String msg) {
							}

							@Override
							public void onError(String code, String title,
									String msg) {

							}

							@Override
							public void onCancelled() {
							}
						});
	}

	private void initFetchButton() {
		// Shows the label as underlined link text in the green title colour.
		mLoginForgetPwdBtn.setText(Html.fromHtml("<a><u>重置密码</u></a>"));
		mLoginForgetPwdBtn
				.setMovementMethod(LinkMovementMethod
						.getInstance());
		mLoginForgetPwdBtn.setTextColor(getResources().getColor(
				R.color.view_titile_green));
		startRegister(mLoginForgetPwdBtn);
	}

	/**
	 * Hides the keyboard and passes the typed account to ResetPwdActivity; unlike
	 * onForgetPwdClick, spaces are kept.
	 */
	private void startRegister(View register) {
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				mAccount = mLoginNameInput.getText().toString();
				Intent intent = new Intent(LoginActivity.this, ResetPwdActivity.class);
				intent.putExtra("ACCOUNT", mAccount);
				startActivity(intent);
			}
		});
	}

}
