/*
 * Resets the account password from a verification code and a new password typed twice, after
 * checking them on the device. onCreate must call initUi before initViews, because backHandle sets
 * text and listeners on the title and back views that initUi looks up. The submit button passes
 * the three fields to checkPwd, which shows a dialog for the first rule that fails or calls modify
 * to start a PwdResetTask for mNumber. On success the task listener clears the password fields and
 * stores the new password in N2D_User and EtSetting. It then shows a dialog whose button finishes
 * the activity with RESULT_OK.
 */
package net.ot24.n2d.lib.ui.setting.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

import net.ot24.et.Et;
import net.ot24.et.db.EtSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.PwdResetTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;

public class ResetPwdDoneActivity extends BaseActivity  {

	EditText mNewPwd = null;
	EditText newPwdAgain = null;
	EditText mVerifyCode;
	TextView title;
	LinearLayout back;
	Button mBack;
	boolean finish = false;
	public void initUi() {
		mNewPwd = (EditText)findViewById(R.id.reset_pwd_done_new_pwd_input);
		newPwdAgain=(EditText)findViewById(R.id.reset_pwd_done_new_pwd_input_again);
		title = (TextView)findViewById(R.id.view_title);
		back = (LinearLayout)findViewById(R.id.view_title_back_lyt);
		mBack = (Button)findViewById(R.id.view_title_back);
	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_pwd_done);
		initUi();
		initViews();
		
		// mNumber is the phone sent to PwdResetTask; getSerializableExtra returns null when the
		// intent has no ACCOUNT extra, which replaces the empty default.
		if (Strings.notEmpty(ACCOUNT))
			mNumber = (String)getIntent().getSerializableExtra(ACCOUNT);
	}
	
	void initViews() {
		initView();
		initEditText();
		
	}

	private void initEditText() {
		mVerifyCode=(EditText)findViewById(R.id.reset_pwd_done_verify_code_input);
		mVerifyCode.requestFocus();

	}

	private void initView() {
		submitHandle();
		backHandle();
	}

	void submitHandle() {
		Button submit = (Button) findViewById(R.id.reset_pwd_done_btn_ok);
		modifyHandle(submit);
	}

	void backHandle() {
		title.setText(getString(R.string.forget_title));
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void modifyHandle(Button submit) {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String verifyCode = mVerifyCode.getText().toString();
				String newPassword = mNewPwd.getText().toString();
				String newPasswordAgain = newPwdAgain.getText().toString();
				
				checkPwd(verifyCode, newPassword ,newPasswordAgain);
			}

		});

	}
	
	private void checkPwd(String verifyCode, String newPassword , String newPasswordAgain) {
		// With matches() the whole string must be 1 to 14 digits, so "123456" passes while "12a4"
		// and "" fail.
		Pattern verifyCoderpattern = Pattern.compile("[0-9]{1,14}?$"); 
		// Together with the pattern, an accepted code has 4 to 14 digits; "123" fails the length
		// test and "12345678901234" is the longest accepted.
		if(verifyCode.length() < 4 ||!verifyCoderpattern.matcher(verifyCode).matches() ){//验证码长度大于三并且为数字
			Et.QDialog.show(0, new MyDialog(mContext).setTitle(R.string.common_input_error).setMessage("验证码不正确").createInfoDialog());
			return;
		}else if (!verifyCoderpattern.matcher(newPassword).matches()) {
			// The same digits-only pattern is applied to both password fields, so a password with
			// letters stops here, before the equality and length checks below.
			Et.QDialog.show(0, new MyDialog(mContext).setTitle(R.string.common_input_error).setMessage(R.string.modify_password_point).createInfoDialog());
		}else if (!verifyCoderpattern.matcher(newPasswordAgain).matches()) {
			Et.QDialog.show(0, new MyDialog(mContext).setTitle(R.string.common_input_error).setMessage(R.string.modify_password_point).createInfoDialog());
		}  else if (newPassword.length() == 0 || newPasswordAgain.length() == 0) {
			//密码非空检测
			Et.QDialog.show(0, new MyDialog(mContext).setTitle(R.string.common_input_error).setMessage(R.string.modify_password_empty).createInfoDialog());
		}  else if(!newPassword.equals(newPasswordAgain)) {
			//验证两次密码是否一致
			Et.QDialog.show(0, new MyDialog(mContext).setTitle(R.string.common_input_error).setMessage(R.string.modify_input_pwd_err).createInfoDialog());
		} else if (newPassword.length() < 3 || newPassword.length() > 16
				|| newPasswordAgain.length() < 3
				|| newPasswordAgain.length() > 16) {
			//密码长度检测
			Et.QDialog.show(StaticConstant.DialogType.ModifyPwdActivity_CheckPwd_Length_OnError.ordinal(),
					new MyDialog(mContext).setTitle(R.string.common_input_error)
							.setMessage(R.string.modify_password_length_error)
							.createInfoDialog());
		} else {
			// Only reached when every check passes, so an accepted password is 3 to 14 digits, for
			// example "12" stops at the length branch and "123" gets here.
			modify(verifyCode, newPassword);
		}
	}
	
	String mNumber = "";
	private void modify(String verifyCode, String newPassword) {
		// The request uses mNumber from the intent, not the fields, so the phone number is fixed
		// when the activity is created.
		startModifyTask(mNumber, verifyCode, newPassword);
		Log.i("see", "gaimima");
		
		
	}

	PwdResetTask modifyTask = null;

	private void startModifyTask(String phone, String verifyCode, final String newPassword) {
		// The task is kept in modifyTask, and its listener below drives the outcome: onError shows
		// the server message, onSuccess stores the password.
		modifyTask = (PwdResetTask) new PwdResetTask(mContext, phone, verifyCode, newPassword).firstParseOnSuccess(false)
				.execute(new PwdResetTask.NetListener() {

			@Override
			public void onError(String code, String title, String msg) {
				// The server-supplied msg is shown as is in a tip dialog whose button does nothing
				// beyond dismissing, so the user stays on this screen to retry.
				Et.QDialog.show(
						0,
						new MyDialog(mContext).setTitle(getString(R.string.common_tip)).setMessage(msg)
								.createInfoDialog(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								}));
			}

			@Override
			public void onSuccess(String jObj) {
				
				mNewPwd.setText("");
				newPwdAgain.setText("");
				// newPassword is captured as final from startModifyTask, so the value stored is
				// the one that was sent, even though the fields were just cleared.
				modifySuccess(newPassword);
			}

			@Override
			public void onCancelled() {

			}
		});

	}

	N2D_User mUser = null;
	private void modifySuccess(String newPassword) {
		// The user record is reloaded from the database and updated along with EtSetting, so both
		// local copies hold the new password.
		mUser = N2D_User.getFromDB();
		mUser.setPwd(newPassword);
		EtSetting.setPwd(newPassword);
		Et.DB.update(mUser);
		
		toResultActivity(true, newPassword);
	}

	private void toResultActivity(boolean isSuccess, String newPassword) {
		// The dialog is skipped when the activity is already finishing, because a window cannot be
		// attached to a closing activity.
		if (!isFinishing())
			Et.QDialog.show(StaticConstant.DialogType.ModifyPwdActivity_ToResultActivity.ordinal(), new MyDialog(mContext).setTitle(
					R.string.modify_password_modify_success).setMessage(
					getResources().getString(R.string.modify_new_password)
					+ newPassword)
					.createInfoDialog(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// RESULT_OK is set before finish so the starting activity learns the
							// reset succeeded; other exits leave the default result.
							setResult(RESULT_OK);
							finish();
							
						}
					}));
	}

	
	/**
	 * Intent extra key under which the caller passes the phone number read in onCreate.
	 */
	public static final String ACCOUNT 	= 	"ACCOUNT";
	@Override
	public void onBackPressed() {
		// Back simply closes the screen without setting a result.
		finish();
	}
}
