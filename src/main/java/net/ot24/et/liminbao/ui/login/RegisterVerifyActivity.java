/*
 * Screen where a user enters the registration code sent to their phone, asks for a new code by SMS
 * or voice, and submits it. onCreate binds the buttons, then reads the "verify" value from
 * Et.MDB_2: "0" enables the fetch buttons at once, and any other value starts a 60 second
 * cooldown. It also registers an SMS receiver that fills in a code of six or more digits from
 * matching messages. The cooldown state is shared: startCountDownTimer sets canReg to "false" and
 * greys the buttons, and initFetchButton restores them. A successful check stops SMS listening,
 * closes the earlier registration and login screens if they are tracked, and leads to the main
 * screen.
 */
package net.ot24.et.liminbao.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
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
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.StaticConstant.DialogType;
import net.ot24.et.liminbao.ui.MainActivity;
import net.ot24.et.liminbao.ui.recharge.ChargeEntryActivity;
import net.ot24.et.liminbao.ui.setting.more.InfoActivity;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.TipsLogin;
import net.ot24.et.logic.task.RegManuTask;
import net.ot24.et.logic.task.RegManuVoiceTask;
import net.ot24.et.logic.task.RegVerifyTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.base.EtUiMar;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;

/**
 * 注册短信验证
 */
public class RegisterVerifyActivity extends BaseActivity {

    /**
     * Extra key for the phone number passed in by the caller. It is read with getSerializableExtra
     * and cast to String, so the caller must put a String under this key.
     */
    public static final String INTENT_NUMBER = "INTENT_NUMBER";

    TextView title;
    LinearLayout mMoreLy, mBackLy;
    Button mBack;
    Button mMore;
    private TextView mRegisterVerifyTip;
    private TextView mRegisterVerifyText;
    private EditText mRegisterVerifyNumEdit;
    Button login; // 验证
    Button smsVerify, voiceVerify; // 获取短信/获取语音 验证
    /**
     * Non-null only while a countdown runs. startCountDownTimer checks for null so it never starts
     * a second timer.
     */
    CountDownTimer timer;
    /**
     * Cooldown flag kept as a string. The SMS and voice click handlers refuse only the exact value
     * "false", so any other value allows a request.
     */
    String canReg="true";
    boolean keeping = true;
    /**
     * Phone number taken from the intent. It is passed to every request and verify task.
     */
    String mNumber;

    /**
     * Looks up every view used later, so it must run after setContentView; before that,
     * findViewById returns null.
     */
    public void initUi() {
        title = (TextView) findViewById(R.id.view_title);

        mMoreLy = (LinearLayout) findViewById(R.id.view_title_right_lyt);
        mBackLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);

        mBack = (Button) findViewById(R.id.view_title_back);
        mMore = (Button) findViewById(R.id.view_title_right);

        mRegisterVerifyTip = (TextView) findViewById(R.id.register_verify_tip);
        mRegisterVerifyText = (TextView) findViewById(R.id.register_verify_text);
        mRegisterVerifyNumEdit = (EditText) findViewById(R.id.register_verify_num_edit);
        login = (Button) findViewById(R.id.register_verify_btn);
        smsVerify = (Button) findViewById(R.id.register_verify_sms_get);
        voiceVerify = (Button) findViewById(R.id.register_verify_voice_get);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_register_verify);
        initUi();
        titleHandle();
        // 读取电话
        mNumber = (String) getIntent().getSerializableExtra(INTENT_NUMBER);
        // 初始化相关数据
        initRegVerify();
         // With "0" there is no cooldown and the fetch buttons are enabled right away. Any other
         // value starts the 60 second countdown, as if a code had just been sent.
         String verifyWay = (String) Et.MDB_2.get("verify");
         if (!Strings.equals("0", verifyWay)) {
         startCountDownTimer();
         }else {
             initFetchButton();
         }
        // The receiver is registered in both branches, so a code that arrives by SMS is filled in
        // even when no cooldown runs.
        beginWaitSms();
    }

    /**
     * Hides the right-hand title area and makes both the back layout and the back button close
     * this screen.
     */
    private void titleHandle() {
        title.setText(getString(R.string.manu_yan));
        mMoreLy.setVisibility(View.GONE);
        mBack.setText(getString(R.string.btn_back));
        mBackLy.setOnClickListener(new View.OnClickListener() {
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
     * Builds one SmsMessage per PDU, then checks each body against the regex in
     * R.string.verify_captcha. For a match, the first run of six or more digits is written into
     * the code box. For example, a body with "code 1234567" gives "1234567", while a body with
     * only "12345" writes nothing. When several messages match, each setText overwrites the last,
     * so the final match wins.
     */
    BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                final SmsMessage[] messages = new SmsMessage[pdus.length];
                for (int i = 0; i < messages.length; i++) {
                    byte[] pdu = (byte[]) pdus[i];
                    messages[i] = SmsMessage.createFromPdu(pdu);
                }
                for (SmsMessage message : messages) {
                    String content = message.getMessageBody();
                    // 发信人手机号码
                    String sender = message.getOriginatingAddress();
                    // 时间
                    Date date = new Date(message.getTimestampMillis());
                    // The sender and the formatted time are used only for the log line below.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String sendTime = dateFormat.format(date);
                    Log.i("see",getString(R.string.verify_one)+sender
                            + getString(R.string.verify_time)+ sendTime.toString());
                    try {
                        // 是否是验证码短信
                        Pattern p = Pattern.compile(getString(R.string.verify_captcha));
                        Matcher m = p.matcher(content);
                        if (m.find()) {
                            // 取第一段至少6位的连续数字
                            Pattern p2 = Pattern.compile("[0-9]{6,}");
                            Matcher m2 = p2.matcher(content);
                            if (m2.find()) {
                                String key = m2.group();
                                mRegisterVerifyNumEdit.setText(key);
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
     * True while smsReceiver is registered. It lets beginWaitSms and endWaitSms be called more
     * than once without registering or unregistering twice.
     */
    boolean waitSmsIng = false;

    /**
     * Called from onCreate and again after a successful SMS request. The flag makes the second
     * call do nothing.
     */
    void beginWaitSms() {
        if (!waitSmsIng) {
            IntentFilter intentFilter = new IntentFilter(
                    "android.provider.Telephony.SMS_RECEIVED");
            // 最高优先级
            intentFilter.setPriority(1000);
            this.registerReceiver(smsReceiver, intentFilter);
            D.i("registerReceiver(smsReceiver,intentFilter);");
            waitSmsIng = true;
        }
    }

    void endWaitSms() {
        if (waitSmsIng) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // the flag guard is needed here.
            this.unregisterReceiver(smsReceiver);
            waitSmsIng = false;
        }
    }

    /**
     * When the tips-login-close setting is "false", loads the TipsLogin rows whose type matches
     * '0' and queues one confirm dialog per row. Only the dialog whose position equals the row
     * count, which is the last one, leads on when closed with either button. For 3 rows the
     * positions are 1, 2 and 3, and only the third navigates. With no rows, or any other setting
     * value, navigation happens at once. Navigation starts MainActivity, finishes this screen,
     * then starts ChargeEntryActivity so it opens over the main screen.
     */
    void gotoMainActivity() {
        if(Strings.equals(LogicSetting.getTipsLoginCLose(),"false")){
            List<TipsLogin> List = new ArrayList<TipsLogin>();
            List = Et.DB.findAllByWhere(TipsLogin.class,"type  like '0'");
            int count = List.size();
            if(List != null && List.size() != 0){
                for (int i = 0 ; i < List.size() ; i++){
                    // One-based position captured as final so the listeners below can compare it
                    // with count.
                    final int position = i+1;
                    Et.QDialog.show(0,
                            new MyDialog(mContext).setTitle(List.get(i).getTitle()).
                                    setMessage(List.get(i).getMsg()).setCancelButtomText("不再提醒").
                                    setOkButtomText("确定").
                                    createConfirmDialog(new MyDialog.ConfirmListener() {
                                        @Override
                                        public void ok() {
                                            // The OK button closes earlier dialogs without
                                            // navigating; only the last one moves on.
                                            if(count==position){
                                                Intent intent = new Intent(RegisterVerifyActivity.this,MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                                Intent intent2 = new Intent(RegisterVerifyActivity.this, ChargeEntryActivity.class);
                                                startActivity(intent2);
                                            }
                                        }
                                    }, new MyDialog.CancelListener()
                                    {
                                        @Override
                                        public void cancel()
                                        {
                                            if(count==position){
                                                // Only the last dialog's cancel button stores
                                                // "true", which sends later calls straight to the
                                                // else branch and skips the tips.
                                                LogicSetting.setTipsLoginCLoser("true");
                                                Intent intent = new Intent(RegisterVerifyActivity.this,MainActivity.class);
                                                startActivity(intent);
                                                finish();
                                                Intent intent2 = new Intent(RegisterVerifyActivity.this, ChargeEntryActivity.class);
                                                startActivity(intent2);
                                            }
                                        }
                                    }));
                }
            }else {
                Intent intent = new Intent(RegisterVerifyActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
                Intent intent2 = new Intent(RegisterVerifyActivity.this, ChargeEntryActivity.class);
                startActivity(intent2);
            }
        }else{
            Intent intent = new Intent(RegisterVerifyActivity.this,MainActivity.class);
            startActivity(intent);
            finish();
            Intent intent2 = new Intent(RegisterVerifyActivity.this, ChargeEntryActivity.class);
            startActivity(intent2);
        }
    }


    /**
     * 验证
     *
     */
    private void initRegVerify() {
        // Only attaches click handlers and sends no request. The verify button goes through
        // checkNum; the SMS and voice buttons are ignored during cooldown.
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkNum();
            }
        });
        smsVerify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The buttons stay clickable while greyed, so this string check is what blocks
                // requests during the countdown.
                if(!Strings.equals(canReg, "false"))
                    startRegisterManuTask(mNumber);
            }
        });
        voiceVerify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!Strings.equals(canReg, "false"))
                    startRegisterVoiceTask(mNumber);
            }
        });

    }

    /**
     * Starts the cooldown before sending the voice request, so repeated taps are ignored while it
     * is in flight. The country is fixed to "CN". On error the fetch buttons are re-enabled and
     * the server's title and message are shown. On success a "code sent" notice is shown.
     */
    private void startRegisterVoiceTask(String number) {
        startCountDownTimer();
        String country = "CN";
        @SuppressWarnings("unused") RegManuVoiceTask mTask = (RegManuVoiceTask) new RegManuVoiceTask(
                RegisterVerifyActivity.this, country, number)
                .execute(new RegManuVoiceTask.NetListener() {

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onError(String code, String title, String msg) {
                        // 可以获取验证码
                        initFetchButton();
                        Et.QDialog.show(
                                0,
                                new MyDialog(
                                        RegisterVerifyActivity.this)
                                        .setTitle(title)
                                        .setMessage(msg)
                                        .createInfoDialog(new OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }));

                    }

                    @Override
                    public void onSuccess(String msg) {
                        // Skips the dialog when the activity is already closing, since its window
                        // may be gone.
                        if (!isFinishing()) {
                            new EditText(RegisterVerifyActivity.this)
                                    .setInputType(InputType.TYPE_CLASS_PHONE);
                            Et.QDialog
                                    .show(0,
                                            new MyDialog(
                                                    RegisterVerifyActivity.this)
                                                    .setTitle(
                                                            getString(R.string.common_tip))
                                                    .setMessage(
                                                            getString(R.string.verify_captcha_send))
                                                    .createInfoDialog(new OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog,
                                                                            int which) {
                                                        }
                                                    }));
                        }
                    }
                });
    }

    /**
     * An empty code box shows an info dialog and sends nothing. Any other text goes to the server
     * unchanged; no length or digit check is done here.
     */
    protected void checkNum() {
        String code = mRegisterVerifyNumEdit.getText().toString();
        if (Strings.isEmpty(code)) {// 验证码是否为空
            Et.QDialog.show(DialogType.RegisterVerifyActivity_CheckNum_IsEmpty.ordinal(),
                    new MyDialog(this).setTitle(getString(R.string.common_tip)).setMessage(getString(R.string.verify_captcha_null)).createInfoDialog(new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }));

        } else {
            verify(code);
        }
    }

    private void verify(String code) {
        startRegverifyTask(mNumber, code);
    }

    // 提交验证码
    RegVerifyTask mRegverifyTask = null;

    /** 启动倒计时 */
    private void startCountDownTimer() {
        // With verify way "0" this only re-enables the fetch buttons and no timer starts.
        // Otherwise it hides the retry link, greys both buttons, sets canReg to "false" and starts
        // a 60 second timer that ticks each second. The tip text shows the whole seconds left; for
        // example, 45300 ms shows 45.
        String verifyWay = (String) Et.MDB_2.get("verify");
        if(Strings.equals("0", verifyWay)){
            initFetchButton();
        }else{
            mRegisterVerifyText.setVisibility(View.GONE);
            // While a countdown is running, a new request does not restart it from 60.
            if (timer == null) {
                voiceVerify.setBackgroundResource(R.drawable.corners_gray_bg_3);
                smsVerify.setBackgroundResource(R.drawable.corners_gray_bg_3);
                canReg="false";
                timer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        mRegisterVerifyTip.setText(new StringBuilder().append(getString(R.string.verify_captcha_one)).append(millisUntilFinished / 1000).append(getString(R.string.verify_captcha_two)));
                    }

                    @Override
                    public void onFinish() {
                        // Restores the buttons and canReg. Clearing timer afterwards lets the next
                        // request start a fresh countdown.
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
     * 获取短信验证码
     * @param number
     */
    private void startRegisterManuTask(String number) {
        startCountDownTimer();
        String country = "CN";
        RegManuTask  mTask = (RegManuTask) new RegManuTask(
                RegisterVerifyActivity.this, country, number)
                .execute(new RegManuTask.NetListener() {

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(String code, String title, String msg) {
                        // 可以获取验证码
                        initFetchButton();
                        Et.QDialog.show(DialogType.RegisterVerifyActivity_StartRegisterManuTask_OnError.ordinal(),
                                new MyDialog(RegisterVerifyActivity.this).setTitle(title).setMessage(msg).createInfoDialog(new OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }));
                    }

                    @Override
                    public void onSuccess(String msg, String verify) {
                        if (!isFinishing()) {
                            new EditText(RegisterVerifyActivity.this)
                                    .setInputType(InputType.TYPE_CLASS_PHONE);
                            // "0" ends the cooldown at once. Any other value keeps it running and
                            // makes sure the SMS receiver is listening so the code can be filled
                            // in.
                            if(Strings.equals("0", verify)){
                                initFetchButton();
                                Et.QDialog.show(DialogType.RegisterVerifyActivity_StartRegisterManuTask_OnSuccess_Verify_True.ordinal(),
                                        new MyDialog(RegisterVerifyActivity.this).setTitle(getString(R.string.common_tip)).setMessage(
                                                getString(R.string.verify_captcha_send)).createInfoDialog(new OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                            }
                                        }));
                            }else{
                                beginWaitSms();
                                Et.QDialog.show(DialogType.RegisterVerifyActivity_StartRegisterManuTask_OnSuccess_Verify_ELSE.ordinal(),
                                        new MyDialog(RegisterVerifyActivity.this).setTitle(getString(R.string.common_tip)).setMessage(
                                                getString(R.string.verify_captcha_send)).createInfoDialog(new OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        }));
                            }
                        }
                    }
                });
    }

    /**
     * Resolved through Runtimes.getContext() when the object is built, before onCreate runs, so it
     * does not depend on this activity's own context.
     */
    String mMsg = Runtimes.getContext().getString(
            R.string.register_re_success);

    /**
     * 成功后关闭页面
     */
    private void regSuccess() {
        // When the id-exit setting is "false", it is switched to "true" with no message. Otherwise
        // mMsg is passed to D.tl. Both branches close the screen.
        String isExit = LogicSetting.getIdExit();
        if (Strings.equals("false", isExit)) {
            LogicSetting.setIdExit("true");
        } else {
            D.tl(this, mMsg);
        }
        this.finish();
    }

    /**
     * 提交验证
     * @param mNumber
     * @param number
     */
    private void startRegverifyTask(String mNumber, String number) {
        String country = "CN";
        mRegverifyTask = (RegVerifyTask) new RegVerifyTask(
                RegisterVerifyActivity.this, country, mNumber, number)
                .execute(new RegVerifyTask.NetListener() {

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onError(String code, String title, String msg) {
                        Et.QDialog.show(DialogType.RegisterVerifyActivity_StartRegverifyTask_OnError.ordinal(),
                                new MyDialog(RegisterVerifyActivity.this).setTitle(title).setMessage(msg).createInfoDialog(new OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }));
                    }

                    @Override
                    public void onSuccess(String msg) {
                        // Stops listening for SMS once the code is accepted, so a late message
                        // cannot change the box.
                        endWaitSms();
                        // Returns null when that screen is not tracked, which is why each lookup
                        // is checked before finish.
                        RegisterManuActivity mRegiserManu = (RegisterManuActivity) EtUiMar.getInstance().get(RegisterManuActivity.class);
                        if (null != mRegiserManu) {
                            mRegiserManu.finish();
                        }
                        LoginActivity mLogin = (LoginActivity) EtUiMar.getInstance().get(LoginActivity.class);
                        if (null != mLogin) {
                            mLogin.finish();
                        }
                        String isExit = LogicSetting.getIdExit();
                        if (Strings.equals("false", isExit)) {
                            // gotoMainActivity may only queue tip dialogs. InfoActivity is started
                            // right after either way, with the server message under "INFO" and an
                            // empty "URL".
                            gotoMainActivity();
                            Intent resultIntent = new Intent(RegisterVerifyActivity.this.mContext,
                                    InfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("INFO", msg);
                            bundle.putString("URL", "");
                            resultIntent.putExtras(bundle);
                            startActivity(resultIntent);
                        } else {
                            String s;
                            // An empty server message falls back to the standard
                            // registration-success text.
                            if (Strings.isEmpty(msg)) {
                                s = getString(R.string.register_re_success);
                            } else {
                                s = msg;
                            }
                            D.tl(RegisterVerifyActivity.this, s);
                            gotoMainActivity();
                        }
                    }
                });
    }

    /**
     * Ends the cooldown state. Both branches restore the normal button backgrounds and set canReg
     * to "true". The tip text differs by verify way: "0" shows the limit text followed by the
     * service phone, and other values show the no-code text.
     */
    private void initFetchButton() {
        String verifyWay = (String) Et.MDB_2.get("verify");
        if(Strings.equals("0", verifyWay)){
            mRegisterVerifyTip.setText(getString(R.string.verify_captcha_max) + getString(R.string.common_service_phone));
            mRegisterVerifyText.setVisibility(View.GONE);
        }else{
            mRegisterVerifyTip.setText(getString(R.string.verify_captcha_no));
            // The retry link is styled as underlined blue text, and tapping it requests a new SMS
            // code. This method leaves it hidden.
            mRegisterVerifyText.setVisibility(View.GONE);
            mRegisterVerifyText.setText(Html.fromHtml("<a><u>"
                    + getString(R.string.verify_captcha_again) + "</u></a>"));
            mRegisterVerifyText.setMovementMethod(LinkMovementMethod.getInstance());// 设置可点
            mRegisterVerifyText.setTextColor(Color.BLUE);
            mRegisterVerifyText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startRegisterManuTask(mNumber);
                }
            });
        }

        voiceVerify.setBackgroundResource(R.drawable.common_ok_btn_bg);
        smsVerify.setBackgroundResource(R.drawable.common_ok_btn_bg);
        canReg="true";
    }

    @Override
    protected void onDestroy() {
        // Drops the receiver registered in onCreate. Without this, the platform reports a leaked
        // receiver when the activity is destroyed.
        super.onDestroy();
        endWaitSms();
    }
}
