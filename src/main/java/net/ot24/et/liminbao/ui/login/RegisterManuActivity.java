/*
 * Runs the manual phone-number registration screen. The user types a number, accepts the agreement
 * checkbox, and asks for either an SMS or a voice verification. A button press reads the number
 * and calls regSuccess at once if it equals the stored answer phone. Otherwise it sets regType and
 * runs checkNum, check and register, which ends in RegManuTask or RegManuVoiceTask. Task results
 * appear through Et.QDialog and lead to RegisterVerifyActivity with the number, to LoginActivity,
 * or to regSuccess, which closes the login and verify screens. The listeners share the mutable
 * fields canReg, regType, mNumber and mMsg, and initUi must run before initViews because every
 * listener is attached to views looked up there.
 */
package net.ot24.et.liminbao.ui.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.InputType;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ot24.et.Et;
import net.ot24.et.http.HttpManager;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.StaticConstant;
import net.ot24.et.liminbao.ui.MainActivity;
import net.ot24.et.liminbao.ui.base.WebMessage;
import net.ot24.et.liminbao.ui.view.MyDrawFragment;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.RegManuTask;
import net.ot24.et.logic.task.RegManuVoiceTask;
import net.ot24.et.logic.task.RegOptionTask;
import net.ot24.et.logic.task.RegSmsTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.base.EtUiMar;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;

/**
 * Screen state lives in package-private fields that the anonymous listeners read and overwrite, so
 * a value such as regType set in one click handler is still in place when a later method reads it.
 */
public class RegisterManuActivity extends BaseActivity {

    EditText mRegisterNumEdit;
    Button mRegisterRegisterBtn, mMore;
    Button mRegisterRegisterPhoneBtn;
    TextView mRegisterTipsText, mAgreenment;
    TextView title;
    LinearLayout mMoreLy, mBackLy;
    /**
     * Intent extra key under which a caller can pass a number to prefill; the same literal
     * "ACCOUNT" is used when this screen opens LoginActivity.
     */
    public static final String ACCOUNT = "ACCOUNT";
    Button mBack;
    public static final String HTC200_IMSI = "460030911111111";
    private ProgressDialog mProgressDlg;
    /**
     * mNumber holds the entered or passed-in number, mBindNum the answer phone read from the
     * stored User on each click, and mMsg starts as the registration end tip but is replaced by
     * server text on the verifys "0" path.
     */
    String mNumber,mUid,mMsg,mBindNum;
    boolean keeping = true;
    /**
     * canReg is a string flag where "false" makes both register buttons ignore clicks; regType is
     * "sms" or "phone" and decides which task register starts.
     */
    String canReg = "true", regType = "sms";
    MyDrawFragment draw;
    int screenHeight;
    /**
     * Last soft keyboard state reported by the MyDrawFragment listener, starting as hide until the
     * layout reports a change.
     */
    MyDrawFragment.SoftInputType mSoftInputType = MyDrawFragment.SoftInputType.hide;
    CheckBox mCheckbox;
    String mAccount;

    public void initUi() {
        mRegisterNumEdit = (EditText) findViewById(R.id.register_num_edit);
        mRegisterRegisterBtn = (Button) findViewById(R.id.register_register_btn);
        mRegisterRegisterPhoneBtn = (Button) findViewById(R.id.register_register_phone_btn);
        mRegisterTipsText = (TextView) findViewById(R.id.register_tips_text);

        title = (TextView) findViewById(R.id.view_title);
        mMoreLy = (LinearLayout) findViewById(R.id.view_title_right_lyt);
        mBackLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        mBack = (Button) findViewById(R.id.view_title_back);
        mMore = (Button) findViewById(R.id.view_title_right);
        mCheckbox  = (CheckBox)findViewById(R.id.register_checkbox);
        mAgreenment = (TextView)findViewById(R.id.register_agreement);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_manu);
        initUi();
        if(Strings.notEmpty(ACCOUNT)){
            // getSerializableExtra returns null when the extra is absent, and initInput then
            // leaves the edit field untouched.
            mNumber = (String)getIntent().getSerializableExtra(ACCOUNT);
        }
        // Runs after initUi because every step inside attaches to or fills views found there.
        initViews();
        mMsg  = getString(R.string.registed_end_tip);
        Et.Log.onEvent(this, "sqt006");
    }

    void initViews() {
        initInput();
        startRegManu();
        initFetchButton();
        titleHandle();
        hideSoftKeyboard();
    }

    /**
     * Bound to the main looper, so any runnable posted through it runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());



    private void softInputStatus() {
        // The full display height is handed to the layout together with the callback; the callback
        // only records the reported state in mSoftInputType and logs it, and its switch has no
        // case that acts.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        draw = (MyDrawFragment)findViewById(R.id.register_relativelayout);
        draw.setOnSoftInputTypeChangeListener(screenHeight, new MyDrawFragment.OnSoftInputTypeChange() {
            @Override
            public void change(MyDrawFragment.SoftInputType softInputType) {
                mSoftInputType = softInputType;
                D.i(softInputType);
                switch (softInputType) {
                    default:
                        break;
                }

            }
        });

    }

    private void initInput() {
        // Prefills only when a number came in through the intent.
        if (Strings.notEmpty(mNumber)) {
            mRegisterNumEdit.setText(mNumber);
        }
    }

    private  void titleHandle(){
        mAgreenment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				String mUrl="http://agreement.example/user_agreement.htm";
                // Opens the agreement page inside WebMessage, passing the page title and address
                // as the "title" and "url" extras.
                Intent in = new Intent(mContext, WebMessage.class);
                in.putExtra("title", "使用协议");
                in.putExtra("url", mUrl);
                mContext.startActivity(in);
            }
        });
        // Unchecking greys out both register buttons and sets canReg to "false", which turns their
        // click handlers into no-ops; checking restores the normal background and sets "true".
        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRegisterRegisterBtn.setBackgroundResource(R.drawable.common_ok_btn_bg);
                    canReg = "true";
                } else {
                    mRegisterRegisterBtn.setBackgroundResource(R.drawable.corners_gray_bg_3);
                    canReg = "false";
                }

                if (isChecked) {
                    mRegisterRegisterPhoneBtn.setBackgroundResource(R.drawable.common_ok_btn_bg);
                    canReg = "true";
                } else {
                    mRegisterRegisterPhoneBtn.setBackgroundResource(R.drawable.corners_gray_bg_3);
                    canReg = "false";
                }
            }
        });
        title.setText(getString(R.string.register_title));
        mMore.setText("登录");
        // Opens LoginActivity carrying whatever is typed, which may be an empty string.
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = mRegisterNumEdit.getText().toString();
                Intent i = new Intent(RegisterManuActivity.this, LoginActivity.class);
                i.putExtra("ACCOUNT", account);
                startActivity(i);
            }
        });
        // The back button itself is hidden, but the surrounding mBackLy stays clickable unless
        // hide_back is passed.
        mBack.setVisibility(View.INVISIBLE);
        mBack.setText(getString(R.string.btn_back));

        mBackLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a stored uid only this screen closes; without one, any MainActivity tracked
                // by EtUiMar is finished too, so backing out leaves no MainActivity behind.
                if(Strings.notEmpty(LogicSetting.getUid())){
                    RegisterManuActivity.this.finish();
                }else{
                    MainActivity mMainActivity = EtUiMar.getInstance().get(MainActivity.class);
                    if (mMainActivity != null) {
                        mMainActivity.finish();
                    }
                    RegisterManuActivity.this.finish();
                }
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Strings.notEmpty(LogicSetting.getUid())){
                    RegisterManuActivity.this.finish();
                }else{
                    MainActivity mMainActivity = EtUiMar.getInstance().get(MainActivity.class);
                    if (mMainActivity != null) {
                        mMainActivity.finish();
                    }
                    RegisterManuActivity.this.finish();
                }
            }
        });

        // A caller can pass the extra hide_back with the value "hide_back" to remove the whole
        // back area.
        String hide = getIntent().getStringExtra("hide_back");
        if ("hide_back".equals(hide)) {
            mBackLy.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean v = false;
        // Only the first back event is handled, so repeats from a held key go to the default
        // handler; returning true consumes the event so the default back action does not run as
        // well.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getRepeatCount() == 0) {
            if(Strings.notEmpty(LogicSetting.getUid())){
                this.finish();
            }else{
                MainActivity mMainActivity = EtUiMar.getInstance().get(MainActivity.class);
                if (mMainActivity != null) {
                    mMainActivity.finish();
                }
                this.finish();
            }
            v = true;
        } else {
            v = super.onKeyDown(keyCode, event);
        }
        return v;
    }


    private void regSuccess(){
        String isExit=LogicSetting.getIdExit();
        // Changes the IdExit setting only from "false" to "true"; any other stored value is left
        // as it is.
        if(Strings.equals("false",isExit)){
            LogicSetting.setIdExit("true");
        }
        // Finishes any LoginActivity and RegisterVerifyActivity tracked by EtUiMar before closing
        // itself, so the whole registration chain is cleared from the back stack.
        LoginActivity mLogin = EtUiMar.getInstance().get(LoginActivity.class);
        if(mLogin != null){
            mLogin.finish();
        }
        RegisterVerifyActivity mRegiserVerify=EtUiMar.getInstance().get(RegisterVerifyActivity.class);
        if(mRegiserVerify != null){
            mRegiserVerify.finish();
        }
        finish();
    }

    // Uses the IMSI unless it is missing, malformed or the known placeholder IMSI
    private static String getUuid() {
        // With matches() the pattern requires the whole string to be 1 to 15 digits, and the
        // length test narrows that to exactly 15; for example "12345" passes the pattern but has
        // length 5, so a generated UUID is returned instead.
        String guid = Runtimes.Imsi.get();
        Pattern pattern = Pattern.compile("[0-9]{1,15}?$");
        if (Strings.isEmpty(guid)) {
            guid = Runtimes.getUUID(Runtimes.getContext());
        } else if (!pattern.matcher(guid).matches() || guid.equals(HTC200_IMSI) || guid.length() != 15) {
            guid = Runtimes.getUUID(Runtimes.getContext());
        }

        return guid;
    }

    /**
     * Only delegates to initRegisterManu, which wires both register buttons.
     */
    private void startRegManu() {
        initRegisterManu();
    }

    void gotoMainActivity() {
        // Finishes this screen after starting MainActivity so back does not return here.
        Intent inten = new Intent(this, MainActivity.class);
        startActivity(inten);
        finish();
    }



    private void initRegisterManu() {
        mRegisterRegisterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens while the agreement checkbox is unchecked.
                if(!Strings.equals(canReg,"false")){
                mNumber   = mRegisterNumEdit.getText().toString();
                mUid  = LogicSetting.getUid();
                // The stored user's answer phone is compared with the typed number; an exact match
                // skips validation and network work and goes straight to regSuccess.
                User user = User.getFromDB();
                mBindNum  = user.getAnswerPhone();
                if (Strings.isEmpty(mNumber)) {
                    D.t(RegisterManuActivity.this, getString(R.string.number_format_empty));
                } else {
                   if(Strings.equals(mNumber, mBindNum)){
                       regSuccess();
                   }else{
                       // regType is set before checkNum so that register later starts the SMS
                       // task.
                       regType="sms";
                       checkNum(mNumber);
                   }
                }
                }
            }
        });


        mRegisterRegisterPhoneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!Strings.equals(canReg,"false")){
                mNumber = mRegisterNumEdit.getText().toString();
                mUid    = LogicSetting.getUid();
                User user = User.getFromDB();
                mBindNum = user.getAnswerPhone();
                if (Strings.isEmpty(mNumber)) {
                    D.t(RegisterManuActivity.this, getString(R.string.number_format_empty));
                } else {
                    if(Strings.equals(mNumber, mBindNum)){
                        regSuccess();
                    }else{
                        // "phone" makes register start the voice verification task instead of the
                        // SMS one.
                        regType="phone";
                        checkNum(mNumber);
                    }
                }
                // Logged for every press while canReg allows it, including empty or invalid
                // numbers.
                Et.Log.onEvent(RegisterManuActivity.this, "sqt007");
                }
            }
        });
    }

    protected void checkNum(String number) {
        // An empty number gets the input error dialog keyed by the CheckNum_Lenght dialog type;
        // both click handlers already stop empty input before calling here.
        if (number.length() < 1) {
            Et.QDialog.show(StaticConstant.DialogType.RegisterManuActivity_CheckNum_Lenght.ordinal(),
                    new MyDialog(RegisterManuActivity.this).setTitle(R.string.common_input_error)
                            .setMessage(getString(R.string.number_format_empty))
                            .createInfoDialog(new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }));
        }
        // When the format is valid, register receives the field mNumber, which both click handlers
        // set to the same text they pass in as number.
        boolean check = check(number);
        if (!check) {
            Et.QDialog.show(StaticConstant.DialogType.RegisterManuActivity_CheckNum_Format.ordinal(),
                    new MyDialog(RegisterManuActivity.this).setTitle(R.string.common_input_error)
                            .setMessage(getString(R.string.number_format_err))
                            .createInfoDialog(new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }));
        }else{
            register(mNumber);
        }
    }

    private void register(String number) {
        String uidNow = LogicSetting.getUid();
        // A number equal to the current uid counts as already registered and goes straight to
        // regSuccess without any task.
        if (Strings.equals(number, uidNow)) {
            regSuccess();
        } else {
            if (Strings.equals(regType, "phone")) {
                startRegiserManuVoiceTask(number);
            } else {
                startRegisterManuTask(number);
            }
        }
    }

    RegSmsTask mRegSmsTask = null;

    private void startRegiserManuVoiceTask(final String numberV) {

        // The country code sent with the voice request is fixed to "CN".
        String country = "CN";
        // Without a network a toast is shown and no task starts.
        if (HttpManager.checkNet(mContext)) {
            // The started task is stored in mRegManuVoiceTask; on success the user goes straight
            // to RegisterVerifyActivity with the number under INTENT_NUMBER, without any dialog.
            mRegManuVoiceTask = (RegManuVoiceTask) new RegManuVoiceTask(this, country, numberV).execute(new RegManuVoiceTask.NetListener() {

                @Override
                public void onSuccess(String result) {

                    EditText validatePhoneNumber = new EditText(RegisterManuActivity.this);
                    validatePhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                    Intent i = new Intent(RegisterManuActivity.this, RegisterVerifyActivity.class);
                    i.putExtra("INTENT_NUMBER", numberV);
                    startActivity(i);

                }

                @Override
                public void onError(String code, String title, String msg) {
                    // The server's message is shown unchanged, using dialog id 0 rather than a
                    // DialogType ordinal.
                    Et.QDialog.show(0,
                            new MyDialog(RegisterManuActivity.this).setTitle(getString(R.string.resphandler_errors)).setMessage(msg)
                                    .createInfoDialog(new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }));
                }

                @Override
                public void onCancelled() {

                }
            });
        } else {
            D.t(mContext, "请检查您的网络");
        }
    }



    /**
     * These fields hold the most recently started tasks, assigned from the cast result of execute.
     */
    RegManuVoiceTask mRegManuVoiceTask = null;
    RegOptionTask mRegisterOptionTask = null;

    private void startRegisterManuTask(final String number) {

        String country = "CN";
        // Same network guard as the voice path: no network means a toast and no request.
        if (HttpManager.checkNet(mContext)) {
            mRegisterManuTask = (RegManuTask) new RegManuTask(this, country, number).execute(new RegManuTask.NetListener() {

                @Override
                public void onSuccess(final String userid,final String verifys) {


                    // verifys picks the dialog text: "2" builds voice wording and "1" builds SMS
                    // wording, each with the number on its own line; any other value shows
                    // manu_success when userid is empty, or otherwise the userid text itself.
                    String tips=getString(R.string.manu_sms);

                    if(Strings.equals("2", verifys)){
                        String manu = getString(R.string.manu_voice);
                        tips =getString(R.string.manu_one)+manu+getString(R.string.manu_two)+ "\n" + number + getString(R.string.manu_three);
                    }else if(Strings.equals("1",verifys)){
                        String manu = getString(R.string.manu_sms);
                        tips =getString(R.string.manu_one)+manu+getString(R.string.manu_type)+ "\n" + number + getString(R.string.manu_three_sms);
                    }else if(Strings.isEmpty(userid)){
                        tips =getString(R.string.manu_success);
                    }else {
                        tips =userid;
                    }

                    Et.QDialog.show(StaticConstant.DialogType.RegisterManuActivity_StartRegisterManuTask_onSuccess.ordinal(), new MyDialog(RegisterManuActivity.this).setTitle(getString(R.string.manu_tips)).setMessage(tips)
                                        .createInfoDialog(new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Any verifys other than "0", such as "1", "2" or an
                                                // unexpected "3", opens RegisterVerifyActivity with
                                                // the number, logs sqt008 and starts timing sqt011;
                                                // "0" means registration ended without verification.
                                                if(Strings.notEquals("0", verifys)){
                                                    EditText validatePhoneNumber = new EditText(RegisterManuActivity.this);
                                                    validatePhoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
                                                    Intent i = new Intent(RegisterManuActivity.this, RegisterVerifyActivity.class);
                                                    i.putExtra("INTENT_NUMBER", number);
                                                    startActivity(i);
                                                    Et.Log.onEvent(RegisterManuActivity.this, "sqt008");
                                                    Et.Log.onEventBegin(RegisterManuActivity.this, "sqt011");
                                                }else{
                                                    // The server's userid text becomes mMsg, falling
                                                    // back to register_re_success when empty, before
                                                    // regSuccess closes the screens.
                                                    String tip=userid;
                                                    if(Strings.isEmpty(tip)){
                                                        tip=getString(R.string.register_re_success);
                                                    }
                                                    mMsg=tip;
                                                    regSuccess();
                                                }
                                            }
                                        }));
                }

                @Override
                public void onError(String code, String title, String msg) {
                    // Code "201" gets a dialog whose button opens LoginActivity with the number
                    // prefilled; every other code only shows the message with an empty button
                    // handler.
                    if(Strings.equals("201", code)){
                        Et.QDialog.show(StaticConstant.DialogType.RegisterManuActivity_StartRegisterManuTask_OnError_201.ordinal(),
                                new MyDialog(RegisterManuActivity.this).setTitle(getString(R.string.resphandler_errors)).setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent i = new Intent(RegisterManuActivity.this, LoginActivity.class);
                                        i.putExtra("ACCOUNT", number);
                                        startActivity(i);
                                    }
                                }));
                    }else{
                        Et.QDialog.show(StaticConstant.DialogType.RegisterManuActivity_StartRegisterManuTask_OnError_ELSE.ordinal(),
                                new MyDialog(RegisterManuActivity.this).setTitle(getString(R.string.resphandler_errors)).setMessage(msg).createInfoDialog(new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }));
                    }

                }

                @Override
                public void onCancelled() {
                }
            });
        } else {
            D.t(mContext, "请检查您的网络");
        }
    }

    RegManuTask mRegisterManuTask = null;


    private void initFetchButton() {


        // Wraps the register_login string in an underlined anchor and colours it blue so it looks
        // like a link; the click itself is handled by the listener below.
        mRegisterTipsText.setText(Html.fromHtml("<a><u>" + getString(R.string.register_login) + "</u></a>"));

        mRegisterTipsText.setMovementMethod(LinkMovementMethod.getInstance());
        mRegisterTipsText.setTextColor(Color.BLUE);
        mRegisterTipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is kept in mAccount and passed to LoginActivity under the ACCOUNT
                // key.
                mAccount  = mRegisterNumEdit.getText().toString();
                Intent i = new Intent(RegisterManuActivity.this, LoginActivity.class);
                i.putExtra("ACCOUNT", mAccount);
                startActivity(i);
                Et.Log.onEvent(RegisterManuActivity.this, "sqt016");
            }
        });

    }

    // Accepts numbers starting with 0, 11-digit numbers starting with 1, or international numbers starting with 00
    private boolean check(String uid) {

        // A leading 0 plus 9 to 11 digits passes here, for example "0101234567" (0 and nine
        // digits); an "00" number of 10 to 12 characters, such as "008612345678", is already
        // accepted by this first pattern.
        Pattern pattern = Pattern.compile("^(0)\\d{9,11}$");
        Matcher matcher = pattern.matcher(uid);
        if (matcher.matches()) {
            return true;
        }
        // A leading 1 needs exactly ten more digits, so "13800138000" passes while the
        // 10-character "1380013800" fails.
        pattern = Pattern.compile("^(1)\\d{10}$");
        matcher = pattern.matcher(uid);
        if (matcher.matches()) {
            return true;
        }

        // Only longer international numbers reach this pattern alone; for example "0012345678901"
        // is 00 plus eleven digits, 13 characters, too long for the first pattern.
        pattern = Pattern.compile("^(00)\\d{9,14}$");
        matcher = pattern.matcher(uid);
        if (matcher.matches()) {
            return true;
        }

        // Anything else is rejected, including an empty string, letters, spaces or a leading plus
        // sign.
        return false;
    }


}
