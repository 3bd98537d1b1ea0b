/*
 * Builds a settings menu screen in which each row opens another screen or does one action, such as
 * placing a call to the service number or checking for an app update. onCreate inflates the
 * layout, caches the title bar views in initUi, then installs one touch listener per row before
 * backHanlde uses those cached views, so that order must hold. Every row listener follows the same
 * gesture pattern: highlight the row on press, restore it and act on release, and restore it and
 * pass the event on for any other action. The update row clears the stored update info and runs an
 * AppUpdateTask. On success, handleForceUpdate reads what the task stored in LogicSetting and
 * opens UpdateActivity with it. The callback-number label is redrawn from the stored user record
 * on creation and again on every resume.
 */
package net.ot24.et.liminbao.ui.setting.more;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.StaticConstant;
import net.ot24.et.liminbao.ui.login.LoginActivity;
import net.ot24.et.liminbao.ui.setting.appset.AnswerNumberActivity;
import net.ot24.et.liminbao.ui.setting.appset.AutoAnswerActivity;
import net.ot24.et.liminbao.ui.setting.appset.HigherSettingActivity;
import net.ot24.et.liminbao.ui.setting.appset.ShowNumberActivity;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.AppUpdateTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Exceptions;
import net.ot24.et.utils.Strings;
import net.ot24.et.utils.WebUtils;

/**
 * Settings menu activity; all row views are looked up by id from activity_more_app, so every id
 * used below must exist in that layout or findViewById returns null and the listener setup throws.
 */
public class MoreAppActivity extends BaseActivity {

    // title初始化
    /** The titleview. */
    TextView title;

    /** The layout. */
    LinearLayout back;

    /** 返回按钮 */
    Button mBack;

    /** The task . */
    AppUpdateTask mUpdateTask = null;

    /**
     * Update hint text chosen by handleForceUpdate; it starts empty and is overwritten on every
     * successful update check.
     */
    String mReason = "";

    /**
     * Fills the title bar fields; it must run after setContentView and before backHanlde, which
     * dereferences all three fields.
     */
    public void initUi() {
        title = (TextView) findViewById(R.id.view_title);
        back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        mBack = (Button) findViewById(R.id.view_title_back);
    }

    /**
     * Startup order matters: the layout first, then view lookups, then listeners; calling any init
     * method before setContentView would make findViewById return null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app);
        initUi();
        // Also draws the callback-number label once, so on first launch the label is computed
        // twice, here and again in onResume.
        callItemListener();
        appItemListener();
        backHanlde();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a callback number changed in the
        // answer-number screen appears here without recreating the activity.
        showAndwerNum();//显示回拨号码
    }

    /**
     * 设置返回按钮
     */
    private void backHanlde() {
        // The title text is set here rather than in initUi, so the title stays blank if backHanlde
        // is skipped.
        title.setText(getString(R.string.setting_title));
        // The whole back area and the button inside it both close the screen, so a tap on either
        // dismisses it.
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

    /**
     * 呼叫设置项监听
     */
    void callItemListener() {

        // 呼叫设置
        callSettingItemInit();

        // 设置主叫显示号码
        showNumberItemInit();
        // 设置本地回拨号码
        answerNumItemInit();
        // 设置自动应答
        callSetItemInit();
        // 设置高级设置
        sipCallItemInit();

        //切换账号
        switchAccountItemInit();

        //显示回拨号码
        showAndwerNum();
    }

    /**
     * 切换账号初始化
     */
    void switchAccountItemInit() {
        // Switching account only marks the stored quit status and opens the login screen; this
        // activity is not finished and stays on the back stack.
        Button btn = (Button) findViewById(R.id.setting_account_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新登录
                LogicSetting.setQuiteStatus("1");//清除自动登录标志
                // The quit status is written before LoginActivity starts, so the login screen
                // already sees automatic login turned off when it reads the setting.
                startIntent(MoreAppActivity.this, LoginActivity.class);
                // The event id is recorded after the login screen has been requested, so the log
                // fires even if the launch is slow.
                Et.Log.onEvent(MoreAppActivity.this, "sqt072");
            }
        });
    }

    /**
     * 显示回拨号码
     */
    void showAndwerNum() {

        TextView callNumText = (TextView) findViewById(R.id.setting_local_phone_number_item);//本地回拨号码

        String mClaller = "";
        // A uid longer than two characters is treated as a logged-in user; for example, an empty
        // uid skips the database read and leaves mClaller as "", which shows the empty-number
        // text.
        if (LogicSetting.getUid().length() > 2) {
            // The user record is read from the local database on every call, which here means on
            // creation and on every resume.
            User user = User.getFromDB();
            mClaller = user.getAnswerPhone();
        }
        // A number is shown after the fixed label prefix, for example the prefix followed by the
        // stored number; an empty number switches to the dedicated empty-number string instead.
        if (Strings.notEmpty(mClaller)) {
            callNumText.setText(getString(R.string.setting_mcaller) + mClaller);
        } else {
            callNumText.setText(getString(R.string.setting_mcaller_empty));
        }
    }

    /**
     * 呼叫设置初始化
     */
    void callSettingItemInit() {
        // The three views are final so the anonymous listener below can capture them; the same
        // three views get restyled on every touch action.
        final LinearLayout showNumLy = (LinearLayout) findViewById(R.id.setting_call_setting_layout);
        final ImageView showNumImage = (ImageView) findViewById(R.id.setting_call_setting_image);
        final TextView showNumText = (TextView) findViewById(R.id.setting_call_setting_item);
        // A touch listener is used instead of a click listener so the row can change colors while
        // the finger is down and restore them on release or cancel.
        showNumLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN is what keeps the rest of the gesture coming to
                // this listener; returning false there would mean the ACTION_UP that opens the
                // screen might never arrive.
                boolean consumed = true;
                // Press state: the pressed icon, the pressed background color and white text give
                // visible feedback until the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(showNumImage, R.drawable.setting_sip_call_click);
                    setBackgroundResource(showNumLy, R.color.support_card_extend_bk_click);
                    showNumText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Release: the normal look is restored before the new screen starts, so the
                    // row is not left highlighted when the user comes back.
                    setBackgroundResource(showNumImage, R.drawable.setting_sip_call);
                    setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
                    showNumText.setTextColor(getResources().getColor(R.color.black));

                    //进入呼叫设置界面
                    startIntent(MoreAppActivity.this, CallSettingActivity.class);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    // Any other action, such as ACTION_CANCEL when a parent takes over the
                    // gesture, only restores the normal look and does not navigate.
                    setBackgroundResource(showNumImage, R.drawable.setting_sip_call);
                    setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
                    showNumText.setTextColor(getResources().getColor(R.color.black));
                    // Returning false for these other actions leaves them to the view's own touch
                    // handling.
                    consumed = false;
                }
                // ACTION_MOVE falls through with consumed still true and no style change, so the
                // row stays highlighted while the finger moves.
                return consumed;
            }
        });
    }

    /**
     * 主叫显示号码初始化
     */
    void showNumberItemInit() {
        final LinearLayout showNumLy = (LinearLayout) findViewById(R.id.setting_call_out_show_number_layout);
        final ImageView showNumImage = (ImageView) findViewById(R.id.setting_call_out_show_number_image);
        final TextView showNumText = (TextView) findViewById(R.id.setting_call_out_show_number_item);
        // Same press, release and cancel pattern as the call settings row, with this row's own
        // icons.
        showNumLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(showNumImage, R.drawable.setting_show_num_click);
                    setBackgroundResource(showNumLy, R.color.support_card_extend_bk_click);
                    showNumText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(showNumImage, R.drawable.setting_show_num);
                    setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
                    showNumText.setTextColor(getResources().getColor(R.color.black));

                    //进入主叫显示号码界面
                    startIntent(MoreAppActivity.this, ShowNumberActivity.class);
                    // The usage event is logged only on release, after the caller-ID screen has
                    // been requested.
                    Et.Log.onEvent(MoreAppActivity.this, "sqt058");

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    setBackgroundResource(showNumImage, R.drawable.setting_show_num);
                    setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
                    showNumText.setTextColor(getResources().getColor(R.color.black));
                    consumed = false;
                }
                return consumed;
            }
        });

    }

    /**
     * 设置回拨号码初始化
     */
    void answerNumItemInit() {
        final LinearLayout callNumLy = (LinearLayout) findViewById(R.id.setting_local_phone_number_layout);
        final ImageView callNumImage = (ImageView) findViewById(R.id.setting_local_phone_number_image);
        // This is the same label view that showAndwerNum writes the callback number into, so
        // pressing the row recolors that number text too.
        final TextView callNumText = (TextView) findViewById(R.id.setting_local_phone_number_item);
        callNumLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(callNumImage, R.drawable.setting_answer_num_click);
                    setBackgroundResource(callNumLy, R.color.support_card_extend_bk_click);
                    callNumText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(callNumImage, R.drawable.setting_answer_num);
                    setBackgroundResource(callNumLy, R.color.support_card_extend_bk);
                    callNumText.setTextColor(getResources().getColor(R.color.black));

                    //进入回拨号码界面
                    startIntent(MoreAppActivity.this, AnswerNumberActivity.class);
                    // The callback-number screen opened here is where the number that onResume
                    // later redisplays gets edited.
                    Et.Log.onEvent(MoreAppActivity.this, "sqt049");

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    setBackgroundResource(callNumImage, R.drawable.setting_answer_num);
                    setBackgroundResource(callNumLy, R.color.support_card_extend_bk);
                    callNumText.setTextColor(getResources().getColor(R.color.black));
                    consumed = false;
                }
                return consumed;
            }
        });

    }

    /**
     * 自动应答初始化
     */
    void callSetItemInit() {
        final LinearLayout callAutoLy = (LinearLayout) findViewById(R.id.setting_call_auto_layout);
        final ImageView callAutoImage = (ImageView) findViewById(R.id.setting_call_auto_image);
        final TextView callAutoText = (TextView) findViewById(R.id.setting_call_auto_item);
        callAutoLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(callAutoImage, R.drawable.setting_auto_call_click);
                    setBackgroundResource(callAutoLy, R.color.support_card_extend_bk_click);
                    callAutoText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(callAutoImage, R.drawable.setting_auto_call);
                    setBackgroundResource(callAutoLy, R.color.support_card_extend_bk);
                    callAutoText.setTextColor(getResources().getColor(R.color.black));
                    //进入自动应答页面
                    startIntent(MoreAppActivity.this, AutoAnswerActivity.class);
                    // Logged on release only; press and cancel never record the event.
                    Et.Log.onEvent(MoreAppActivity.this, "sqt050");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    setBackgroundResource(callAutoImage, R.drawable.setting_auto_call);
                    setBackgroundResource(callAutoLy, R.color.support_card_extend_bk);
                    callAutoText.setTextColor(getResources().getColor(R.color.black));
                    consumed = false;
                }
                return consumed;
            }
        });
    }

    /**
     * 高级设置初始化
     */
    void sipCallItemInit() {
        // The press branch below sets the same icon drawable as the release branch, so for this
        // row only the background and text color change while pressed.
        final LinearLayout showNumLy = (LinearLayout) findViewById(R.id.setting_sip_call_layout);
        final ImageView showNumImage = (ImageView) findViewById(R.id.setting_sip_call_image);
        final TextView showNumText = (TextView) findViewById(R.id.setting_sip_call_item);
        showNumLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(showNumImage, R.drawable.setting_sip_call);
                    setBackgroundResource(showNumLy, R.color.support_card_extend_bk_click);
                    showNumText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(showNumImage, R.drawable.setting_sip_call);
                    setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
                    showNumText.setTextColor(getResources().getColor(R.color.black));
                    //进入高级设置界面
                    startIntent(MoreAppActivity.this, HigherSettingActivity.class);
                    // Each row logs its own event id, so these ids are what tell the rows apart in
                    // the usage log.
                    Et.Log.onEvent(MoreAppActivity.this, "sqt052");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    setBackgroundResource(showNumImage, R.drawable.setting_sip_call);
                    setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
                    showNumText.setTextColor(getResources().getColor(R.color.black));
                    consumed = false;
                }
                return consumed;
            }
        });
    }

    void showGuide() {
    }

    /**
     * app设置项监听
     */
    void appItemListener() {

        // 找回密码
        getPwdItemInit();

        // 修改密码
        modifyPwdItemInit();

        // 呼叫客服
        callItemInit();

        // 建议提交
        sendSmsInit();

        // 帮助信息
        helpInfoInit();

        // 软件更新
        updateItemInit();

        // 关于我们
        aboutItemInit();
    }

    /**
     * 找回密码初始化
     */
    void getPwdItemInit() {
        // Password-recovery row; unlike most rows, its release branch starts the screen without
        // logging an event.
        final LinearLayout getPwdLy = (LinearLayout) findViewById(R.id.setting_getback_password_layout);
        final ImageView getPwdImage = (ImageView) findViewById(R.id.setting_getback_password_image);
        final TextView getPwdText = (TextView) findViewById(R.id.setting_getback_password_item);
        getPwdLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(getPwdImage, R.drawable.setting_get_pwd_click);
                    setBackgroundResource(getPwdLy, R.color.support_card_extend_bk_click);
                    getPwdText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(getPwdImage, R.drawable.setting_get_pwd);
                    setBackgroundResource(getPwdLy, R.color.support_card_extend_bk);
                    getPwdText.setTextColor(getResources().getColor(R.color.black));
                    // GetPwdActivity is started through the startIntent helper, which builds an
                    // explicit intent from this activity.
                    startIntent(MoreAppActivity.this, GetPwdActivity.class);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    setBackgroundResource(getPwdImage, R.drawable.setting_get_pwd);
                    setBackgroundResource(getPwdLy, R.color.support_card_extend_bk);
                    getPwdText.setTextColor(getResources().getColor(R.color.black));
                    consumed = false;
                }
                return consumed;
            }
        });
    }

    /**
     * 修改密码初始化
     */
    void modifyPwdItemInit() {
        // Password-change row; like password recovery, it navigates on release without a log
        // event.
        final LinearLayout modifyPwdLy = (LinearLayout) findViewById(R.id.setting_modify_password_layout);
        final ImageView modifyPwdImage = (ImageView) findViewById(R.id.setting_modify_password_image);
        final TextView modifyText = (TextView) findViewById(R.id.setting_modify_password_item);

        modifyPwdLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(modifyPwdImage, R.drawable.setting_modify_pwd_click);
                    setBackgroundResource(modifyPwdLy, R.color.support_card_extend_bk_click);
                    modifyText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(modifyPwdImage, R.drawable.setting_modify_pwd);
                    setBackgroundResource(modifyPwdLy, R.color.support_card_extend_bk);
                    modifyText.setTextColor(getResources().getColor(R.color.black));
                    startIntent(MoreAppActivity.this, ModifyPwdActivity.class);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    setBackgroundResource(modifyPwdImage, R.drawable.setting_modify_pwd);
                    setBackgroundResource(modifyPwdLy, R.color.support_card_extend_bk);
                    modifyText.setTextColor(getResources().getColor(R.color.black));
                    consumed = false;
                }
                return consumed;
            }
        });
    }

    /**
     * 呼叫客服初始化
     */
    void callItemInit() {
        // Service-call row: on release it dials the configured service number directly instead of
        // opening a screen.
        final LinearLayout serviceLy = (LinearLayout) findViewById(R.id.setting_consulting_service_layout);
        final ImageView serviceImage = (ImageView) findViewById(R.id.setting_consulting_service_image);
        final TextView serviceText = (TextView) findViewById(R.id.setting_consulting_service_item);
        serviceLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(serviceImage, R.drawable.setting_service_click);
                    setBackgroundResource(serviceLy, R.color.support_card_extend_bk_click);
                    serviceText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(serviceImage, R.drawable.setting_service);
                    setBackgroundResource(serviceLy, R.color.support_card_extend_bk);
                    serviceText.setTextColor(getResources().getColor(R.color.black));
                    // The number comes from a string resource, so changing it needs only a
                    // resource edit, not a code change.
                    String num = getString(R.string.config_servicePhone);
                    if (num != null) {
                        try {
                            // Numbers shorter than 8 characters are skipped without notice; for
                            // example, a 5-digit value places no call and only the log event below
                            // runs.
                            if (num.length() >= 8) {
                                // ACTION_CALL dials at once without the dialer confirmation step,
                                // and Android requires the CALL_PHONE permission for it.
                                Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                                startActivity(phoneIntent);
                            }
                        } catch (Exception e) {
                            // Failures from starting the call, such as a refused permission or no
                            // activity that handles the intent, are swallowed, so the user sees no
                            // error.
                            Exceptions.ignore(e);
                        }

                    }
                    // Logged on every release, whether or not a call was placed.
                    Et.Log.onEvent(MoreAppActivity.this, "sqt075");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    setBackgroundResource(serviceImage, R.drawable.setting_service);
                    setBackgroundResource(serviceLy, R.color.support_card_extend_bk);
                    serviceText.setTextColor(getResources().getColor(R.color.black));
                    consumed = false;
                }
                return consumed;
            }
        });
    }

    /**
     * 建议提交初始化
     */
    void sendSmsInit() {
        // Feedback row; it opens FeedbackActivity and logs its event on release.
        final LinearLayout feedBackLy = (LinearLayout) findViewById(R.id.setting_feedback_layout);
        final ImageView feedBackImage = (ImageView) findViewById(R.id.setting_feedback_image);
        final TextView feedBackText = (TextView) findViewById(R.id.setting_feedback_item);
        feedBackLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(feedBackImage, R.drawable.setting_feedback_click);
                    setBackgroundResource(feedBackLy, R.color.support_card_extend_bk_click);
                    feedBackText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(feedBackImage, R.drawable.setting_feedback);
                    setBackgroundResource(feedBackLy, R.color.support_card_extend_bk);
                    feedBackText.setTextColor(getResources().getColor(R.color.black));
                    startIntent(MoreAppActivity.this, FeedbackActivity.class);
                    Et.Log.onEvent(MoreAppActivity.this, "sqt076");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    setBackgroundResource(feedBackImage, R.drawable.setting_feedback);
                    setBackgroundResource(feedBackLy, R.color.support_card_extend_bk);
                    feedBackText.setTextColor(getResources().getColor(R.color.black));
                    consumed = false;
                }
                return consumed;
            }
        });
    }

    /**
     * 帮助信息初始化
     */
    void helpInfoInit() {
        // Help row; the screen it opens depends on the device model.
        final LinearLayout mHelpLy = (LinearLayout) findViewById(R.id.setting_help_info_layout);
        final ImageView mHelpImg = (ImageView) findViewById(R.id.setting_help_info_image);
        final TextView mHelpText = (TextView) findViewById(R.id.setting_help_info_item);
        mHelpLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(mHelpImg, R.drawable.setting_help_click);
                    setBackgroundResource(mHelpLy, R.color.support_card_extend_bk_click);
                    mHelpText.setTextColor(getResources().getColor(R.color.white));

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // This calls the view's own setBackgroundResource directly instead of the
                    // helper; the result is the same because the helper only delegates.
                    mHelpLy.setBackgroundResource(R.color.support_card_extend_bk);
                    setBackgroundResource(mHelpImg, R.drawable.setting_help);
                    mHelpText.setTextColor(getResources().getColor(R.color.black));

                    //C8500机型显示简版帮助，其他机型显示完整帮助
                    String mPhoneModel = getPhoneModel();
                    // Only an exact match of the model string "C8500" gets the simple help screen;
                    // every other model, including variants of that name, gets the full help.
                    if (Strings.equals("C8500", mPhoneModel)) {
                        Intent helpDclare = new Intent(MoreAppActivity.this, HelpSimpleActivity.class);
                        startActivity(helpDclare);
                    } else {
                        Intent helpDclare = new Intent(MoreAppActivity.this, HelpActivity.class);
                        startActivity(helpDclare);
                    }
                    Et.Log.onEvent(MoreAppActivity.this, "sqt077");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    // The cancel branch likewise sets the icon background directly; it restores
                    // the same normal drawable as the release branch.
                    mHelpImg.setBackgroundResource(R.drawable.setting_help);
                    setBackgroundResource(mHelpLy, R.color.support_card_extend_bk);
                    mHelpText.setTextColor(getResources().getColor(R.color.black));
                    consumed = false;
                }
                return consumed;
            }
        });
    }

    /**
     * 获得品牌型号
     *
     * @return
     */
    public static final String getPhoneModel() {
        // Returns Build.MODEL, the model name the device reports about itself; it is static, so it
        // needs no activity instance.
        return Build.MODEL;
    }

    /**
     * 软件更新初始化
     */
    void updateItemInit() {
        // Update row: on release it clears the stored update info and then starts a new version
        // check.
        final LinearLayout mUpdateLy = (LinearLayout) findViewById(R.id.setting_check_update_layout);
        final ImageView mUpdateImg = (ImageView) findViewById(R.id.setting_check_update_image);
        final TextView mUpdateText = (TextView) findViewById(R.id.setting_check_update_item);
        mUpdateLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(mUpdateLy, R.color.support_card_extend_bk_click);
                    setBackgroundResource(mUpdateImg, R.drawable.setting_update_click);
                    mUpdateText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The icon and text are restored before the check starts, so the row looks
                    // normal while the task runs.
                    mUpdateLy.setBackgroundResource(R.color.support_card_extend_bk);
                    setBackgroundResource(mUpdateImg, R.drawable.setting_update);
                    mUpdateText.setTextColor(getResources().getColor(R.color.black));
                    /**
                     * 重置更新信息
                     */
                    resetUpdate();
                    /**
                     * 进行版本检测
                     */
                    startUpdataTask();
                    // Logged right after the task is started, not when it finishes, so the event
                    // counts taps, not completed checks.
                    Et.Log.onEvent(MoreAppActivity.this, "sqt078");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    setBackgroundResource(mUpdateLy, R.color.support_card_extend_bk);
                    setBackgroundResource(mUpdateImg, R.drawable.setting_update);
                    mUpdateText.setTextColor(getResources().getColor(R.color.black));
                    consumed = false;
                }
                return consumed;
            }
        });
    }

    /**
     * 重置更新信息
     */
    protected void resetUpdate() {
        // The hint, URL and version time are cleared before each check so that handleForceUpdate
        // reads only what this check stores, not what an earlier one left behind.
        LogicSetting.setAppHint("");
        LogicSetting.setAppUrl("");
        // The version time is reset to 0 along with the text fields, so no earlier check time
        // carries over into this one.
        LogicSetting.setAppVerTime(0);
    }

    /**
     * 开启更新检测的后台操作
     */
    protected void startUpdataTask() {
        // The running task is kept in mUpdateTask; each tap creates and executes a new task and
        // replaces the reference without touching any earlier one.
        mUpdateTask = (AppUpdateTask) new AppUpdateTask(this).execute(new AppUpdateTask.NetListener() {
            @Override
            public void onError(String code, String title, String msg) {
                // Errors show an info dialog built from the title and message the task reports;
                // the dialog type's ordinal is passed to the dialog helper as its key.
                Et.QDialog.show(StaticConstant.DialogType.MoreAppActivity_StartUpdataTask_onError.ordinal(), new MyDialog(
                        MoreAppActivity.this).setTitle(title).setMessage(msg).createInfoDialog());
            }

            @Override
            public void onCancelled() {
                // Cancellation shows only a short notice and opens no update screen.
                D.t(MoreAppActivity.this, getString(R.string.balance_cancel));
            }

            @Override
            public void onSuccess() {
                // Success hands control to handleForceUpdate, which reads the result from
                // LogicSetting instead of from the callback, so the task must write its result
                // there before calling onSuccess.
                handleForceUpdate();
            }
        });
    }

    /**
     * 强制升级
     */
    protected void handleForceUpdate() {
        // Both values are read back from settings that resetUpdate cleared just before the check,
        // so an empty value here means the check stored nothing for it.
        String reason = LogicSetting.getAppHint();// 更新提示信息
        String url = LogicSetting.getAppUrl();// URL更新地址
        D.i("handleForceUpdate== " + url);

        // A URL without "http" means no download address; for example, after a check that stored
        // nothing, url is "" and this branch opens UpdateActivity with no link.
        if (!url.contains("http")) {
            if (Strings.notEmpty(reason)) {
                mReason = reason;
            } else {
                // With no hint from the server, the fallback text is the update_now_version
                // string.
                mReason = getString(R.string.update_now_version);
            }
            // UpdateActivity gets the message under "INFO" and the address under "URL"; both keys
            // must match what that screen reads.
            Intent resultIntent = new Intent(this, UpdateActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("INFO", mReason);
            // An empty URL is passed on purpose, so the update screen gets no address to open.
            bundle.putString("URL", "");
            resultIntent.putExtras(bundle);
            startActivity(resultIntent);
        } else {
            if (Strings.notEmpty(reason)) {
                mReason = reason;
            } else {
                mReason = getString(R.string.update_fetching_version);
            }
            // 更新提示信息
            String msg = LogicSetting.getAppHint();
            // The "INFO" text here is re-read from the hint setting, with the more_ver string as
            // fallback when it is empty; for example, an empty hint sends the more_ver text.
            if (Strings.isEmpty(msg)) {
                msg = getString(R.string.more_ver);
            }
            // URL更新地址
            url = LogicSetting.getAppUrl();
            // This branch mirrors the one above, but it sends the stored download URL so the
            // update screen has a link.
            Intent resultIntent = new Intent(this, UpdateActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("INFO", msg);
            bundle.putString("URL", url);
            resultIntent.putExtras(bundle);
            startActivity(resultIntent);
        }
    }

    /**
     * 下载安装包，SD卡未就绪时提示
     *
     * @param url
     */
    protected void download(final String url) {
        // Downloading is refused with a tip dialog unless external storage is mounted.
        if (!isSDCardReady()) {
            Et.QDialog.show(StaticConstant.DialogType.MoreAppActivity_Download.ordinal(),
                    new MyDialog(MoreAppActivity.this).setTitle(R.string.common_tip).setMessage(R.string.update_sdcard_not_ready).createInfoDialog());
        } else {
            // The URL is opened through WebUtils, so the download itself happens outside this
            // activity.
            WebUtils.open(MoreAppActivity.this, url);
        }
    }

    public static boolean isSDCardReady() {
        // Only MEDIA_MOUNTED counts as ready; a read-only mount, a removed card or a shared card
        // all return false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 关于我们
     */
    void aboutItemInit() {
        // About row; it builds its intent inline instead of using startIntent, with the same
        // result.
        final LinearLayout mAboutLy = (LinearLayout) findViewById(R.id.setting_about_us_layout);
        final ImageView mAboutImg = (ImageView) findViewById(R.id.setting_about_us_image);
        final TextView mAboutText = (TextView) findViewById(R.id.setting_about_us_item);
        mAboutLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(mAboutLy, R.color.support_card_extend_bk_click);
                    setBackgroundResource(mAboutImg, R.drawable.setting_about_us_click);
                    mAboutText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Like the update row, the row background is restored through the view
                    // directly, while the icon goes through the helper.
                    mAboutLy.setBackgroundResource(R.color.support_card_extend_bk);
                    setBackgroundResource(mAboutImg, R.drawable.setting_about_us);
                    mAboutText.setTextColor(getResources().getColor(R.color.black));
                    // Opens the about screen with an explicit intent from this activity, then logs
                    // the row's event.
                    Intent intent = new Intent(MoreAppActivity.this, AboutUsActivity.class);
                    MoreAppActivity.this.startActivity(intent);
                    Et.Log.onEvent(MoreAppActivity.this, "sqt079");
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    setBackgroundResource(mAboutLy, R.color.support_card_extend_bk);
                    setBackgroundResource(mAboutImg, R.drawable.setting_about_us);
                    mAboutText.setTextColor(getResources().getColor(R.color.black));
                    consumed = false;
                }
                return consumed;
            }
        });
    }

    /**
     * 设置资源文件
     *
     * @param v      指定view
     * @param resId  资源Id
     */
    void setBackgroundResource(View v, int resId) {
        // Thin wrapper around View.setBackgroundResource that takes either a color or a drawable
        // id; it gives every row listener a single place that sets backgrounds.
        v.setBackgroundResource(resId);
    }

    /**
     * 启动intent
     *
     * @param context 原context
     * @param toClazz 目标class
     */
    void startIntent(Context context, Class<?> toClazz) {
        // The intent is built from the given context, but it is always started from this activity,
        // so passing another context changes only the intent's source package.
        Intent forgetCodeIntent = new Intent(context, toClazz);
        // A new instance of the target screen is started on each release, since the intent carries
        // no flags to reuse an existing one.
        startActivity(forgetCodeIntent);
    }
}
