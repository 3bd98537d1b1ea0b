/*
 * Runs the verification-code step of registration for a phone number handed over by intent.
 * onCreate binds the views, resets the stored message version and deletes every Msg row, then
 * reads the number and a timeout in seconds. It then either starts a countdown that locks the SMS
 * and voice fetch buttons or unlocks them at once, depending on the "verify" value in Et.MDB_2,
 * and registers a receiver that fills the code field from incoming SMS. The fetch handlers, the
 * countdown and the task callbacks share the canReg string and the timer field. A successful
 * verify task unregisters the receiver, closes the registration and login screens if they are
 * open, and continues through gotoMainActivity.
 */
package net.ot24.n2d.lib.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.TipsLogin;
import net.ot24.et.logic.task.UserRegSmsTask;
import net.ot24.et.logic.task.UserRegVerifyTask;
import net.ot24.et.logic.task.UserRegVoiceTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.base.EtUiMar;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.recharge.ChargeEntryActivity;

public class RegisterVerifyActivity extends BaseActivity {
	/**
	 * Non-null only while a countdown runs. startCountDownTimer builds a new timer only when this
	 * is null, and onFinish clears it, so repeated success callbacks during a countdown never
	 * restart or stack timers.
	 */
	CountDownTimer timer;
	private TextView mRegisterVerifyTip;
	private EditText mRegisterVerifyNumEdit;
	private TextView mRegisterVerifyText;
	public final static String INTENT_NUMBER = "INTENT_NUMBER";
	/**
	 * The extra must be a String holding a whole number of seconds; onCreate parses it with
	 * Long.valueOf, so a missing or non-numeric value throws there.
	 */
	public final static String INTENT_TIMEOUT = "INTENT_TIMEOUT";
	String mNumber;
	long mTimeout;
	Button login;
	Button smsVerify;
	Button voiceVerify;
	TextView title;
	Button mBack;
	Button mMore;
	LinearLayout mMoreLy;
	LinearLayout mBackLy;
	/**
	 * Holds "true" or "false". The fetch handlers only compare it against "false", so any other
	 * value still lets a new code be requested.
	 */
	String canReg = "true";
	boolean keeping = true;
	/**
	 * Records whether smsReceiver is registered, so beginWaitSms and endWaitSms can each be called
	 * repeatedly. Unregistering a receiver that is not registered would throw
	 * IllegalArgumentException.
	 */
	boolean waitSmsIng = false;
	BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			// 获取短信内容
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The SMS_RECEIVED broadcast carries each message part as a raw PDU byte array
				// under "pdus". Every part is rebuilt into an SmsMessage before its body is read.
				Object[] messages = (Object[]) bundle.get("pdus");
				SmsMessage[] sms = new SmsMessage[messages.length];
				for (int n = 0; n < messages.length; n++) {
					byte[] pdu = (byte[]) messages[n];
					sms[n] = SmsMessage.createFromPdu(pdu);
				}
				for (SmsMessage currentMessage : sms) {
					String content = currentMessage.getMessageBody();// 获取短信内容
					String sender = currentMessage.getOriginatingAddress();// 获取短信发送者
					Date receiveDate = new Date(
							currentMessage.getTimestampMillis());// 获取信息发送时间
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String sendTime = sdf.format(receiveDate);
					Log.i("see", getString(R.string.verify_one) + sender
							+ getString(R.string.verify_time)
							+ sendTime.toString());
					try {
						// Only a body matching the pattern from R.string.verify_captcha is used,
						// and only the body decides, not the sender. The first run of six or more
						// digits is then copied into the code field: "code 123456" gives "123456",
						// while a five-digit run is ignored. A later matching part in the same
						// broadcast overwrites an earlier one.
						Pattern p = Pattern.compile(getString(R.string.verify_captcha));
						Matcher m = p.matcher(content);
						if (m.find()) {
							Pattern p1 = Pattern.compile("[0-9]{6,}");// 验证码正则表达式
							Matcher m1 = p1.matcher(content);
							if (m1.find()) {
								mRegisterVerifyNumEdit.setText(m1.group());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Must run right after setContentView. Every other method dereferences these fields without
	 * null checks.
	 */
	public void initUi() {
		this.title = (TextView) this.findViewById(R.id.view_title);
		this.mMoreLy = (LinearLayout) this.findViewById(R.id.view_title_right_lyt);
		this.mBackLy = (LinearLayout) this.findViewById(R.id.view_title_back_lyt);
		this.mBack = (Button) this.findViewById(R.id.view_title_back);
		this.mMore = (Button) this.findViewById(R.id.view_title_right);
		this.mRegisterVerifyTip = (TextView) this.findViewById(R.id.register_verify_tip);
		this.mRegisterVerifyText = (TextView) this.findViewById(R.id.register_verify_text);
		this.mRegisterVerifyNumEdit = (EditText) this.findViewById(R.id.register_verify_num_edit);
		login = (Button) this.findViewById(R.id.register_verify_btn);
		smsVerify = (Button) this.findViewById(R.id.register_verify_sms_get);
		voiceVerify = (Button) this.findViewById(R.id.register_verify_voice_get);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws an exception.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_verify);
		initUi();
		titleHandle();
		LogicSetting.setMsgVer("0");
		// A null where-clause deletes every Msg row, so no stored messages are kept after this
		// screen opens.
		Et.DB.deleteByWhere(Msg.class, null);
		Intent intent = getIntent();
		mNumber = (String) intent.getSerializableExtra(INTENT_NUMBER);
		mTimeout = Long.valueOf((String) intent.getSerializableExtra(INTENT_TIMEOUT));
		initRegVerify();
		String verify = (String) Et.MDB_2.get("verify");
		// Any value other than "0", including null, starts the countdown. startCountDownTimer
		// checks the same value again, so the two branches stay consistent.
		if (!Strings.equals("0", verify)) {
			startCountDownTimer();
		} else {
			initFetchButton();
		}
		// The receiver is registered on both branches, so a code can be picked up even when the
		// buttons start unlocked.
		beginWaitSms();
	}

	private void titleHandle() {
		title.setText(getString(R.string.manu_yan));
		mMoreLy.setVisibility(View.GONE);
		mBack.setText(getString(R.string.btn_back));
		this.mBackLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void beginWaitSms() {
		if (!waitSmsIng) {
			IntentFilter intentFilter = new IntentFilter(
					"android.provider.Telephony.SMS_RECEIVED");
			// Priority 1000 asks for this receiver to be among the first to handle the SMS
			// broadcast.
			intentFilter.setPriority(1000);
			registerReceiver(smsReceiver, intentFilter);
			D.i("registerReceiver(smsReceiver,intentFilter);");
			waitSmsIng = true;
		}
	}

	void endWaitSms() {
		if (waitSmsIng) {
			unregisterReceiver(smsReceiver);
			waitSmsIng = false;
		}
	}

	/**
	 * Resets the quit status and then leaves this screen. Both MainActivity and
	 * ChargeEntryActivity are always started, with this activity finished between the two calls.
	 * Pending login tips are shown only while the tips-close setting equals "false".
	 */
	void gotoMainActivity() {
		LogicSetting.setQuiteStatus("0");
		String tipsLongishCLoser = LogicSetting.getTipsLoginCLose();
		if (Strings.equals(tipsLongishCLoser, "false")) {
			List<TipsLogin> listTipsLogin = new ArrayList<TipsLogin>();
			listTipsLogin = Et.DB.findAllByWhere(TipsLogin.class,
					"type  like '0'");
			final int lastIndex = listTipsLogin.size();
			// With no tips of type '0', navigation happens at once, just as on the else branch.
			if (listTipsLogin == null || listTipsLogin.size() == 0) {
				startActivity(new Intent(RegisterVerifyActivity.this,
						MainActivity.class));
				finish();
				startActivity(new Intent(RegisterVerifyActivity.this,
						ChargeEntryActivity.class));
			} else {
				// One dialog is queued per tip, and only the dialog whose position plus one equals
				// the list size navigates away. For three tips, only the third dialog (position 2)
				// moves on. Dismissing that last dialog with the cancel button also stores "true",
				// so later logins skip the tips.
				for (int i = 0; i < listTipsLogin.size(); i++) {
					final int position = i;
					Et.QDialog.show(
							0,
							new MyDialog(mContext)
									.setTitle(listTipsLogin.get(i).getTitle())
									.setMessage(listTipsLogin.get(i).getMsg())
									.setCancelButtomText("不再提醒")
									.setOkButtomText("确定")
									.createConfirmDialog(

											new MyDialog.ConfirmListener() {

												@Override
												public void ok() {
													if (lastIndex == position + 1) {
														startActivity(new Intent(
																RegisterVerifyActivity.this,
																MainActivity.class));
														finish();
														startActivity(new Intent(
																RegisterVerifyActivity.this,
																ChargeEntryActivity.class));
													}
												}
											},
											new MyDialog.CancelListener() {

												@Override
												public void cancel() {
													if (lastIndex == position + 1) {
														LogicSetting
																.setTipsLoginCLoser("true");
														startActivity(new Intent(
																RegisterVerifyActivity.this,
																MainActivity.class));
														finish();
														startActivity(new Intent(
																RegisterVerifyActivity.this,
																ChargeEntryActivity.class));
													}

												}
											}));
				}

			}
		} else {
			startActivity(new Intent(RegisterVerifyActivity.this,
					MainActivity.class));
			finish();
			startActivity(new Intent(RegisterVerifyActivity.this,
					ChargeEntryActivity.class));
		}
	}

	/**
	 * The login button validates and submits the typed code. The SMS and voice buttons do nothing
	 * while canReg is "false", that is, while a countdown runs.
	 */
	private void initRegVerify() {
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkNum();
			}
		});
		smsVerify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Strings.equals(canReg, "false")) {
					startRegisterManuTask(mNumber);
				}
			}
		});
		voiceVerify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Strings.equals(canReg, "false")) {
					startRegisterVoiceTask(mNumber);
				}
			}
		});

	}

	/**
	 * Requests the code by voice call. On success, the timeout returned by the server replaces
	 * mTimeout before the countdown starts. On error, initFetchButton unlocks the buttons so the
	 * user can retry, and the message is shown. Only the success path checks isFinishing.
	 */
	private void startRegisterVoiceTask(final String number) {
		UserRegVoiceTask mUserRegisterTask = new UserRegVoiceTask(this, number);
		mUserRegisterTask.execute(new UserRegVoiceTask.NetListener() {

			@Override
			public void onSuccess(String msg, String timeout) {
				if (!isFinishing()) {
					mTimeout = Long.valueOf(timeout);
					startCountDownTimer();
					EditText input = new EditText(RegisterVerifyActivity.this);
					input.setInputType(InputType.TYPE_CLASS_PHONE);
					Et.QDialog.show(
							0,
							new MyDialog(RegisterVerifyActivity.this)
									.setTitle(getString(R.string.common_tip))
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
			public void onError(String code, String title, String msg) {
				initFetchButton();
				Et.QDialog
						.show(0,
								new MyDialog(RegisterVerifyActivity.this)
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
	 * Rejects an empty field with a dialog keyed by its DialogType ordinal and returns without
	 * sending anything. Otherwise the text goes unchanged to the verify task with mNumber.
	 */
	protected void checkNum() {
		String captcha = mRegisterVerifyNumEdit.getText().toString();
		if (Strings.isEmpty(captcha)) {
			Et.QDialog
					.show(StaticConstant.DialogType.RegisterVerifyActivity_CheckNum_IsEmpty
							.ordinal(),
							new MyDialog(this)
									.setTitle(getString(R.string.common_tip))
									.setMessage(
											getString(R.string.verify_captcha_null))
									.createInfoDialog(
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											}));
			return;
		}
		verify(captcha);

	}

	private void verify(String captcha) {
		startRegverifyTask(mNumber, captcha);
	}

	/**
	 * Uses mTimeout seconds as the duration and updates once per second. With mTimeout 60, the
	 * timer runs 60000 ms and the tip shows the remaining whole seconds between two string
	 * resources. When it ends, initFetchButton unlocks the buttons and timer is reset to null.
	 * Greying both buttons and setting canReg "false" happen only when a new timer is created.
	 */
	private void startCountDownTimer() {
		String verify = (String) Et.MDB_2.get("verify");
		if (Strings.equals("0", verify)) {
			initFetchButton();
		} else {
			mRegisterVerifyText.setVisibility(View.GONE);
			if (timer == null) {
				voiceVerify.setBackgroundResource(R.drawable.corners_gray_bg_3);
				smsVerify.setBackgroundResource(R.drawable.corners_gray_bg_3);
				canReg = "false";
				timer = new CountDownTimer(mTimeout * 1000, 1000) {

					@Override
					public void onTick(long millisUntilFinished) {
						mRegisterVerifyTip.setText(getString(R.string.verify_captcha_one)
								+ millisUntilFinished / 1000
								+ getString(R.string.verify_captcha_two));
					}

					@Override
					public void onFinish() {
						initFetchButton();
						timer.cancel();
						timer = null;
					}
				};
				timer.start();
			}
		}
	}

	/**
	 * Same flow as the voice request, but a success also calls beginWaitSms, which registers the
	 * receiver again if it had been ended. Errors unlock the buttons.
	 */
	private void startRegisterManuTask(final String number) {
		UserRegSmsTask mUserRegisterTask = new UserRegSmsTask(this, number);
		mUserRegisterTask.execute(new UserRegSmsTask.NetListener() {
			@Override
			public void onSuccess(String msg, String timeout) {
				if (!isFinishing()) {
					EditText input = new EditText(RegisterVerifyActivity.this);
					input.setInputType(InputType.TYPE_CLASS_PHONE);
					mTimeout = Long.valueOf(timeout);
					startCountDownTimer();
					beginWaitSms();
					Et.QDialog
							.show(StaticConstant.DialogType.RegisterVerifyActivity_StartRegisterManuTask_OnSuccess_Verify_ELSE
									.ordinal(),
									new MyDialog(RegisterVerifyActivity.this)
											.setTitle(
													getString(R.string.common_tip))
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
			public void onError(String code, String title, String msg) {
				initFetchButton();
				Et.QDialog
						.show(StaticConstant.DialogType.RegisterVerifyActivity_StartRegisterManuTask_OnError
								.ordinal(),
								new MyDialog(RegisterVerifyActivity.this)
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
	 * Set when the activity object is constructed, using the context from Runtimes.getContext()
	 * rather than this activity.
	 */
	String mMsg = Runtimes.getContext()
			.getString(R.string.register_re_success);

	/**
	 * The first time, IdExit is switched from "false" to "true" without a toast. Otherwise the
	 * success text is shown. The screen closes in both cases.
	 */
	private void regSuccess() {
		String exit = LogicSetting.getIdExit();
		if (Strings.equals("false", exit)) {
			LogicSetting.setIdExit("true");
		} else {
			D.tl(this, mMsg);
		}
		this.finish();
	}

	UserRegVerifyTask mRegverifyTask = null;

	/**
	 * The field keeps the latest verify task. A second submission replaces the reference without
	 * touching the earlier task.
	 */
	private void startRegverifyTask(String phone, String captcha) {
		mRegverifyTask = new UserRegVerifyTask(this, phone, captcha);
		mRegverifyTask.execute(new UserRegVerifyTask.NetListener() {
			@Override
			public void onSuccess(String msg) {
				// The receiver is dropped first, so no late SMS writes into the field while the
				// screens close. The RegisterManuActivity and LoginActivity instances tracked by
				// EtUiMar are finished only if present.
				endWaitSms();
				RegisterManuActivity mRegiserManu = EtUiMar.getInstance().get(
						RegisterManuActivity.class);
				if (mRegiserManu != null) {
					mRegiserManu.finish();
				}
				LoginActivity mLogin = EtUiMar.getInstance().get(
						LoginActivity.class);
				if (mLogin != null) {
					mLogin.finish();
				}
				gotoMainActivity();
			}

			@Override
			public void onError(String code, String title, String msg) {
				Et.QDialog.show(
						StaticConstant.DialogType.RegisterVerifyActivity_StartRegverifyTask_OnError
								.ordinal(),
						new MyDialog(RegisterVerifyActivity.this).setTitle(
								title).setMessage(msg).createInfoDialog(
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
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
	 * Returns the screen to the state where a code can be requested. It sets the tip, styles the
	 * retry text as an underlined blue link that restarts the SMS request, restores the normal
	 * button backgrounds, and sets canReg back to "true".
	 */
	private void initFetchButton() {
		mRegisterVerifyTip.setText(getString(R.string.verify_captcha_no));
		mRegisterVerifyText.setVisibility(View.GONE);
		mRegisterVerifyText.setText(Html.fromHtml("<a><u>"
				+ getString(R.string.verify_captcha_again) + "</u></a>"));
		mRegisterVerifyText.setMovementMethod(LinkMovementMethod.getInstance());
		mRegisterVerifyText.setTextColor(Color.BLUE);
		mRegisterVerifyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startRegisterManuTask(mNumber);
			}
		});
		voiceVerify.setBackgroundResource(R.drawable.common_ok_btn_bg);
		smsVerify.setBackgroundResource(R.drawable.common_ok_btn_bg);
		canReg = "true";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends SMS listening when the activity is destroyed. The waitSmsIng guard makes this
		// harmless if a successful verification already unregistered the receiver.
		endWaitSms();
	}

}
