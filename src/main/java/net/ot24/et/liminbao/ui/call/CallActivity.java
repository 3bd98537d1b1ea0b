/*
 * Runs the in-call screen for both the calling side (A) and the receiving side (B), on top of
 * CallLogicActivity, which reports call state to it through overridden callbacks. onCreate binds
 * every view and listener before handing over to super.onCreate. onShowModeUpdate picks the
 * hang-up-only or answer/refuse controls and the audio or video panes. onUiInfoUpdate turns each
 * EtCallStatus into status text, a tariff label and the call timer, while onPeopleUpdate,
 * onNetQualityChange and the two surface callbacks fill the contact, signal and video areas. Taps
 * go back to the call through the et* methods (hang up, answer, DTMF, speaker, camera, audio/video
 * switch). callRate is shared state: it is written whenever a rate is shown and read in
 * onServiceStop.
 */
package net.ot24.et.liminbao.ui.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.Et;
import net.ot24.et.call.PstnInterfaceKeepListener;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.adapter.GroupCallAdapter;
import net.ot24.et.liminbao.ui.base.WebMessage;
import net.ot24.et.liminbao.ui.setting.more.AboutUsActivity;
import net.ot24.et.liminbao.ui.util.AlwaysMarqueeTextView;
import net.ot24.et.log.LogDebug;
import net.ot24.et.log.LogDebug.LogType;
import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.call.service.CallBaseService.AV;
import net.ot24.et.logic.call.service.CallBaseService.EtCallAB;
import net.ot24.et.logic.call.service.CallBaseService.EtCallModule;
import net.ot24.et.logic.call.service.CallBaseService.EtCallNetQuality;
import net.ot24.et.logic.call.service.CallBaseService.EtCallScreen;
import net.ot24.et.logic.call.service.CallBaseService.EtCallStatus;
import net.ot24.et.logic.call.ui.CallLogicActivity;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.ConfBannerCall;
import net.ot24.et.logic.task.tools.DownBannerResTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;

/**
 * 本类：
 * 通话界面，在A、B端各显示不同界面
 *
 */
@SuppressLint("ResourceAsColor") public class CallActivity extends CallLogicActivity {

    private LinearLayout mMainLayout;
    private LinearLayout mDialLayout;
    private LinearLayout mCallWait;
    private TextView mCallingEdit;
    /**
     * True while the in-call number pad is showing; roteKeyboard and rotatePad flip it through
     * changeStateForCtrl, and the keyboard button's listener reads it to decide which way to
     * toggle.
     */
    private boolean isDisable = false;

    private RelativeLayout mCallPhotoRelativelayout;
    private ImageView mCallPhoto;
    private TextView mCallNumberHead;
    private TextView mCallNumberTail;
    private TextView mCallName;

    private TextView mCallContent;
    private TextView mCallTip1;
    private TextView mCallTip2;

    //界面底部
    private ImageView mCallRatesIcon;
    private TextView mCallRatesText;
    private TextView mCallPackageText;
    private TextView mCallKeyboardText;
    private LinearLayout mKeyboardLy;
    private LinearLayout mCallSpeakerLayout;
    private LinearLayout mCallSilencingLy;
    private ImageView mCallSpeakerImage;

    private TextView mCallInfoText1;
    private TextView mCallInfoText2;
    private TextView mCallInfoText3;
    private Chronometer mCallChronometer;

    //只有挂机
    private RelativeLayout mCallOnlyend;
    private ImageView mCallEndIcon;
    private TextView mCallEndText;

    //接听挂机
    private LinearLayout mCallRelativeLayoutAnwser;
    private RelativeLayout mCallAnwser;
    private RelativeLayout mCallRefuse;
    private ImageView mCallHangUp;

    private RelativeLayout mCallAnswer;
    private TextView mCallNotifyText;

    private LinearLayout mCallBlackScreen;
    private LinearLayout mCallTotalScreen;
    private TextView mCallNetLevel;
    private ImageView mCallNetLevelBg;

    View call_include_video;
    LinearLayout call_video_1, call_video_2;
    Button call_video_switch;
    RelativeLayout call_video_to_audio, call_video_to_audio_hangup;

    //群显 UI
    private LinearLayout call_single_layout;
    private GridView call_group_layout;

    //滚动图
    private ImageView activity_call_banner_img;
    private LinearLayout activity_call_banner_img_ly;

    //费率常显
    private AlwaysMarqueeTextView call_tariff;

    /**
     * Which default banner changeBg chose: 4, 5 or 6 for the three built-in images, and -1 when
     * none was chosen. openWeb does nothing while it is -1.
     */
    int mPos = -1;
    String showType;
    /**
     * "-1" means no rate has arrived yet; updateUiText(Ui.rate, ...) replaces it, and
     * onServiceStop records the rate only once it differs from "-1".
     */
    String callRate = "-1";
    String url = "";
    /**
     * 本界面可能显示的UI内容
     */
    private enum Ui {
        usePackageName,
        rate,
        info,
        netStatus,
    }


    /**
     * 初始化UI
     */
    public void initUi(){

        mCallingEdit = (TextView) findViewById(R.id.calling_edit);

        mCallPhotoRelativelayout = (RelativeLayout) findViewById(R.id.call_photo_relativelayout);
        mCallPhoto = (ImageView) findViewById(R.id.call_photo);
        mCallNumberHead = (TextView) findViewById(R.id.call_number_head);
        mCallNumberTail = (TextView) findViewById(R.id.call_number_tail);
        mCallName = (TextView) findViewById(R.id.call_name);
        mCallContent = (TextView) findViewById(R.id.call_content);
        mCallTip1 = (TextView) findViewById(R.id.call_tip1);
        mCallTip2 = (TextView) findViewById(R.id.call_tip2);
        mCallRatesIcon = (ImageView) findViewById(R.id.call_rates_icon);
        mCallRatesText = (TextView) findViewById(R.id.call_rates_text);
        mCallPackageText = (TextView) findViewById(R.id.call_package_text);
        mCallKeyboardText = (TextView) findViewById(R.id.call_keyboard_text);

        mCallInfoText1 = (TextView) findViewById(R.id.call_info_text_1);
        mCallInfoText2 = (TextView) findViewById(R.id.call_info_text_2);
        mCallInfoText3 = (TextView) findViewById(R.id.call_info_text_3);
        mKeyboardLy = (LinearLayout) findViewById(R.id.call_keyboard_layout);
        mCallSpeakerLayout = (LinearLayout) findViewById(R.id.call_speaker_layout);
        mCallSilencingLy = (LinearLayout) findViewById(R.id.call_silencing_layout);
        mCallSpeakerImage = (ImageView) findViewById(R.id.call_speaker_image);
        mCallChronometer = (Chronometer) findViewById(R.id.call_chronometer);

        mCallOnlyend = (RelativeLayout) findViewById(R.id.call_onlyend);
        mCallEndIcon = (ImageView) findViewById(R.id.call_end_icon);
        mCallEndText = (TextView) findViewById(R.id.call_end_text);

        // mCallAnwser and mCallAnswer below are looked up by the same id, so both fields name one
        // view; only mCallAnswer gets a click listener.
        mCallRelativeLayoutAnwser = (LinearLayout) findViewById(R.id.call_RelativeLayout_anwser);
        mCallAnwser = (RelativeLayout) findViewById(R.id.call_answer);
        mCallRefuse = (RelativeLayout) findViewById(R.id.call_refuse);
        mCallHangUp = (ImageView) findViewById(R.id.call_hangUp);

        mCallAnswer = (RelativeLayout) findViewById(R.id.call_answer);
        mCallNotifyText = (TextView) findViewById(R.id.call_notify_text);

        mCallBlackScreen = (LinearLayout) findViewById(R.id.call_black_screen);
        mCallTotalScreen = (LinearLayout) findViewById(R.id.call_total_layout);

        mCallNetLevel = (TextView) findViewById(R.id.call_net_level);
        mCallNetLevelBg = (ImageView) findViewById(R.id.call_net_level_bg);

        // The video include holds two containers: call_video_1 receives the remote surface and
        // call_video_2 the local one (see the surface callbacks).
        call_include_video = findViewById(R.id.call_include_video);
        call_video_1 = (LinearLayout) findViewById(R.id.call_video_1);
        call_video_2 = (LinearLayout) findViewById(R.id.call_video_2);
        call_video_switch = (Button) findViewById(R.id.call_video_switch);
        call_video_to_audio = (RelativeLayout) findViewById(R.id.call_video_to_audio);
        call_video_to_audio_hangup = (RelativeLayout) findViewById(R.id.call_video_to_audio_hangup);

        call_single_layout = (LinearLayout) findViewById(R.id.call_single_layout);
        call_group_layout = (GridView) findViewById(R.id.call_group_layout);

        activity_call_banner_img = (ImageView) findViewById(R.id.activity_call_banner_img);
        activity_call_banner_img_ly = (LinearLayout) findViewById(R.id.activity_call_banner_img_ly);

        call_tariff = (AlwaysMarqueeTextView) findViewById(R.id.call_tariff);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogDebug.log(LogType.Call, getString(R.string.calla_view_init));
        // Views are inflated and bound before super.onCreate runs, so any of this class's
        // overridden callbacks that fire during it find their fields already set.
        setContentView(R.layout.activity_call_otb);

        initUi();

        // The number pad must be wired before initView, whose listeners and changeBg assume every
        // view is found.
        initMiniNumberPad();
        initView();

        super.onCreate(savedInstanceState);
    }

    /**
     * Dials a number through the telephony interface that TelephonyManager holds internally,
     * reached by reflection: it makes the hidden getITelephony method accessible, invokes it on
     * the system TelephonyManager, then looks up that object's call(String) method and invokes it
     * with the number. Every reflection exception is caught and only printed, so nothing reaches
     * the caller.
     */
    private void call(String number) {
        Method getITelephonyMethod = null;
        Class c = TelephonyManager.class;
        try {
            getITelephonyMethod = c.getDeclaredMethod("getITelephony",(Class[])null);
            getITelephonyMethod.setAccessible(true);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        try {
            BaseActivity mC = mContext;
            TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            Object original = getITelephonyMethod.invoke(tManager, (Object[])null);
            Method dialMethod = original.getClass().getDeclaredMethod("call", String.class);
            dialMethod.invoke(original, number);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void keepInterface(){
        // Registers a listener for a carrier (PSTN) call: when that call starts ringing,
        // AboutUsActivity is brought forward; the idle callback does nothing.
        PstnInterfaceKeepListener.getInstance().pstnCallBegin(new PstnInterfaceKeepListener.ShowInterfaceListener(){
            @Override
            public void onCallRinging() {
                Intent s2i = new Intent(mContext,AboutUsActivity.class);
                s2i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // 加flag,把已在运行的界面拿到前面
                startActivity(s2i);
                Log.i("see", "有 了~？");
            }
            @Override
            public void onCallIdle() {
            }

        });
    }

    /**
     * 动态广告
     */
    private void changeBg() {
        ImageView imageView = (ImageView) findViewById(R.id.activity_call_banner_img);
        List<ConfBannerCall> list = new ArrayList<ConfBannerCall>();
        // The query result replaces the empty list, so the list is null or holds only the banner
        // rows returned for the call screen.
        list = Et.DB.findAllByWhere(ConfBannerCall.class, "suite like 'call'");
        if(list != null && list.size() != 0) {
            int time = LogicSetting.getCallBannerShowTime();
            // A persisted counter rotates through the banners: each visit adds one, and the
            // remainder picks the entry. For example, counter 7 with 3 banners gives i = 1, and
            // the image is cached under the key "call1".
            int i = time % list.size();

            String imgUrl = list.get(i).getImgUrl();

            if (Strings.notEmpty(imgUrl)) {

                String BANNER_24 = DownBannerResTask.getWelcomeImagePath(getApplicationContext(),"call" + i);
                // Tries the image already cached on disk for this slot; createFromPath gives null
                // when there is no readable file there.
                Drawable d = Drawable.createFromPath(BANNER_24);

                Log.i("see", "d is " + d);

                if (d != null) {
                    imageView.setBackgroundDrawable(d);
                }else{
                    //d=null，当没有内容
                    imgUrl = list.get(i).getImgUrl();
                    if (Strings.notEmpty(imgUrl)) {
                        // With nothing cached, the download is started in the background and this
                        // visit keeps the layout's default background; a later visit can then find
                        // the file.
                        new DownBannerResTask(mContext, imgUrl,"call" + i).execute();
                    }
                }

                // The counter advances only after a banner is used, so consecutive calls step
                // through the list. In this branch mPos keeps its value, so openWeb stays inactive
                // for downloaded banners.
                LogicSetting.setCallBannerShowTime(time + 1);

            }else{
                int j = LogicSetting.getCallBannerShowTime();
                // With no usable URL, the same counter cycles the three built-in images: counter 7
                // gives 7 % 3 = 1, so default2 is shown and mPos becomes 5.
                int k = j % 3;

                if(k==0){
                    mPos = 4;
                    activity_call_banner_img.setBackgroundResource(R.drawable.banner_call_default1);
                } else if(k==1){
                    mPos = 5;
                    activity_call_banner_img.setBackgroundResource(R.drawable.banner_call_default2);
                } else if(k==2){
                    mPos = 6;
                    activity_call_banner_img.setBackgroundResource(R.drawable.banner_call_default3);
                } else {
                    // Only reached when the counter is negative, because Java's remainder keeps
                    // the sign of the dividend; mPos is not set in that case.
                    activity_call_banner_img.setBackgroundResource(R.drawable.banner_call_default1);
                }

                LogicSetting.setCallBannerShowTime(j + 1);
            }
        }else{
            // No banner rows at all: the same three-image rotation as above, driven by the same
            // persisted counter.
            int j = LogicSetting.getCallBannerShowTime();
            int k = j % 3;

            if(k==0){
                mPos = 4;
                activity_call_banner_img.setBackgroundResource(R.drawable.banner_call_default1);
            } else if(k==1){
                mPos = 5;
                activity_call_banner_img.setBackgroundResource(R.drawable.banner_call_default2);
            } else if(k==2){
                mPos = 6;
                activity_call_banner_img.setBackgroundResource(R.drawable.banner_call_default3);
            } else {
                activity_call_banner_img.setBackgroundResource(R.drawable.banner_call_default1);
            }

            LogicSetting.setCallBannerShowTime(j + 1);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 界面模式更新
     *
     * @param callMode
     * @param screen
     * @param module
     */
    @Override
    public void onShowModeUpdate(EtCallAB callMode, EtCallScreen screen,
                                 EtCallModule module) {

        //可挂机
        if (callMode == EtCallAB.A) {
            // The caller hears the dialling tone from the start; it keeps playing until a hang-up,
            // an answer or chronometerBegin calls stopOutRawPlayer.
            initOutRawPlayer(R.raw.dialling);
            playOutRawPlayer();//拨号音
            mCallOnlyend.setVisibility(View.VISIBLE);
            mCallRelativeLayoutAnwser.setVisibility(View.GONE);
        } else
            //可接听
        {
            mCallOnlyend.setVisibility(View.GONE);
            mCallRelativeLayoutAnwser.setVisibility(View.VISIBLE);
        }

        // Only the screen mode chooses whether the video pane is shown; for a ringing video call
        // on side B the keyboard button is relabelled, and its listener then asks for video when
        // etIsAllowVideo is true.
        switch (screen) {
            case AB_audioing:
                call_include_video.setVisibility(View.GONE);
                break;
            case AB_videoing:
                call_include_video.setVisibility(View.VISIBLE);
                break;
            case B_ringingVideo:
                mCallKeyboardText.setText(getString(R.string.calla_video));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onServiceStop() {
        // The feedback rate is only recorded on the calling side (A), and only once callRate has
        // left its "-1" starting value, that is once a rate has arrived. This runs before
        // super.onServiceStop.
        if(etGetAB() == EtCallAB.A && Strings.notEquals("-1",callRate)){
            showType = LogicSetting.getShowCallFeedback();
            // Feedback is marked pending ("1") with the rate stored under "rate", unless the
            // stored feedback flag is already "2", in which case nothing is written.
            if(Strings.notEquals("2",showType)){
                Et.MDB_2.put("rate", callRate);
                LogicSetting.setShowCallFeedback("1");
            }
        }
        super.onServiceStop();
    }

    /**
     * 更新界面费率、套餐名、等文本内容
     */
    @Override
    public void onUiInfoUpdate(EtCallStatus status, String rate, String packageName) {

        // A null rate or package name means no change, so values shown earlier stay on screen; a
        // non-null rate also updates callRate through updateUiText.
        if (rate != null) {
            updateUiText(Ui.rate, rate);
        }
        if (packageName != null) {
            // The literal package name "无" is replaced by the localised free-package label before
            // it is shown.
            if ("无".equals(packageName)) {
                packageName = getString(R.string.calla_free);
            }
            updateUiText(Ui.usePackageName, packageName);
        }

        switch (status) {
            case begin:
                // At call start, a missing rate shows the loading text in the rate field so it is
                // not left blank.
                if (rate == null) {
                    mCallRatesText.setText(getString(R.string.calla_load));
                }
                updateUiText(Ui.info, getString(R.string.calla_load));
                call_tariff.setText(getString(R.string.call_status_calling));
                break;
            case onDestroy:
                D.i("finish()");
                LogDebug.log(LogType.Call, "界面收到服务结束的onDestroy状态（不该出现），finish（）");
                finish();
                break;
            case pstnA_A_VerificationNumber:
                // Every carrier (pstn) status hides the whole call layout and labels the tariff
                // line as a carrier call.
                mCallTotalScreen.setVisibility(View.GONE);
                updateUiText(Ui.info, getString(R.string.calla_number));
                call_tariff.setText(getString(R.string.call_status_pstn));
                break;
            case pstnA_A_VerificationNumberSuccess:
                mCallTotalScreen.setVisibility(View.GONE);
                updateUiText(Ui.info, getString(R.string.calling_status1));
                call_tariff.setText(getString(R.string.call_status_pstn));
                break;
            case pstnA_A_VerificationNumberFail:

                mCallTotalScreen.setVisibility(View.GONE);
                updateUiText(Ui.info, getString(R.string.calla_error));
                call_tariff.setText(getString(R.string.call_status_pstn));
                break;
            case pstnA_A_AskUseWallet:
                mCallTotalScreen.setVisibility(View.GONE);
                call_tariff.setText(getString(R.string.call_status_pstn));
                break;
            case pstnA_A_AskPhone:
                mCallTotalScreen.setVisibility(View.GONE);
                call_tariff.setText(getString(R.string.call_status_pstn));
                break;
            case pstnA_A_WaitCallbackTimeOut:
                mCallTotalScreen.setVisibility(View.GONE);
                updateUiText(Ui.info, getString(R.string.calla_call_error));
                call_tariff.setText(getString(R.string.call_status_pstn));
                break;
            case pstnA_A_Hangup:
                // The caller's own hang-up stops the dialling tone and swaps the timer back for
                // the status text that shows the cut-off message.
                stopOutRawPlayer(true);
                mCallChronometer.setVisibility(View.GONE);
                mCallInfoText1.setVisibility(View.VISIBLE);
                updateUiText(Ui.info, getString(R.string.calla_call_cut));
                call_tariff.setText(getString(R.string.call_status_pstn));
                break;
            case pstnA_B_Answered:
                call_tariff.setText(getString(R.string.call_status_pstn));
                break;

            case sipA_A_VerificationNumber: //  呼叫中...
                updateUiText(Ui.info, "正在呼叫中...");
                break;
            case sipA_A_VerificationNumberSuccess:
                updateUiText(Ui.info, getString(R.string.calla_success));
                call_tariff.setText(getString(R.string.call_status_sip));
                break;
            case sipA_A_VerificationNumberFail:
                updateUiText(Ui.info, getString(R.string.calla_error));
                call_tariff.setText(getString(R.string.call_status_sip));
                break;
            case sipA_A_Answered:
                stopOutRawPlayer(true);
                updateUiText(Ui.info, getString(R.string.calling_wait)); // 等待被呼叫方接听
                call_tariff.setText(getString(R.string.call_status_sip));
                break;
            case sipA_A_Initialization:
                call_tariff.setText(getString(R.string.call_status_sip));
                break;
            case sipA_A_AskUseWallet:
                call_tariff.setText(getString(R.string.call_status_sip));
                break;
            case sipA_A_AskSipToPstn:
                call_tariff.setText(getString(R.string.call_status_sip));
                break;
            case sipA_A_AutoSipToPstn: // 落地网回呼，用运营商网络呼叫中
                updateUiText(Ui.info, getString(R.string.call_call_back));
                call_tariff.setText(getString(R.string.call_status_sip));
                break;
            case sipAB_A_Hangup:
                // The same status reaches both sides; only the side that hung up stops the tone
                // and hides the timer, while the other side is told the far end hung up.
                if (etGetAB() == EtCallAB.A) {
                    stopOutRawPlayer(true);
                    mCallChronometer.setVisibility(View.GONE);
                    mCallInfoText1.setVisibility(View.VISIBLE);
                    updateUiText(Ui.info, getString(R.string.calla_call_cut));
                } else {
                    updateUiText(Ui.info, getString(R.string.calla_cut_side));
                }
                call_tariff.setText(getString(R.string.call_status_sip));
                break;

            case sipAB_B_Hangup:
                // Mirror of the case above for a hang-up started by B: B gets its own cut-off text
                // and A gets the far-end message.
                if (etGetAB() == EtCallAB.B) {
                    mCallChronometer.setVisibility(View.GONE);
                    mCallInfoText1.setVisibility(View.VISIBLE);
                    updateUiText(Ui.info, getString(R.string.calla_call_cut));
                } else {
                    updateUiText(Ui.info, getString(R.string.calla_cut_side));
                }
                call_tariff.setText(getString(R.string.call_status_sip));
                break;
            case sipB_B_Initialization:
                updateUiText(Ui.info, getString(R.string.calla_call));
                call_tariff.setText(getString(R.string.call_status_sip));
                break;
            case sipB_B_VideoInitialization:
                updateUiText(Ui.info, getString(R.string.calla_call_video));
                call_tariff.setText(getString(R.string.call_status_sip));
                break;

            case sipAB_AB_Videoing:
                call_tariff.setText(getString(R.string.call_status_sip));
                break;

            case sipAB_AB_Audioing:
                call_tariff.setText(getString(R.string.call_status_sip));
                break;
            case sipAB_B_Answered:
                Log.i("see", "直拨被叫接听了");
                call_tariff.setText(getString(R.string.call_status_sip));
                mCallChronometer.setVisibility(View.VISIBLE);
                mCallInfoText1.setVisibility(View.GONE);
                // Timing starts from the start time that etGetTimingBeginTime returns rather than
                // from now, so a screen opened mid-call still shows the full duration.
                chronometerBegin(etGetTimingBeginTime());
                updateUiText(Ui.info, "");
                // etOutSpeaker(false) is called here and etOutSpeaker(true) in the speaker
                // button's listener; in both places the returned flag sets the button's
                // background.
                updateSpeakerBG(etOutSpeaker(false));

                //可挂机
                mCallOnlyend.setVisibility(View.VISIBLE);
                mCallRelativeLayoutAnwser.setVisibility(View.GONE);
                call_tariff.setText(getString(R.string.call_status_sip));
                break;

            case sipAB_AOB_AskAudio2Video:
                call_tariff.setText(getString(R.string.call_status_sip));

                break;
            default:
                break;
        }
    }


    /**
     * 初始化UI界面
     */
    private void initView() {

        mCallInfoText1.setText("");
        mCallInfoText2.setText("");
        mCallInfoText3.setText("");
        mCallPackageText.setText("");
        mCallRatesText.setText("");
        // A single space, not an empty string, is put into the net-level text until the first
        // quality report arrives.
        mCallNetLevel.setText(" ");

        mMainLayout = (LinearLayout) findViewById(R.id.main_root_layout);
        mDialLayout = (LinearLayout) findViewById(R.id.activity_calling_keyboard);
        mCallWait = (LinearLayout) findViewById(R.id.call_just_view);

        // 挂机
        OnClickListener c = new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                etHangup();
            }
        };

        mCallOnlyend.setOnClickListener(c);
        mCallRefuse.setOnClickListener(c);

        call_video_to_audio_hangup.setOnClickListener(c);
        call_video_switch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // etSwitchCamera returns false when the camera cannot be switched, and the user is
                // then shown a short message.
                if (!etSwitchCamera()) {
                    D.t(mContext,getString(R.string.calla_no_update));
                }
            }
        });

        call_video_to_audio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etChangeCallTo(AV.audio);
            }
        });

        mCallAnswer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The answer button is disabled and hidden before etAnswer so the call cannot be
                // answered twice.
                mCallAnswer.setEnabled(false);
                mCallAnswer.setVisibility(View.GONE);
                etAnswer();
            }
        });

        mKeyboardLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When video is allowed this button requests a switch to video; otherwise it opens
                // or closes the number pad and swaps its label to match the new state.
                if (etIsAllowVideo()) {
                    etChangeCallTo(AV.video);
                } else {
                    if (isDisable) { // 键盘显示中，收起键盘
                        rotatePad();
                        mCallKeyboardText.setText(getString(R.string.calla_key));
                    } else { // 显示键盘
                        roteKeyboard();
                        mCallKeyboardText.setText(getString(R.string.calla_none_key));
                    }
                }
            }
        });

        mCallSpeakerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSpeakerBG(etOutSpeaker(true));
            }
        });

        mCallSilencingLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        activity_call_banner_img_ly.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The banner is chosen once, when the view is set up, so the persisted rotation counter
        // moves by one per call screen.
        changeBg();
    }

    /**
     * 广告跳转接口
     */
    protected void openWeb() {
        if (mPos != -1) {
            // For example, with mPos 5 the address is the configured banner base followed by
            // "merchant/5/info?check=false&userId=" and the current user id, opened in WebMessage
            // with sharing turned off.
            url = mContext.getString(R.string.config_default_banner) + "merchant/" + mPos + "/info?check=false&userId=" + LogicSetting.getUid();
            Log.i("see", "url  is " + url);
            Intent intent = new Intent(mContext, WebMessage.class);

            intent.putExtra("url", url);
            intent.putExtra("ISSHARE", "false");
            mContext.startActivity(intent);
        }
    }

    /**
     * 更新UI显示
     * @param ui
     * @param text
     */
    private void updateUiText(Ui ui, String text) {
        switch (ui) {
            case rate:
                mCallRatesText.setText(text);
                // The rate is remembered as well as shown, because onServiceStop reads callRate to
                // decide whether to store it.
                callRate = text;
                break;
            case usePackageName:
                mCallPackageText.setText(text);
                break;
            case info:
                mCallInfoText1.setText(text);
                // Every status text shown, including an empty one, is also written to the call
                // log.
                LogDebug.log(LogType.Call, "显示状态：" + text);
                break;
            default:
                break;
        }
    }


    /**
     * 更新发声状态按钮的颜色
     */
    private void updateSpeakerBG(boolean outSpeaker) {
        // The background reflects the speaker state the call reports back, not the tap itself:
        // pressed colour when sound goes to the loudspeaker, normal colour otherwise.
        if (outSpeaker) {
            mCallSpeakerLayout.setBackgroundColor(this.getResources().getColor(R.color.call_pad_bg_press));
        } else {
            mCallSpeakerLayout.setBackgroundColor(this.getResources().getColor(R.color.call_pad_bg_normal));
        }
    }

    /**
     * 开始计时
     */
    @SuppressLint("SimpleDateFormat") private void chronometerBegin(Date beginDate) {
        stopOutRawPlayer(true);
        updateUiText(Ui.info, "");
        LogDebug.log(LogType.Call,"界面开始计时");
        mCallChronometer.setVisibility(View.VISIBLE);
        mCallInfoText1.setVisibility(View.GONE);
        // Chronometer counts from its base in elapsedRealtime, so the base is moved back by the
        // time already elapsed since beginDate. For example, a call that started 90 seconds ago
        // gets a base 90 seconds in the past and shows 01:30 at once.
        long offectTime = (new Date().getTime()) - beginDate.getTime();
        mCallChronometer.setBase(SystemClock.elapsedRealtime() - offectTime);
        mCallChronometer.start();
        Log.i("see", "直拨被叫接听了开始计时了 ");

    }

    /**
     * 群呼成员更新事件
     * @param nowPeople
     */
    @Override
    public void onPeopleUpdate(LinkedHashMap<String, CallingPeople> nowPeople) {
        D.i(nowPeople.size());
        // Exactly one participant fills the single-contact area; any other size, including zero,
        // hides it and shows the grid of participants instead.
        if(nowPeople.size() == 1){
            Iterator<Map.Entry<String, CallingPeople>> iter = nowPeople.entrySet().iterator();
            Map.Entry<String, CallingPeople> entry = iter.next();
            CallingPeople e = entry.getValue();
            D.i(e);

            //有头像更新头像
            if(e.getContactUri()!=null){
                Et.Contact.loadPhoto(mCallPhoto, Uri.parse(e.getContactUri()), -1, false);
            }
            //电话
            String num = e.getPhone().replaceAll("[^0-9]","");
            if(num.length() > 3){
                mCallInfoText3.setText(num.substring(0, num.length()));

            }else{
                mCallInfoText3.setText(num);
            }
            // 姓名
            mCallInfoText2.setText(e.getName());
        }else{
            //设置UI
            call_single_layout.setVisibility(View.GONE);
            call_group_layout.setVisibility(View.VISIBLE);
            call_group_layout.setAdapter(new GroupCallAdapter(mContext, nowPeople));
        }

    }

    private void initMiniNumberPad() {
        if (Runtimes.Sdk.getVersionCode() < 12) {
        }
        // Each row pairs a key's view id with the character it sends; the char is boxed to a
        // Character in the Object array, which is what the click listener casts the tag back to.
        Object dials[][] = { { R.id.calling_dial_one, '1' },
                { R.id.calling_dial_two, '2' },
                { R.id.calling_dial_three, '3' },
                { R.id.calling_dial_four, '4' },
                { R.id.calling_dial_five, '5' },
                { R.id.calling_dial_six, '6' },
                { R.id.calling_dial_seven, '7' },
                { R.id.calling_dial_eight, '8' },
                { R.id.calling_dial_nine, '9' },
                { R.id.calling_dial_star, '*' },
                { R.id.calling_dial_zero, '0' },
                { R.id.calling_dial_well, '#' } };

        for (Object dial[] : dials) {
            View v = findViewById((Integer) dial[0]);
            // The character is kept on the view as its tag so a single shared listener can serve
            // all twelve keys.
            v.setTag(dial[1]);
            v.setOnClickListener(clickListener);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            char keyValue = (Character) v.getTag();

            // The key is appended to the visible digit line and also sent into the call as a DTMF
            // tone, so the screen matches what the far end received.
            mCallingEdit.setText(mCallingEdit.getText().toString() + keyValue);

            etDTMF(keyValue);
        }
    };

    /**
     * Shows the pad and digit line and hides the waiting picture; changeStateForCtrl then flips
     * isDisable to true and paints the keyboard button pressed.
     */
    private void roteKeyboard() {
        mDialLayout.setVisibility(View.VISIBLE);
        mCallingEdit.setVisibility(View.VISIBLE);
        mCallWait.setVisibility(View.GONE);// 等待图隐藏

        changeStateForCtrl();
    }

    private void changeStateForCtrl() {
        // Flips isDisable and the keyboard button colour together, so each of roteKeyboard and
        // rotatePad must be called only from the opposite state to keep the flag in step with what
        // is shown.
        if (isDisable) {
            mKeyboardLy.setBackgroundColor(this.getResources().getColor(R.color.call_pad_bg_normal));
            isDisable = false;
        } else {
            mKeyboardLy.setBackgroundColor(this.getResources().getColor(R.color.call_pad_bg_press));
            isDisable = true;
        }
    }

    /**
     * Reverse of roteKeyboard: the waiting picture returns and the pad and digit line are hidden,
     * then the flag and colour flip back.
     */
    private void rotatePad() {
        mCallWait.setVisibility(View.VISIBLE); // 等待图显示出来
        mDialLayout.setVisibility(View.GONE);
        mCallingEdit.setVisibility(View.GONE);

        changeStateForCtrl();
    }

    /**
     * 视频界面
     */
    @Override
    public void onLocalSurfaceViewUpdate(SurfaceView localSurfaceView) {
        // The container is emptied before a new surface is added and when the surface is null, so
        // it holds at most the latest local preview, stretched to fill it.
        if (call_video_2.getChildCount() > 0 || localSurfaceView == null) {
            call_video_2.removeAllViews();
        }
        if (localSurfaceView != null) {
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            localSurfaceView.setLayoutParams(layout);

            call_video_2.addView(localSurfaceView);
        }

    }

    @Override
    public void onRemoteSurfaceViewUpdate(SurfaceView remoteSurfaceView) {
        // Same handling as the local view, for the remote picture in the other container.
        if (call_video_1.getChildCount() > 0 || remoteSurfaceView == null) {
            call_video_1.removeAllViews();
        }
        if (remoteSurfaceView != null) {
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            remoteSurfaceView.setLayoutParams(layout);
            call_video_1.addView(remoteSurfaceView);
        }
    }

    @Override
    public void onNetQualityChange(EtCallNetQuality curQuality) {
        // Qualities map to signal icons 5, 4, 2, 1 and 0; GOOD and NORMAL share one label, so they
        // differ only in the icon.
        switch (curQuality) {
            case GOOD:
                updateNetStatus(R.drawable.net_level_5, getString(R.string.calla_forced));
                break;
            case NORMAL:
                updateNetStatus(R.drawable.net_level_4, getString(R.string.calla_forced));
                break;
            case BAD:
                updateNetStatus(R.drawable.net_level_2, getString(R.string.calla_in));
                break;
            case EXTREMELY_BAD:
                updateNetStatus(R.drawable.net_level_1, getString(R.string.calla_weak));
                break;
            case NO_DATA:
                updateNetStatus(R.drawable.net_level_0, getString(R.string.calla_poor));
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetFlowChange(double oneSecondNet) { }

    private void updateNetStatus(int faceIdRes, String info) {
        mCallNetLevelBg.setBackgroundResource(faceIdRes);
        mCallNetLevel.setText(info);
        // The colour is chosen by comparing the label with the same string resources
        // onNetQualityChange passes: white, yellow, red or black. A label matching none of them
        // keeps the previous colour.
        if (Strings.equals(getString(R.string.calla_forced), info)) {
            mCallNetLevel.setTextColor(getResources().getColor(R.color.white));
        }
        if (Strings.equals(getString(R.string.calla_in), info)) {
            mCallNetLevel.setTextColor(getResources().getColor(R.color.yellow));
        }
        if (Strings.equals(getString(R.string.calla_weak), info)) {
            mCallNetLevel.setTextColor(getResources().getColor(R.color.red));
        }
        if (Strings.equals(getString(R.string.calla_poor), info)) {
            mCallNetLevel.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of the back key is consumed so the call screen stays open; repeated
        // presses and every other key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
