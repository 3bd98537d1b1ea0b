/*
 * Requests a verification code for resetting a password, sent by SMS or by voice call to a phone
 * number. Both buttons validate the number with check, then start their task. On success, the
 * server timeout starts a countdown that locks the input and both buttons until it ends. The
 * success dialog opens ResetPwdDoneActivity for a result, and a RESULT_OK reply closes this screen
 * too. mNumber is shared state: it is read from the intent, overwritten on each button tap and
 * passed on to the tasks and the next screen.
 */
package net.ot24.n2d.lib.ui.setting.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.task.UserVerifySmsTask;
import net.ot24.et.logic.task.UserVerifyVoiceTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;

/**
 * 找回密码页面：输入手机号码，验证手机号码后，
 * 通过短信或语音获取验证码
 */
public class ResetPwdActivity extends BaseActivity  {

	private Button mResetVoice;
	private TextView mResetTip;
	private Button mResetSms;

	/**
	 * Resend wait time in seconds, taken from the server's timeout string and turned into
	 * milliseconds by startCountDownTimer.
	 */
	private long mTimeout;
	/**
	 * Request code for ResetPwdDoneActivity; onActivityResult only reacts to this value.
	 */
	private static final int RESET_PWD = 1;
	/**
	 * Intent extra key, used both to read the incoming number and to pass it on to
	 * ResetPwdDoneActivity.
	 */
	public static final String ACCOUNT = "ACCOUNT";

	EditText accountInput;
	/**
	 * 手机号码
	 */
	String mNumber;
	LinearLayout back;
	Button  mBack;
	TextView title;

	/**
	 * Must run before inputNum and initBtn, which use accountInput, mResetVoice, title and the
	 * back controls found here.
	 */
	public void initUi() {
		title=(TextView)findViewById(R.id.view_title);
		back=(LinearLayout)findViewById(R.id.view_title_back_lyt); 
		mBack=(Button)findViewById(R.id.view_title_back);	
		mResetTip=(TextView)findViewById(R.id.reset_tip);	
		mResetVoice=(Button)findViewById(R.id.forget_get_voive_btn);	
		accountInput = (EditText) findViewById(R.id.forget_num_input);										
    	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_reset_pwd);
		initUi();
		if (Strings.notEmpty(ACCOUNT)) {
			// Gives null when the launching intent carries no ACCOUNT extra.
			mNumber = (String) getIntent().getSerializableExtra(ACCOUNT);
		}

		inputNum();
		initBtn();
	}


	/**
	 * mResetSms is looked up here rather than in initUi, so it must be set before
	 * startCountDownTimer touches it.
	 */
	private void initBtn() {
		mResetSms = (Button) findViewById(R.id.forget_ok_btn);
		fetchPwdHandle(mResetSms);
		mResetVoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mNumber is overwritten even when the number then fails validation. The task
				// below reads mNumber, not the field.
				mNumber = accountInput.getText().toString();
				String numbers = accountInput.getText().toString();
				boolean check = check(numbers);
				if (!check) {
					Et.QDialog.show(StaticConstant.DialogType.GetPwdActivity_CheckAccount_Check_Format.ordinal(), 
									new MyDialog(mContext)
									.setTitle(R.string.common_input_error)
									.setMessage(R.string.number_format_err)
									.createInfoDialog());									
				} else {
					startResetPasswordVoiceTask();
				}
			}
		});
		
		
		title.setText(getString(R.string.forget_title));
		backHandle(back);
		
	}
	
	private void backHandle(LinearLayout back) {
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
	 * 初始化input中的参数
	 */
	private void inputNum() {
		// Prefills the input with the number passed in, only when a login number is stored in
		// LogicSetting.
		if (!LogicSetting.getLoginNum().isEmpty()) {
			accountInput.setText(mNumber);
		}
	}

	/**
	 * 判断手机号码
	 */
	private void fetchPwdHandle(Button submit) {
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkAccount();
			}
		});
	}
	
	/**
	 * 检查手机号码
	 */
	private void checkAccount() {
		// Same validation as the voice button. Only a number that passes check reaches the SMS
		// task.
		mNumber = accountInput.getText().toString();
		String numbers = accountInput.getText().toString();
		boolean check = check(numbers);
		if (!check) {
			Et.QDialog.show(StaticConstant.DialogType.GetPwdActivity_CheckAccount_Check_Format.ordinal(), 
					new MyDialog(mContext)
					.setTitle(R.string.common_input_error)
					.setMessage(R.string.number_format_err)
					.createInfoDialog());			
			
		} else {
			startResetPasswordTask();
		}
	}
	
	/**
	 * 短信验证码
	 */
	private void startResetPasswordTask() {
		UserVerifySmsTask.NetListener l = new UserVerifySmsTask.NetListener() {
			@Override
			public void onSuccess(String msg, String timeout) {
				// The server timeout must be a decimal string; Long.valueOf throws
				// NumberFormatException on anything else, before the countdown starts.
				mTimeout = Long.valueOf(timeout);
				startCountDownTimer();
				fetchResultTip(getString(R.string.common_tip), msg, true);
			}

			@Override
			public void onError(String code, String title, String msg) {
				
				Et.QDialog.show(0, new MyDialog
									(mContext, false)
									.setTitle(getString(R.string.common_tip))
									.setMessage(msg)
									.createInfoDialog());				
			}

			@Override
			public void onCancelled() {
				D.tl(mContext, getString(R.string.balance_cancel));
			}
		};
		// The task is given mNumber as captured at the last tap, so later edits to the field do
		// not affect a request already running.
		UserVerifySmsTask task = new UserVerifySmsTask(this, mNumber);
		task.execute(l);
	}
	
	/**
	 * 语音验证码
	 */
	private void startResetPasswordVoiceTask() {
		// Mirrors the SMS flow, with the same success countdown, error dialog and cancel handling,
		// but requests the code by voice.
		UserVerifyVoiceTask.NetListener l = new UserVerifyVoiceTask.NetListener() {
			@Override
			public void onSuccess(String msg, String timeout) {
				mTimeout = Long.valueOf(timeout);
				startCountDownTimer();
				fetchResultTip(getString(R.string.common_tip), msg, true);
			}

			@Override
			public void onError(String code, String title, String msg) {
				
				Et.QDialog.show(0, new MyDialog
									(mContext, false)
									.setTitle(getString(R.string.common_tip))
									.setMessage(msg)
									.createInfoDialog());				
			}

			@Override
			public void onCancelled() {
				D.tl(mContext, getString(R.string.balance_cancel));
			}
		};
		UserVerifyVoiceTask task = new UserVerifyVoiceTask(this, mNumber);
		task.execute(l);
	}

	/**
	 * 检查手机号码是否符合规范
	 * 
	 * @param phone
	 * @return
	 */
	private boolean check(String phone) {
		//正则表达式
		Pattern pattern = Pattern.compile("^(0)\\d{9,11}$");
		Matcher matcher = pattern.matcher(phone);
		if(matcher.matches()){
			return true;
		}
		pattern=Pattern.compile("^(1)\\d{10}$");
		matcher = pattern.matcher(phone);
		if(matcher.matches()){
			return true;
		}
		pattern=Pattern.compile("^(00)\\d{9,14}$");
		matcher = pattern.matcher(phone);
		if(matcher.matches()){
			return true;
		}
				
		return false;
	}

	

	/**
	 * The dialog cannot be cancelled, so the user must press its button. When succeeded is true,
	 * the button opens ResetPwdDoneActivity with the current mNumber; otherwise it closes this
	 * screen.
	 */
	void fetchResultTip(String title, String msg, final boolean succeeded) {
		Log.i("Session", "Running...");
		Log.i("Session", title);
		Log.i("Session", msg);
		
		Et.QDialog.show(0, 
				new MyDialog(mContext)
				.setCancelable(false).setTitle(title)
				.setMessage(msg)
				.createInfoDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("Session", "onClick");
						if (succeeded) {
							Intent it = new Intent(ResetPwdActivity.this,ResetPwdDoneActivity.class);
							it.putExtra(ACCOUNT, mNumber);
							startActivityForResult(it, RESET_PWD); 
							
						} else {
							finish();
						}
					}
				}));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes this screen only when the done screen replies RESULT_OK to RESET_PWD. Other
		// results leave the user here.
		if (requestCode == RESET_PWD && resultCode == RESULT_OK) {
			finish();
		}
	}

	
	/**
	 * 重新获取验证码，倒计时
	 */
	private CountDownTimer timer;

	/**
	 * Disables the input and both buttons and greys them out, so no new request can start until
	 * onFinish restores them.
	 */
	private void startCountDownTimer() {
		accountInput.setEnabled(false);
		mResetSms.setEnabled(false);
		mResetVoice.setEnabled(false);
		mResetSms.setBackgroundResource(R.drawable.corners_gray_bg_3);
		mResetVoice.setBackgroundResource(R.drawable.corners_gray_bg_3);
		// Counts down for mTimeout seconds and ticks every second. For a timeout of "60", it runs
		// 60000 ms, and the tip shows the whole seconds left, using integer division of the
		// remaining milliseconds by 1000.
		timer = new CountDownTimer(mTimeout * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mResetTip.setText("如未收到验证码，您可在" + millisUntilFinished / 1000
						+ "秒后重新获取");
			}

			@Override
			public void onFinish() {
				mResetTip.setText("");
				accountInput.setEnabled(true);
				mResetSms.setEnabled(true);
				mResetVoice.setEnabled(true);
				mResetSms.setBackgroundResource(R.drawable.common_ok_btn_bg);
				mResetVoice.setBackgroundResource(R.drawable.common_ok_btn_bg);
				// Cancels the timer and clears the field, so the next successful request creates a
				// fresh timer.
				timer.cancel();
				timer = null;
			}
		};
		timer.start();
	}

	
}
