/*
 * Password-recovery screen: the user enters a phone number, which must match one of three digit
 * patterns before a request task starts for it. The submit button starts PwdFindTask, and the
 * voice button starts PwdFindVoiceTask. Results come back through listener callbacks. Errors, and
 * success of the text request, show a dialog whose button finishes the activity; cancel shows a
 * toast. Voice success shows the returned text in a dialog that leaves the screen open.
 */
package net.ot24.et.liminbao.ui.setting.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.et.logic.task.PwdFindTask;
import net.ot24.et.logic.task.PwdFindVoiceTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;

/**
 * 密码忘记时，获取界面
 */
public class GetPwdActivity extends BaseActivity {

	/**
	 * Intent extra key; its value is read as a Serializable, cast to String and used to pre-fill
	 * the number field.
	 */
	public static final String ACCOUNT = "ACCOUNT";
	/* 帐号 */
	EditText accountInput;
	/* 标题 */
	TextView title;
	/* 返回 */
	LinearLayout back;
	/* 返回 */
	Button mBack;

	String mNumber;

	String mAccount;


	public void initUi() {
		title = (TextView) findViewById(R.id.view_title);
		back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBack = (Button) findViewById(R.id.view_title_back);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_get_pwd);
		initUi();
		if (Strings.notEmpty(ACCOUNT)) {
			// mNumber must be set before inputNum runs, since that copies it into the input field
			// when non-empty.
			mNumber = (String) getIntent().getSerializableExtra(ACCOUNT);
		}

		inputNum();
		initBtn();

		Et.Log.onEvent(this, "sqt073");
	}

	private void initBtn() {

		Button submit = (Button) findViewById(R.id.forget_ok_btn);

		fetchPwdHandle(submit);

		Button getVoice = (Button) findViewById(R.id.forget_get_voive_btn);
		// Same view as accountInput; the text is read at click time so the check sees what the
		// user currently typed.
		final TextView names = (TextView) findViewById(R.id.forget_num_input);

		getVoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String numbers = names.getText().toString();
				// Same validation as checkAccount; an invalid number shows a format-error dialog
				// and no task is started.
				boolean check = check(numbers);


				if (!check) {
					Et.QDialog.show(
							StaticConstant.DialogType.GetPwdActivity_CheckAccount_Check_Format
									.ordinal(),
							new MyDialog(mContext).setTitle(
									R.string.common_input_error).setMessage(
									R.string.number_format_err)
									.createInfoDialog());
					return;
				}


				startGetPasswordVoiceTask(numbers);
			}
		});
		title.setText(getString(R.string.forget_title));

		backHandle(back);
	}

	private void backHandle(LinearLayout back) {

		back.setOnClickListener(new View.OnClickListener() {

			@Override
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

	private void inputNum() {
		accountInput = (EditText) findViewById(R.id.forget_num_input);
		if (Strings.notEmpty(mNumber))
			accountInput.setText(mNumber);
	}

	private void fetchPwdHandle(Button submit) {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text path: validate the typed number, then start PwdFindTask through fetchPwd.
				checkAccount();
			}
		});
	}

	/**
	 * 检查帐号输入
	 */
	private void checkAccount() {
		TextView name = (TextView) findViewById(R.id.forget_num_input);

		String number = name.getText().toString();
		boolean check = check(number);


		if (!check) {
			Et.QDialog
					.show(StaticConstant.DialogType.GetPwdActivity_CheckAccount_Check_Format
							.ordinal(), new MyDialog(mContext).setTitle(
							R.string.common_input_error).setMessage(
							R.string.number_format_err).createInfoDialog());
			return;
		}

		fetchPwd(number);

	}

	private void fetchPwd(String number) {
		startGetPasswordTask(number);

	}

	private void startGetPasswordTask(String number) {
		// Both error and success go through fetchResultTip, so either outcome closes this screen
		// once the dialog button is pressed; cancel only shows a toast and stays.
		new PwdFindTask(this, number).execute(new PwdFindTask.NetListener() {

			@Override
			public void onError(String step, String prompt, String error) {

				fetchResultTip(R.string.resphandler_errors, R.string.get_pwd_tip);

			}

			@Override
			public void onCancelled() {
				D.tl(mContext, getString(R.string.balance_cancel));
			}

			@Override
			public void onSuccess() {
				fetchResultTip(R.string.forget_wrong, R.string.forget_received);

			}
		});

	}

	/**
	 * 获取密码（语音读取）
	 * 
	 * @param number 帐号
	 */
	private void startGetPasswordVoiceTask(String number) {
		new PwdFindVoiceTask(this, number)
				.execute(new PwdFindVoiceTask.NetListener() {

					@Override
					public void onError(String step, String prompt, String error) {

						fetchResultTip(R.string.resphandler_errors,
								R.string.get_pwd_tip);

					}

					@Override
					public void onCancelled() {
						D.tl(mContext, getString(R.string.balance_cancel));
					}

					// Unlike the text path, this dialog's button listener does nothing, so the
					// activity stays open after a voice request succeeds.
					@Override
					public void onSuccess(String data) {
						/* 显示具体的返回消息 */
						Et.QDialog.show(0, new MyDialog(mContext).setTitle(
								"提示").setMessage(data).createInfoDialog(
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								}));

					}

				});
	}

	/**
	 * 手机号码格式验证
	 * 
	 */
	private boolean check(String phone) {
		// A number passes if any of three patterns matches the whole string. The first is 0
		// followed by 9 to 11 digits, the second is 1 followed by exactly 10 digits, and the third
		// is 00 followed by 9 to 14 digits. For example, "13800000000" passes the second pattern,
		// while "12345" or an empty string fails all three and returns false.
		Pattern pattern = Pattern.compile("^(0)\\d{9,11}$");
		Matcher matcher = pattern.matcher(phone);
		// 检验是否为手机号码
		if (matcher.matches()) {

			return true;
		}


		Pattern pattern2 = Pattern.compile("^(1)\\d{10}$");
		Matcher matcher2 = pattern2.matcher(phone);
		if (matcher2.matches()) {

			return true;
		}

		Pattern pattern3 = Pattern.compile("^(00)\\d{9,14}$");
		Matcher matcher3 = pattern3.matcher(phone);
		if (matcher3.matches()) {

			return true;
		}

		return false;

	}

	/**
	 * Dialog titled from resource res with its message from resource btn; pressing its button
	 * finishes the activity. It is skipped when the activity is already finishing, so a late task
	 * callback shows nothing on a closing screen.
	 */
	void fetchResultTip(int res, int btn) {
		if (!isFinishing()) {
			Et.QDialog.show(0, new MyDialog(mContext).setTitle(
					getResources().getString(res)).setMessage(
					getResources().getString(btn)).createInfoDialog(
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}));
		}
	}
	/**
	 * Same as the int overload, but the message is a literal string.
	 */
	void fetchResultTip(int res, String btn) {
		if (!isFinishing()) {
			Et.QDialog.show(0, new MyDialog(mContext).setTitle(
					getResources().getString(res)).setMessage(
					btn).createInfoDialog(
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}));
		}
	}

}
