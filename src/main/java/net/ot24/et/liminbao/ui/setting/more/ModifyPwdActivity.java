/*
 * Lets a logged-in user change a numeric password: onCreate builds the views, may pre-fill the old
 * password from the stored User, and wires the submit, back and forgot-password actions. On
 * submit, checkPwd validates the three fields in a fixed order and stops at the first failure with
 * a dialog. Only input that passes every check reaches PwdChangeTask. On success the new password
 * is written to the User record and EtSetting, and a result dialog closes the screen. mUser is
 * loaded in initEditText and shared by onCreate, the pre-fill logic and modifySuccess.
 */
package net.ot24.et.liminbao.ui.setting.more;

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
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.StaticConstant.DialogType;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.PwdChangeTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.Strings;

public class ModifyPwdActivity extends BaseActivity {
	private EditText oldPwd;
	EditText mNewPwd = null;
	EditText newPwdAgain = null;
	boolean finish = false;
	TextView title;
	LinearLayout back;
	Button mBack;

	public void initUi() {
		mNewPwd = (EditText) findViewById(R.id.modify_pwd_new_pwd_input);     //新密码输入框
		newPwdAgain = (EditText) findViewById(R.id.modify_pwd_new_pwd_input_again);   //确认密码输入框
		title = (TextView) findViewById(R.id.view_title);
		back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBack = (Button) findViewById(R.id.view_title_back);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_pwd);
		// initViews must run before the counter below, because it assigns mUser and reads the
		// count that decides the pre-fill.
		initUi();
		initViews();

		// The count is raised only on this in-memory User; it reaches Et.DB.update only through
		// modifySuccess.
		mUser.setPwdtimes(mUser.getPwdtimes()+1);    //密码次数加1

		Et.Log.onEvent(this, "sqt074");
	}

	/**
	 * Holds the running password-change task; it is assigned in startModifyTask.
	 */
	PwdChangeTask modifyTask = null;
	/**
	 * Loaded from the database in initEditText and reloaded there after a successful change.
	 */
	User mUser = null;

	void initViews() {
		initView();
		initEditText();
		initForgetPwdView();     //忘记密码set
	}

	/**
	 * Also runs after a successful change, so mUser is refreshed from the database and the
	 * old-password field shows the newly saved value.
	 */
	private void initEditText() {
		mUser = User.getFromDB();   //从数据库获取用户
		oldPwd = (EditText) findViewById(R.id.modify_pwd_old_pwd_input);      //原密码输入框

		String localPwd = "";    //将原密码从本地获取存到新变量里
		// The stored password is used only when the uid is longer than two characters; otherwise
		// localPwd stays empty and the field is cleared.
		if (LogicSetting.getUid().length() > 2) {
			localPwd = mUser.getPwd();   
		}
		// Pre-fill happens only on the first few visits. With pwdtimes 2 the saved password is
		// shown; with 3 or more the field is emptied and focused so it must be typed.
		if (Strings.notEmpty(localPwd) && (mUser.getPwdtimes() < 3)) {   
			oldPwd.setText(localPwd);   //原密码输入框设置文本从本地获取的密码变量
		} else {
			oldPwd.setText("");
			oldPwd.requestFocus();
		}
	}

	private void initView() {
		submitHandle();
		backHandle();
	}

	void submitHandle() {
		Button submit = (Button) findViewById(R.id.modify_pwd_btn_ok);   //点击提交按钮后检查密码
		modifyHandle(submit);
	}

	void backHandle() {
		title.setText(getString(R.string.modify_password));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyPwdActivity.this.finish();
			}
		});
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ModifyPwdActivity.this.finish();
			}
		});
	}

	private void modifyHandle(Button submit) {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 检查是否为 未登录状态 */
				if (User.isNoLogin(ModifyPwdActivity.this)) {
					User.login(ModifyPwdActivity.this);
					return;
				}
				String old = oldPwd.getText().toString();   //原密码输入框new变量old记录输入的密码
				String pwd = mNewPwd.getText().toString();  //需要修改的新密码输入框new变量pwd
				String pwdAgain = newPwdAgain.getText().toString();   //需要修改的确认密码new变量pwdAgain
				checkPwd(old, pwd, pwdAgain);  //将三个密码new变量交给密码检查方法检查格式是否正确
			}

		});
	}

	/**
	 * Checks run in order, and the first failure shows its own dialog and returns, so at most one
	 * error is reported per tap.
	 */
	private void checkPwd(String old, String pwd, String pwdAgain) {
		// With matches() the whole string must be 1 to 12 ASCII digits. For example "12345a" and
		// "" both fail here.
		Pattern p = Pattern.compile("[0-9]{1,12}?$");
		Matcher m1 = p.matcher(old);
		Matcher m2 = p.matcher(pwd);
		Matcher m3 = p.matcher(pwdAgain);
		if (!m1.matches()) {
			Et.QDialog.show(DialogType.ModifyPwdActivity_CheckPwd_OldPassword_Format.ordinal(),  //检查密码第一步检查原密码格式
			new MyDialog(mContext).setTitle(R.string.common_input_error)
					.setMessage(R.string.modify_password_point).createInfoDialog());
			return;
		}
		if (!m2.matches()) {
			Et.QDialog.show(DialogType.ModifyPwdActivity_CheckPwd_NewPassword_Format.ordinal(),  //检查密码第一步检查新密码格式
			new MyDialog(mContext).setTitle(R.string.common_input_error)
					.setMessage(R.string.modify_password_point).createInfoDialog());
			return;
		}
		if (!m3.matches()) {
			Et.QDialog.show(DialogType.ModifyPwdActivity_CheckPwd_NewPasswordAgain_Format.ordinal(),  //检查密码第一步检查确认密码格式
			new MyDialog(mContext).setTitle(R.string.common_input_error)
					.setMessage(R.string.modify_password_point).createInfoDialog());
			return;
		}

		// This rejects only the case where both new fields equal the old one. Old "123456" with
		// new "123456" and confirm "654321" passes this test and fails at the mismatch check
		// below.
		if (pwd.equals(old) && pwdAgain.equals(old)) {
			Et.QDialog.show(DialogType.ModifyPwdActivity_CheckPwd_Between_NewPassword_OldPassword.ordinal(),  //检查新密码是否与旧密码一致
			new MyDialog(mContext).setTitle(R.string.common_input_error).setMessage(R.string.modify_input_err).createInfoDialog());
			return;
		}

		if (old.length() == 0) {
			Et.QDialog.show(DialogType.ModifyPwdActivity_CheckPwd_OldPassword_Length.ordinal(),  //检查密码错误原密码为空时报错
			new MyDialog(mContext).setTitle(R.string.common_input_error)
					.setMessage(R.string.old_password_empty).createInfoDialog());
			return;
		}
		if (pwd.length() == 0 || pwdAgain.length() == 0) {
			Et.QDialog.show(DialogType.ModifyPwdActivity_CheckPwd_NewPassword_NewPasswordAgain_Length.ordinal(),   //检查密码错误不能为空
			new MyDialog(mContext).setTitle(R.string.common_input_error)
					.setMessage(R.string.modify_password_empty).createInfoDialog());
			return;
		}
		if (!pwd.equals(pwdAgain)) {
			Et.QDialog.show(DialogType.ModifyPwdActivity_CheckPwd_Between_NewPassword_NewPasswordAgain.ordinal(),   //检查密码错误新密码和确认密码不一致
			new MyDialog(mContext).setTitle(R.string.common_input_error)
					.setMessage(R.string.modify_input_pwd_err).createInfoDialog());
			return;
		}
		// The digit pattern allows lengths 1 to 12, so this narrows all three values to 6 to 12. A
		// 5-digit "12345" passes the pattern but is rejected here.
		if (old.length() < 6 || old.length() > 12 || pwd.length() < 6
				|| pwd.length() > 12 || pwdAgain.length() < 6
				|| pwdAgain.length() > 12) {
			Et.QDialog.show(DialogType.ModifyPwdActivity_CheckPwd_Length_OnError.ordinal(),   //检查密码错误长度错误
			new MyDialog(mContext).setTitle(R.string.common_input_error)
					.setMessage(R.string.modify_password_length_error).createInfoDialog());
			return;
		}

		modify(old, pwd);   //没有错误，调用修改密码
	}

	private void modify(String old, String pwd) {
		startModifyTask(old, pwd);   //调用开始任务方法
	}

	private void startModifyTask(String old, final String pwd) {
		// The task receives the old and new passwords. Its result comes back through the listener,
		// where only onSuccess changes stored state.
		modifyTask = (PwdChangeTask) new PwdChangeTask(mContext, old, pwd, true)
				.firstParseOnSuccess(false)
				.execute(new PwdChangeTask.NetListener() { 
			@Override
			public void onSuccess(String msg) {
				// Both new-password fields are cleared before the stored password is updated.
				newPwdAgain.setText("");
				mNewPwd.setText("");
				modifySuccess(pwd);   //连接服务器成功后调用修改成功方法
			}

			@Override
			public void onError(String code, String title, String msg) {
				// For "302" the dialog shows the message returned with the error. Every other code
				// gets a generic network-exception dialog. Both dialogs close the activity when
				// dismissed.
				if (code.equals("302")) {
					Et.QDialog.show(DialogType.ModifyPwdActivity_StartModifyTask_OnError_302.ordinal(),
					new MyDialog(mContext).setTitle(getString(R.string.common_tip))
							.setMessage(msg)
							.createInfoDialog(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ModifyPwdActivity.this.finish();
									
								}
							}));
				} else {
					Et.QDialog.show(DialogType.ModifyPwdActivity_StartModifyTask_OnError_ELSE.ordinal(),     //连接服务器失败
					new MyDialog(mContext).setTitle(R.string.exception)
							.setMessage(R.string.net_exception)
							.createInfoDialog(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ModifyPwdActivity.this.finish();
									
								}
							}));
				}
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * The password is set on the User record, in EtSetting and in the database before the result
	 * dialog appears, so the new value is kept even if the dialog is never dismissed.
	 */
	private void modifySuccess(String pwd) {
		mUser.setPwd(pwd);
		EtSetting.setPwd(pwd);
		Et.DB.update(mUser);   //保存当前密码
		toResultActivity(true, pwd);
		initEditText();
	}

	private void toResultActivity(boolean success, String pwd) {
		// No dialog is shown when the activity is already closing.
		if (isFinishing()) {
			return;
		}

		Et.QDialog.show(DialogType.ModifyPwdActivity_ToResultActivity.ordinal(),          //对话框显示修改成功
		new MyDialog(mContext).setTitle(R.string.modify_password_modify_success)
				.setMessage(getResources().getString(R.string.modify_new_password)+pwd)
				.createInfoDialog(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ModifyPwdActivity.this.finish();
			}
		}));
	}

	void initForgetPwdView() {    //忘记密码
		TextView getBackPwd = (TextView) findViewById(R.id.modify_pwd_forget_pwd);
		// The label is wrapped in an underlined anchor so it looks like a link. The tap itself is
		// handled by the click listener set in onForgetPwdClick.
		getBackPwd.setText(Html.fromHtml("<a><u>" + getString(R.string.modify_pwd) + "</u></a>"));
		getBackPwd.setMovementMethod(LinkMovementMethod.getInstance());
		getBackPwd.setTextColor(getResources().getColor(R.color.light_ff8400));
		onForgetPwdClick(getBackPwd);
	}

	/**
	 * 点击"忘记密码"
	 */
	protected void onForgetPwdClick(TextView getBackPwd) {
		getBackPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ModifyPwdActivity.this, GetPwdActivity.class);
				startActivity(in);
			}
		});
	}
	
	@Override
    public void onBackPressed() {
        finish();
    }
	
}
