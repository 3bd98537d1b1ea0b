/*
 * Lets a logged-in user change their password. The submit button routes an unlogged user to login;
 * otherwise checkPwd validates the old password, the new password and its repeat, showing one
 * error dialog per failure. Input that passes goes to a PwdChangeTask. On success, modifySuccess
 * stores the new password on the user entity, in EtSetting and in the database, then shows a
 * confirmation dialog that closes the screen. The forget-password link hands over to
 * ResetPwdActivity.
 */
package net.ot24.n2d.lib.ui.setting.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.Et;
import net.ot24.et.db.EtSetting;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.PwdChangeTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;

/**
 * 修改密码Activity
 */
public class ModifyPwdActivity extends BaseActivity {

	EditText mNewPwd = null;
	EditText newPwdAgain = null;
	boolean finish = false;
	/**
	 * Holds the most recently started password-change task; it is assigned in startModifyTask each
	 * time validation passes.
	 */
	PwdChangeTask modifyTask = null;

	/**
	 * Loaded from the database by initEditText and written back by modifySuccess, so it must be
	 * loaded before a successful change arrives.
	 */
	N2D_User mUser = null;
	LinearLayout back;
	Button  mBack;
	TextView title;
	
	/**
	 * Must run before initViews, because backHandle dereferences title, back and mBack, which stay
	 * null until this method runs.
	 */
	public void initUi() {
		mNewPwd = (EditText) findViewById(R.id.modify_pwd_new_pwd_input);
		newPwdAgain = (EditText) findViewById(R.id.modify_pwd_new_pwd_input_again);
		title=(TextView)findViewById(R.id.view_title);
		back=(LinearLayout)findViewById(R.id.view_title_back_lyt); 
		mBack=(Button)findViewById(R.id.view_title_back);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView installs the layout, so this
		// call cannot move below it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_pwd);
		initUi();
		initViews();
		// Records an event under a fixed tag each time the screen is created.
		Et.Log.onEvent(this, "sqt074");
	}

	/**
	 * Wires the submit and back buttons first, then loads the user and the old-password field,
	 * then builds the forget-password link.
	 */
	void initViews() {
		initView();
		initEditText();
		initForgetPwdView();
	}

	/**
	 * Also called after a successful change, so each call reloads the user from the database and
	 * resets the old-password field.
	 */
	private void initEditText() {
		mUser = N2D_User.getFromDB();
		oldPwd = (EditText) findViewById(R.id.modify_pwd_old_pwd_input);

		if (LogicSetting.getUid().length() > 2) {
			mUser.getPwd();
		}
		// The old-password field is cleared and focused on every call, so nothing is prefilled and
		// the user starts typing there.
		oldPwd.setText("");
		oldPwd.requestFocus();
	}
	/**
	 * Declared below its first use, but assigned in initEditText before any click can read it in
	 * the submit listener.
	 */
	private  EditText oldPwd;

	private void initView() {
		submitHandle();
		backHandle();
	}

	void submitHandle() {
		Button submit = (Button) findViewById(R.id.modify_pwd_btn_ok);
		modifyHandle(submit);
	}

	void backHandle() {
		title.setText(getString(R.string.modify_password));
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();				
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();				
			}
		});
		
		
	}

	/**
	 * The three fields are read only at click time, so edits made after earlier error dialogs are
	 * picked up on the next tap.
	 */
	private void modifyHandle(Button submit) {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* 如果未登录，跳转至登录页面 */
				if (N2D_User.isNoLogin(ModifyPwdActivity.this)) {
					N2D_User.login(ModifyPwdActivity.this);
				} else {
					String oldPassword = oldPwd.getText().toString();
					String newPassword = mNewPwd.getText().toString();
					String newPasswordAgain = newPwdAgain.getText().toString();
					checkPwd(oldPassword, newPassword, newPasswordAgain);
				}

			}
		});
	}

	/**
	 * Checks run in a fixed order, and only the first failing rule shows its dialog: the digit
	 * format of each field, then the new password equal to the old one, then empty fields, then a
	 * mismatch between the two new entries, then the 6 to 12 length rule. Only input that passes
	 * every check reaches modify.
	 */
	private void checkPwd(String oldPassword, String newPassword,
			String newPasswordAgain) {
		// matches() applies this pattern to the whole string, so only 1 to 12 ASCII digits pass.
		// For example, "ab1234" fails at the old-password check, while "12345" passes here and is
		// rejected later by the length rule.
		Pattern pattern = Pattern.compile("[0-9]{1,12}?$");
		Matcher matcherOldPassword = pattern.matcher(oldPassword);
		Matcher matcherNewPassword = pattern.matcher(newPassword);
		Matcher matcherNewPasswordAgain = pattern.matcher(newPasswordAgain);
		if (!matcherOldPassword.matches()) {
			Et.QDialog
					.show(StaticConstant.DialogType.ModifyPwdActivity_CheckPwd_OldPassword_Format
							.ordinal(),
							new MyDialog(mContext)
									.setTitle(R.string.common_input_error)
									.setMessage(
											R.string.modify_password_point)
									.createInfoDialog());
		} else if (!matcherNewPassword.matches()) {
			Et.QDialog
					.show(StaticConstant.DialogType.ModifyPwdActivity_CheckPwd_NewPassword_Format
							.ordinal(),
							new MyDialog(mContext)
									.setTitle(R.string.common_input_error)
									.setMessage(
											R.string.modify_password_point)
									.createInfoDialog());
		} else if (!matcherNewPasswordAgain.matches()) {
			Et.QDialog
					.show(StaticConstant.DialogType.ModifyPwdActivity_CheckPwd_NewPasswordAgain_Format
							.ordinal(),
							new MyDialog(mContext)
									.setTitle(R.string.common_input_error)
									.setMessage(
											R.string.modify_password_point)
									.createInfoDialog());
		} else if (newPassword.equals(oldPassword)
				&& newPasswordAgain.equals(oldPassword)) {
			Et.QDialog
					.show(StaticConstant.DialogType.ModifyPwdActivity_CheckPwd_Between_NewPassword_OldPassword
							.ordinal(),
							new MyDialog(mContext)
									.setTitle(R.string.common_input_error)
									.setMessage(R.string.modify_input_err)
									.createInfoDialog());
		} else if (oldPassword.length() == 0) {
			Et.QDialog
					.show(StaticConstant.DialogType.ModifyPwdActivity_CheckPwd_OldPassword_Length
							.ordinal(),
							new MyDialog(mContext)
									.setTitle(R.string.common_input_error)
									.setMessage(R.string.old_password_empty)
									.createInfoDialog());

		} else if (newPassword.length() == 0 || newPasswordAgain.length() == 0) {

			Et.QDialog
					.show(StaticConstant.DialogType.ModifyPwdActivity_CheckPwd_NewPassword_NewPasswordAgain_Length
							.ordinal(),
							new MyDialog(mContext)
									.setTitle(R.string.common_input_error)
									.setMessage(R.string.modify_password_empty)
									.createInfoDialog());

		} else if (!newPassword.equals(newPasswordAgain)) {
			Et.QDialog
					.show(StaticConstant.DialogType.ModifyPwdActivity_CheckPwd_Between_NewPassword_NewPasswordAgain
							.ordinal(),
							new MyDialog(mContext)
									.setTitle(R.string.common_input_error)
									.setMessage(R.string.modify_input_pwd_err)
									.createInfoDialog());

		} else if (oldPassword.length() < 6 || oldPassword.length() > 12
				|| newPassword.length() < 6 || newPassword.length() > 12
				|| newPasswordAgain.length() < 6
				|| newPasswordAgain.length() > 12) {
			Et.QDialog
					.show(StaticConstant.DialogType.ModifyPwdActivity_CheckPwd_Length_OnError
							.ordinal(),
							new MyDialog(mContext)
									.setTitle(R.string.common_input_error)
									.setMessage(
											R.string.modify_password_length_error)
									.createInfoDialog());

		} else {
			modify(oldPassword, newPassword);
		}
	}

	private void modify(String oldPwd, String newPwd) {
		startModifyTask(oldPwd, newPwd);
	}

	/**
	 * do the password change process
	 */
	private void startModifyTask(String oldPwd, final String newPwd) {
		PwdChangeTask.NetListener l = new PwdChangeTask.NetListener() {
			@Override
			public void onSuccess(String message) {
				// Both new-password fields are cleared before modifySuccess runs, so the screen no
				// longer shows the entered value.
				newPwdAgain.setText("");
				mNewPwd.setText("");
				modifySuccess(newPwd);
			}

			@Override
			public void onError(String code, String title, String msg) {
				// When the error code is the string "302", the server's own message is shown under
				// a tip title. Any other code gets fixed exception and network texts. In both
				// cases, pressing the dialog button closes the screen.
				if (code.equals("302")) {
					Et.QDialog
							.show(StaticConstant.DialogType.ModifyPwdActivity_StartModifyTask_OnError_302
									.ordinal(),
									new MyDialog(mContext)
											.setTitle(
													getString(R.string.common_tip))
											.setMessage(msg)
											.createInfoDialog(
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															finish();
														}
													}));
				} else {
					Et.QDialog
							.show(StaticConstant.DialogType.ModifyPwdActivity_StartModifyTask_OnError_ELSE
									.ordinal(),
									new MyDialog(mContext)
											.setTitle(R.string.exception)
											.setMessage(R.string.net_exception)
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
			}


			@Override
			public void onCancelled() {

			}
		};

		modifyTask = (PwdChangeTask) new PwdChangeTask(mContext, oldPwd, newPwd, true)
				.firstParseOnSuccess(false).execute(l);
	}

	/**
	 * 修改成功后，更新用户的密码
	 */
	private void modifySuccess(String newPwd) {
		// 设置新密码
		mUser.setPwd(newPwd);
		// The new password is written to the user entity and to EtSetting as well, so both hold
		// the same value when the database row is updated.
		EtSetting.setPwd(newPwd);
		// 更新数据库中的用户
		Et.DB.update(mUser);

		toResultActivity(true, newPwd);
		// Runs after the dialog is queued. It reloads mUser from the database, which now holds the
		// updated row, and clears the old-password field.
		initEditText();
	}

	/**
	 * Shows nothing if the activity is already finishing. Otherwise the message is the
	 * modify_new_password text followed by the new password in plain text, and pressing OK closes
	 * the screen.
	 */
	private void toResultActivity(boolean success, String newPwd) {
		if (!isFinishing()) {
			Et.QDialog
					.show(StaticConstant.DialogType.ModifyPwdActivity_ToResultActivity
							.ordinal(),
							new MyDialog(mContext)
									.setTitle(
											R.string.modify_password_modify_success)
									.setMessage(
											getResources()
													.getString(
															R.string.modify_new_password)
													+ newPwd)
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
	}

	/**
	 * 忘记密码
	 */
	void initForgetPwdView() {
		TextView getBackPwd = (TextView) findViewById(R.id.modify_pwd_forget_pwd);
		// The text is wrapped in anchor and underline tags so it renders as an underlined link,
		// and it is coloured orange by the line below.
		getBackPwd.setText(Html.fromHtml("<a><u>" + getString(R.string.modify_pwd)
				+ "</u></a>"));
		getBackPwd.setMovementMethod(LinkMovementMethod.getInstance());
		getBackPwd.setTextColor(getResources().getColor(R.color.light_ff8400));
		onForgetPwdClick(getBackPwd);
	}

	protected void onForgetPwdClick(TextView getBackPwd) {
		getBackPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the reset screen without an ACCOUNT extra and closes this one, so going
				// back does not return here.
				Intent intent = new Intent(ModifyPwdActivity.this,
						ResetPwdActivity.class
				);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Closes the screen directly, the same as the two title-bar back controls.
		finish();
	}
}
