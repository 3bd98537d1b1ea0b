/*
 * Runs the in-call screen for outgoing, incoming, group and video calls, and turns the call-state
 * callbacks of CallLogicActivity into view changes. onCreate binds every view, wires the dial pad
 * and buttons, and picks a banner image, all before handing over to the base class's onCreate.
 * Callbacks such as onShowModeUpdate, onUiInfoUpdate, onPeopleUpdate, onNetQualityChange and the
 * surface-view updates write into those views. The buttons call back into the base class's et*
 * methods (etHangup, etAnswer, etDTMF, etOutSpeaker and others). The last rate shown is kept in
 * callRate for onServiceStop, isDisable tracks whether the dial pad is open, and the static
 * isRefresh lets the PSTN error dialog appear only once until onDestroy resets it.
 */
package net.ot24.n2d.lib.ui.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

import net.ot24.et.Et;
import net.ot24.et.call.PstnInterfaceKeepListener;
import net.ot24.et.call.PstnInterfaceKeepListener.ShowInterfaceListener;
import net.ot24.et.contact.img.BitmapUtil;
import net.ot24.et.log.LogDebug;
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
import net.ot24.et.logic.task.tools.ResourceDownloader;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.adapter.GroupCallAdapter;
import net.ot24.n2d.lib.ui.base.WebMessage;
import net.ot24.n2d.lib.ui.recharge.ChargeEntryActivity;
import net.ot24.n2d.lib.ui.setting.more.AboutUsActivity;
import net.ot24.n2d.lib.ui.util.AlwaysMarqueeTextView;

@SuppressLint("ResourceAsColor")
public class CallActivity extends CallLogicActivity {

	/** 通话信息显示框 **/
	private TextView mCallInfoText1;
	/**
	 * Shows the name of the single call partner, set in onPeopleUpdate.
	 */
	private TextView mCallInfoText2;
	/**
	 * Shows that partner's phone number with every non-digit character removed.
	 */
	private TextView mCallInfoText3;
	/** 正在通话时的结束键 **/
	private RelativeLayout mCallOnlyend;
	/** 底部按钮栏 **/
	private LinearLayout mCallRelativeLayoutAnwser;
	/** 扬声器键栏 **/
	private LinearLayout mCallSpeakerLayout;
	private ImageView mCallSpeakerImage;
	/** 计时器 **/
	private Chronometer mCallChronometer;

	/** 静音键栏**/
	private LinearLayout mCallSilencingLy;

	/** 底部按钮键栏 **/
	private LinearLayout mKeyboardLy;
	/**
	 * Label of the keyboard button: it switches between calla_key and calla_none_key as the pad
	 * opens and closes, and becomes calla_video while an incoming video call is ringing.
	 */
	private TextView mCallKeyboardText;

	/** 顶部信息框 **/
	private TextView mCallNumberHead;
	private TextView mCallNumberTail;
	/** 顶部信息框 **/
	private TextView mCallName;
	private TextView mCallContent;
	private TextView mCallTip1;
	private TextView mCallTip2;
	/**
	 * True while the dial pad is open; only changeStateForCtrl flips it, and the keyboard button's
	 * listener reads it to decide whether to open or close the pad.
	 */
	private boolean isDisable = false;
	/** 中间信息框 **/
	private TextView mCallRatesText; // 费率
	private TextView mCallPackageText; // 是否使用套餐
	private TextView mCallNotifyText;
	/** 黑屏布局 **/
	private LinearLayout mCallBlackScreen;

	private RelativeLayout mCallAnswer;

	/**
	 * Network-quality text and icon, both set together by updateNetStatus.
	 */
	private TextView mCallNetLevel;
	private ImageView mCallNetLevelBg;

	/** 来电时的拒绝键 **/
	private RelativeLayout mCallRefuse, mCallPhotoRelativelayout;
	/**
	 * Buttons inside the video layout: one changes the call to audio only, the other hangs up.
	 */
	RelativeLayout call_video_to_audio, call_video_to_audio_hangup;
	/** 结束键 **/
	private ImageView mCallHangUp;
	private ImageView mCallPhoto;
	/** 整个通话布局 **/
	private LinearLayout mCallTotalScreen;

	private RelativeLayout mCallAnwser;

	private LinearLayout mMainLayout;
	private LinearLayout mDialLayout;
	private LinearLayout mCallWait;
	/** 输入要打的电话号码 **/
	private TextView mCallingEdit;

	private ImageView mCallEndIcon;
	private TextView mCallEndText;
	private ImageView mCallRatesIcon;
	/**
	 * Video area: call_video_1 holds the remote SurfaceView and call_video_2 the local preview;
	 * call_video_switch changes the camera.
	 */
	View call_include_video;
	LinearLayout call_video_1, call_video_2;
	Button call_video_switch;
	/**
	 * Only one of these two is visible: the single-partner layout, or the group grid that
	 * onPeopleUpdate shows when the call has other than one entry.
	 */
	private LinearLayout call_single_layout;
	private GridView call_group_layout;
	private ImageView activity_call_banner_img;
	private LinearLayout activity_call_banner_img_ly;
	/**
	 * Marquee that names the call path, set to call_status_sip or call_status_pstn in almost every
	 * status branch.
	 */
	private AlwaysMarqueeTextView call_tariff;

	/**
	 * openWeb does nothing while this is -1.
	 */
	int mPos = -1;
	String url = "";
	/**
	 * "-1" means no rate has been received yet; updateUiText overwrites it, and onServiceStop
	 * saves it only when it differs from "-1".
	 */
	String callRate = "-1";


	/**
	 * Looks up every view field by id, so it has to run after setContentView; before that,
	 * findViewById returns null and the later setText and listener calls would throw.
	 */
	public void initUi() {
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

		call_include_video = findViewById(R.id.call_include_video);
		call_video_1 = (LinearLayout) findViewById(R.id.call_video_1);
		call_video_2 = (LinearLayout) findViewById(R.id.call_video_2);
		call_video_switch = (Button) findViewById(R.id.call_video_switch);
		call_video_to_audio = (RelativeLayout) findViewById(R.id.call_video_to_audio);
		call_video_to_audio_hangup = (RelativeLayout) findViewById(R.id.call_video_to_audio_hangup);
		call_single_layout = (LinearLayout) findViewById(R.id.call_single_layout);
		call_group_layout = (GridView) findViewById(R.id.call_group_layout);
		
		
		activity_call_banner_img = (ImageView) findViewById(R.id.activity_call_banner_img);
		activity_call_banner_img_ly=(LinearLayout) findViewById(R.id.activity_call_banner_img_ly);
		
		call_tariff=(AlwaysMarqueeTextView) findViewById(R.id.call_tariff);
	}

	/**
	 * Layout, view binding, dial pad and initial texts are all set up before the base class's
	 * onCreate is invoked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogDebug.log(LogDebug.LogType.Call, getString(R.string.calla_view_init));
		setContentView(R.layout.activity_call_otb);
		initUi();
		initMiniNumberPad();
		initView();
		super.onCreate(savedInstanceState);
	}
	private void call(String num){
		Class<TelephonyManager> c = TelephonyManager.class;
		Method getITelephonyMethod = null;
		try {
			getITelephonyMethod = c.getDeclaredMethod("getITelephony",(Class[]) null);
			getITelephonyMethod.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		TelephonyManager tManager;
		try {
			tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			Object iTelephony = getITelephonyMethod.invoke(tManager,(Object[])null);
			Method dial = iTelephony.getClass().getDeclaredMethod("call",String.class);
			dial.invoke(iTelephony, num);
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
		PstnInterfaceKeepListener.getInstance().pstnCallBegin(
				new ShowInterfaceListener() {

					@Override
					public void onCallRinging() {
						Intent intent = new Intent(mContext,
								AboutUsActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);

						Log.i("see", "有 了~？");
					}

					@Override
					public void onCallIdle() {

					}
				});
	}
	/**
	 * Chooses a banner by rotating through a stored show counter. Example with 2 configured
	 * banners and a counter of 5: index 5 % 2 = 1, so it loads the cached file for key "call1". If
	 * that file is missing, it downloads banner 1 under that key for a later visit and shows the
	 * built-in drawable at 5 % 3 = 2, banner_call_default3. The counter is then stored as 6.
	 */
	private void changeBg(){
		ImageView iv=(ImageView) findViewById(R.id.activity_call_banner_img);
		 ResourceDownloader downloadTask =null;

		Bitmap bm = null;
		int[] drawables = {
				R.drawable.banner_call_default1,
				R.drawable.banner_call_default2,
				R.drawable.banner_call_default3,
		};
	
		// A null condition reads every stored banner row; when there are none, the cache and
		// download steps are skipped and a built-in drawable is used.
		List<ConfBannerCall> list = Et.DB.findAllByWhere(ConfBannerCall.class,
				null);
		int size = list.size();
		int time = LogicSetting.getCallBannerShowTime();
		int index = 0;
		if (size != 0) {
			index = time % size; // 获取下次显示的图片
			String filePath = ResourceDownloader.getResPath(
					getApplicationContext(), "call" + index);
			// 取出网络广告图片
			bm = BitmapUtil.decodeBitmapFromFile(filePath, 670, 700);

		}

		// 如果网络广告图片不存在
		if (bm == null) {
			// 拉取网络图片
			if (size != 0) {
				// This local url shadows the url field, so the field is not changed here.
				String url = list.get(index).getImgUrl();
				if (Strings.notEmpty(url)) {
					 downloadTask= ResourceDownloader.getInstance(this);
					downloadTask.download(url, "call" + index);
				}
			}
				// The index is recomputed against the three built-in drawables, so it can differ
				// from the index used for the network banner.
				index = time % drawables.length; // 获取下次显示的图片
				bm = BitmapUtil.decodeBitmapFromResource(getResources(),
						drawables[index], 670, 700);
			
		}

		// FIT_XY stretches the bitmap to fill the view whatever its aspect ratio.
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setImageBitmap(bm);

		// 保存广告显示次数
		LogicSetting.setCallBannerShowTime(time + 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * AB通道改变
	 */
	@Override
	public void onShowModeUpdate(EtCallAB ab, EtCallScreen screen,EtCallModule module) {
		// Side A (the calling side) plays the dialling tone and shows only the end button; the
		// other side shows the answer and refuse bar.
		if (ab == EtCallAB.A) {
			initOutRawPlayer(R.raw.dialling);
			playOutRawPlayer();
			mCallOnlyend.setVisibility(View.VISIBLE);
			mCallRelativeLayoutAnwser.setVisibility(View.GONE);
		} else {
			mCallOnlyend.setVisibility(View.GONE);
			mCallRelativeLayoutAnwser.setVisibility(View.VISIBLE);
		}
		// Screen values without a case here leave the views unchanged. In B_ringingVideo only the
		// button label changes; a tap on it goes to etChangeCallTo(video) when etIsAllowVideo is
		// true.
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
		}
	}

	String showType;
	/**
	 * Only on side A, and only after a real rate has arrived, the rate is saved under "rate" in
	 * Et.MDB_2 and the feedback setting is set to "1". This is skipped while that setting is "2".
	 * It runs before super.onServiceStop, so the value is stored before the base class ends the
	 * service.
	 */
	@Override
	protected void onServiceStop() {
		
		// 结束时保存费率，用于通话反馈
		if(etGetAB() == EtCallAB.A)
		{
			if(Strings.notEquals("-1", callRate))
			{
				showType=LogicSetting.getShowCallFeedback();
				if(Strings.notEquals("2",showType))
				{	
					Et.MDB_2.put("rate", callRate);
				LogicSetting.setShowCallFeedback("1");
				}
			}
		}
		super.onServiceStop();
	}

	/**
	 * State for the pstn_err dialog; calledNum is copied from the error title when the error
	 * content holds the literal checked below.
	 */
	String mCallErrTit,mCallErrCon,calledNum;
	/**
	 * Rate and package name are applied first, whenever they are non-null, and the status switch
	 * then updates the status line, timer, tone and path label.
	 */
	@Override
	public void onUiInfoUpdate(EtCallStatus status, String rate, String packageName) {
		// 费率：用来处理获取呼叫地地区的费率
		if (rate != null) {
			updateUiText(Ui.rate, rate);
		}

		// 套餐：用来处理显示套餐提示
		if (packageName != null) {
			// This exact package-name literal is replaced with the calla_free resource text before
			// it is shown.
			if("无".equals(packageName)){
				packageName=getString(R.string.calla_free);
			}
			updateUiText(Ui.usePackageName, packageName);
		}

		switch (status) {
				// When no rate came with the begin status, the rate field shows the loading text
				// until one arrives.
				case begin:
					if (rate == null) {
						mCallRatesText.setText(getString(R.string.calla_load));
					}
					updateUiText(Ui.info, getString(R.string.calla_load));
					call_tariff.setText(getString(R.string.call_status_calling));
					break;
					//sip呼叫
				case sipA_A_Initialization:
					call_tariff.setText(getString(R.string.call_status_sip));
					break;
				case sipA_A_VerificationNumber:
					updateUiText(Ui.info, "正在呼叫中...");
					break;
				case sipA_A_VerificationNumberFail:
					updateUiText(Ui.info, getString(R.string.calla_error));
					call_tariff.setText(getString(R.string.call_status_sip));
					break;
				case sipA_A_AskUseWallet:
					call_tariff.setText(getString(R.string.call_status_sip));
					break;
				case sipA_A_AskSipToPstn:
					call_tariff.setText(getString(R.string.call_status_sip));
					break;
				case sipA_A_AutoSipToPstn:
					updateUiText(Ui.info, getString(R.string.call_call_back));
					call_tariff.setText(getString(R.string.call_status_sip));
					break;
				case sipA_A_VerificationNumberSuccess:
					updateUiText(Ui.info, getString(R.string.calla_success));
					call_tariff.setText(getString(R.string.call_status_sip));
					break;
				// The dialling tone is stopped once the answered status arrives.
				case sipA_A_Answered:
					stopOutRawPlayer(true);  
					updateUiText(Ui.info, getString(R.string.calling_wait));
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
				// Switches the status line to the running timer and starts the timer from the base
				// class's start time. etOutSpeaker(false) is passed false here and true from the
				// speaker button; the flag it returns sets the speaker button's background.
				case sipAB_B_Answered:
					Log.i("see", "直拨被叫接听了");
					call_tariff.setText(getString(R.string.call_status_sip));
					mCallChronometer.setVisibility(View.VISIBLE);
					mCallInfoText1.setVisibility(View.GONE);
					chronometerBegin(etGetTimingBeginTime());
					updateUiText(Ui.info, "");
					updateSpeakerBG(etOutSpeaker(false));
					mCallOnlyend.setVisibility(View.VISIBLE);
					mCallRelativeLayoutAnwser.setVisibility(View.GONE);
					call_tariff.setText(getString(R.string.call_status_sip));
					break;

				case sipAB_AB_Audioing:
					call_tariff.setText(getString(R.string.call_status_sip));
					break;
				case sipAB_AOB_AskAudio2Video:
					call_tariff.setText(getString(R.string.call_status_sip));
					break;
				case sipAB_AB_Videoing:
					call_tariff.setText(getString(R.string.call_status_sip));
					break;
				// When the local side is A, the A hang-up is its own and calla_call_cut is shown;
				// otherwise the other party hung up and calla_cut_side is shown. sipAB_B_Hangup
				// mirrors this for side B.
				case sipAB_A_Hangup:
					if (etGetAB() == EtCallAB.A) {
						stopOutRawPlayer(true);
						mCallChronometer.setVisibility(View.GONE);
						mCallInfoText1.setVisibility(View.VISIBLE);
						updateUiText(Ui.info, getString(R.string.calla_call_cut));
					} else {
						updateUiText(Ui.info,
								getString(R.string.calla_cut_side));
					}
					call_tariff.setText(getString(R.string.call_status_sip));

					break;
				case sipAB_B_Hangup:
					if (etGetAB() == EtCallAB.B) {
						mCallChronometer.setVisibility(View.GONE);
						mCallInfoText1.setVisibility(View.VISIBLE);
						updateUiText(Ui.info, getString(R.string.calla_call_cut));
					} else {
						updateUiText(Ui.info,
								getString(R.string.calla_cut_side));
					}
					call_tariff.setText(getString(R.string.call_status_sip));
					break;
				//pstn呼叫
				case pstnA_A_AskPhone:
					// Each PSTN setup status hides the whole call layout.
					mCallTotalScreen.setVisibility(View.GONE);
					call_tariff.setText(getString(R.string.call_status_pstn));
					break;
				case pstnA_A_VerificationNumber:
					mCallTotalScreen.setVisibility(View.GONE);
					updateUiText(Ui.info, getString(R.string.calla_number));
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
				case pstnA_A_VerificationNumberSuccess:
					mCallTotalScreen.setVisibility(View.GONE);
					updateUiText(Ui.info, getString(R.string.calling_status1));
					call_tariff.setText(getString(R.string.call_status_pstn));
					break;
				case pstnA_A_WaitCallbackTimeOut:
					mCallTotalScreen.setVisibility(View.GONE);
					updateUiText(Ui.info, getString(R.string.calla_call_error));
					call_tariff.setText(getString(R.string.call_status_pstn));
					break;
				case pstnA_B_Answered:
					call_tariff.setText(getString(R.string.call_status_pstn));
					break;
				case pstnA_A_Hangup:
					stopOutRawPlayer(true);
					mCallChronometer.setVisibility(View.GONE);
					mCallInfoText1.setVisibility(View.VISIBLE);
					updateUiText(Ui.info, getString(R.string.calla_call_cut));
					call_tariff.setText(getString(R.string.call_status_pstn));
					break;
				// Because isRefresh is static and cleared after the first dialog, repeated
				// pstn_err statuses do not stack dialogs; onDestroy re-enables it. The button
				// checks the saved content for literals that lead to login or to self-dialling
				// calledNum, opens recharge when the title is "1100", and always finishes the
				// activity.
				case pstn_err:
					// 保存错误提示，用于弹出
							if(isRefresh){
							 Log.i("see", "shuaxin");
					mCallErrTit = LogicSetting.getCallErrTit();
					mCallErrCon = LogicSetting.getCallErrCon();
					if (mCallErrCon.contains("无法使用软件拨号")){
								calledNum = mCallErrTit;
								}
			
					Et.QDialog.show(0, new MyDialog(mContext, false).setTitle("提示").setMessage(mCallErrCon)
							.createInfoDialog(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (mCallErrCon.contains("登录")){
										Et.Lazy.toLoginActivity();
										}
									if (mCallErrCon.contains("无法使用软件拨号")){
										Et.Lazy.useSelfCall(calledNum);
										}
									if (Strings.equals(mCallErrTit, "1100")){
					        			startActivity(mContext, ChargeEntryActivity.class);
										}
									finish();
								}
							}));
						isRefresh=false;
				}
					break;
				// Receiving the service's onDestroy status closes this screen.
				case onDestroy:
					D.i("finish()");
					LogDebug.log(
							LogDebug.LogType.Call,
							"界面收到服务结束的onDestroy状态（不该出现），finish（）");
					finish();
					break;
				}
	}
	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK because the start goes through a plain Context; returns the
	 * Intent it started.
	 */
	private Intent startActivity(Context context, Class clazz) {
		Intent intent = new Intent(context, clazz);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return intent;
	}
	public static boolean isRefresh=true;
	/**
	 * Resets the shared flag so the next instance can show the error dialog again.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRefresh=true;
	}
	/**
	 * Clears the info, rate and package texts so none shows stale text before the first callback;
	 * the net-level text is set to a single space.
	 */
	private void initView() {
		mCallInfoText1.setText("");
		mCallInfoText2.setText("");
		mCallInfoText3.setText("");
		mCallPackageText.setText("");
		mCallRatesText.setText("");
		mCallNetLevel.setText(" ");

		mMainLayout = (LinearLayout) findViewById(R.id.main_root_layout);
		mDialLayout = (LinearLayout) findViewById(R.id.activity_calling_keyboard);
		mCallWait = (LinearLayout) findViewById(R.id.call_just_view);
		// Shared by the end, refuse and video hang-up buttons; disabling the tapped view stops a
		// second tap from calling etHangup again.
		OnClickListener hangupListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setEnabled(false);
				etHangup();
			}
		};

		mCallOnlyend.setOnClickListener(hangupListener); // 拨号中底部只有结束键，结束键的监听注册
		mCallRefuse.setOnClickListener(hangupListener);
		call_video_to_audio_hangup.setOnClickListener(hangupListener);
		call_video_switch.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				// etSwitchCamera returns false when the switch fails, and a calla_no_update toast
				// is shown.
				boolean succ = etSwitchCamera();
				if(!succ){
					D.t(mContext, getString(R.string.calla_no_update));
				}
			}
		});
		call_video_to_audio.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				etChangeCallTo(AV.audio);
			}
		});
		// The answer button is disabled and hidden before etAnswer, so it cannot be pressed twice.
		mCallAnswer.setOnClickListener(new OnClickListener() {
			// 接听键
			@Override
			public void onClick(View v) {
				mCallAnswer.setEnabled(false);
				mCallAnswer.setVisibility(View.GONE);
				etAnswer();
			}
		});
		// Video upgrade takes priority; otherwise the tap closes the pad if isDisable is true, or
		// opens it if not.
		mKeyboardLy.setOnClickListener(new OnClickListener() {
			// 键盘
			@Override
			public void onClick(View v) {
				if (etIsAllowVideo()) {
					etChangeCallTo(AV.video);
				} else if (isDisable) {
					rotatePad();
					mCallKeyboardText.setText(getString(R.string.calla_key));
				} else {
					roteKeyboard();
					mCallKeyboardText.setText(getString(R.string.calla_none_key));
				}
			}
		});
		mCallSpeakerLayout.setOnClickListener(new OnClickListener() {
			// 扬声器
			@Override
			public void onClick(View v) {
				updateSpeakerBG(etOutSpeaker(true));
			}
		});
		mCallSilencingLy.setOnClickListener(new OnClickListener() {
			// 静音键
			@Override
			public void onClick(View v) {
				
			}
		});
		
		activity_call_banner_img_ly.setOnClickListener(new OnClickListener() {
			// banner图
			@Override
			public void onClick(View v) {
				
			}
		});
		// Runs last, after the banner view is bound.
		changeBg();
	}
	
	
	/**
	 * Builds a page address from the config_default_banner base, mPos and the user id, and opens
	 * it in WebMessage with sharing turned off.
	 */
	protected void openWeb() {
		if (mPos!= -1) {
			url=new StringBuilder()
					.append(mContext
							.getString(R.string.config_default_banner))
					.append("merchant/").append(mPos)
					.append("/info?check=false&userId=")
					.append(LogicSetting.getUid()).toString();
			Log.i("see", "url  is " + url);
			Intent in = new Intent(mContext, WebMessage.class);
			in.putExtra("url", url);
			in.putExtra("ISSHARE", "false");
			mContext.startActivity(in);
		}

	}
	
	
	/**
	 * Routes text to the view for each Ui item; netStatus has no case and is ignored.
	 */
	private void updateUiText(Ui ui, String txt) {
		switch (ui) {
		case usePackageName:
			mCallPackageText.setText(txt);
			break;
		case rate:
			mCallRatesText.setText(txt);
			// The rate is stored as well as shown, so the value onServiceStop saves is whatever
			// was last passed here.
			callRate = txt;
			break;
		case info:
			mCallInfoText1.setText(txt);
			LogDebug.log(LogDebug.LogType.Call, "显示状态：" + txt);
			break;
		}
	}
	private void updateSpeakerBG(boolean isOut) {
		if (isOut) {
			mCallSpeakerLayout.setBackgroundColor(getResources().getColor(
					R.color.call_pad_bg_press));
		} else {
			mCallSpeakerLayout.setBackgroundColor(getResources().getColor(
					R.color.call_pad_bg_normal));
		}
	}
	/**
	 * Converts the wall-clock start time into a Chronometer base. Example: a call that began 65 s
	 * ago gives time = 65000, so the base is elapsedRealtime() − 65000 and the display starts at
	 * 01:05 instead of 00:00.
	 */
	private void chronometerBegin(Date beginTime) {
		stopOutRawPlayer(true);
		updateUiText(Ui.info, "");// 通话开始后显示框说明文字消失
		LogDebug.log(LogDebug.LogType.Call, "界面开始计时");
		mCallChronometer.setVisibility(View.VISIBLE); // 显示计时器
		mCallInfoText1.setVisibility(View.GONE);
		long time = new Date().getTime() - beginTime.getTime(); // 设置计时器开始的基准时间
		mCallChronometer.setBase(SystemClock.elapsedRealtime() - time);
		mCallChronometer.start(); // 开始计时
		Log.i("see", "直拨被叫接听了开始计时了 ");
	}
	
	/**
	 * Exactly one entry fills the single layout with photo, digits and name; an empty map or
	 * several entries switch to the group grid. Example number "12-34 5" becomes "12345". The
	 * photo loads only when the entry has a contact URI.
	 */
	@Override
	public void onPeopleUpdate(LinkedHashMap<String, CallingPeople> phoneList) {
		D.i(phoneList.size());
		if (phoneList.size() == 1) {
			Entry<String, CallingPeople> next = phoneList.entrySet().iterator()
					.next();
			CallingPeople cp = next.getValue();
			D.i(cp);
			if(cp.getContactUri() != null){
				Et.Contact.loadPhoto(mCallPhoto, Uri.parse(cp.getContactUri()), -1, false);
			}
			String phone = cp.getPhone().replaceAll("[^0-9]", "");
			if (phone.length() > 3) {
				mCallInfoText3.setText(phone.substring(0, phone.length()));
			} else {
				mCallInfoText3.setText(phone);
			}
			mCallInfoText2.setText(cp.getName());
		}else{
			call_single_layout.setVisibility(View.GONE);
			call_group_layout.setVisibility(View.VISIBLE);
			call_group_layout.setAdapter(new GroupCallAdapter(mContext, phoneList));
		}
	}

	/**
	 * The id and character arrays are parallel: the i-th key gets the i-th character as its tag,
	 * so both arrays must stay in the same order.
	 */
	private void initMiniNumberPad() {
		Runtimes.Sdk.getVersionCode();
		int numbers[] = { R.id.calling_dial_one, R.id.calling_dial_two,
				R.id.calling_dial_three, R.id.calling_dial_four,
				R.id.calling_dial_five, R.id.calling_dial_six,
				R.id.calling_dial_seven, R.id.calling_dial_eight,
				R.id.calling_dial_nine, R.id.calling_dial_star,
				R.id.calling_dial_zero, R.id.calling_dial_well };
		char number[] = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '*',
				'0', '#' };
		int i = 0;
		for (int id : numbers) {
			View view = findViewById(id);
			view.setTag(number[i]);
			view.setOnClickListener(clickListener);
			i++;
		}
	}
	
	/**
	 * Reads the Character tag set in initMiniNumberPad, appends it to the shown digits and sends
	 * it as DTMF; a key without such a tag would fail on the cast.
	 */
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			char number = (Character) v.getTag();
			String old = mCallingEdit.getText().toString();
			mCallingEdit.setText(old + number);
			etDTMF(number);
		}
	};
	/**
	 * Opens the dial pad over the waiting view and, through changeStateForCtrl, sets isDisable to
	 * true.
	 */
	private void roteKeyboard() {

		mDialLayout.setVisibility(View.VISIBLE);
		mCallingEdit.setVisibility(View.VISIBLE);
		mCallWait.setVisibility(View.GONE);
		changeStateForCtrl();
	}

	/**
	 * Toggles isDisable and gives the keyboard button the pressed colour while the pad is open and
	 * the normal colour otherwise.
	 */
	private void changeStateForCtrl() {
			if (isDisable) {
				mKeyboardLy.setBackgroundColor(getResources().getColor(R.color.call_pad_bg_normal));
				isDisable = false;
			} else {
				mKeyboardLy.setBackgroundColor(getResources().getColor(R.color.call_pad_bg_press));
				isDisable = true;
			}
	}
	
	/**
	 * Closes the pad and shows the waiting view again, setting isDisable back to false.
	 */
	private void rotatePad() {

		mCallWait.setVisibility(View.VISIBLE);
		mDialLayout.setVisibility(View.GONE);
		mCallingEdit.setVisibility(View.GONE);
		changeStateForCtrl();
	}

	/**
	 * Clears the container whenever it has a child or the new view is null, so it holds at most
	 * one local preview, stretched to fill its parent.
	 */
	@Override
	public void onLocalSurfaceViewUpdate(SurfaceView local) {
		if (call_video_2.getChildCount() > 0 || local == null) {
			call_video_2.removeAllViews();
		}
		if (local != null) {
			LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			local.setLayoutParams(lp);
			call_video_2.addView(local);
		}
	}

	/**
	 * Same replace-or-clear logic as the local preview, applied to the remote view in
	 * call_video_1.
	 */
	@Override
	public void onRemoteSurfaceViewUpdate(SurfaceView remote) {
		if (call_video_1.getChildCount() > 0|| remote == null) {
			call_video_1.removeAllViews();
		}
		if (remote != null) {
			LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			remote.setLayoutParams(lp);
			call_video_1.addView(remote);
		}
	}

	@Override
	public void onNetFlowChange(double oneSecFlow) {
	}

	/**
	 * Each quality level sets an icon and a text; NORMAL and GOOD share calla_forced and differ
	 * only in their icon.
	 */
	@Override
	public void onNetQualityChange(EtCallNetQuality quality) {
		switch (quality) {
		case NO_DATA:
			updateNetStatus(R.drawable.net_level_0, getString(R.string.calla_poor));
			break;
		case EXTREMELY_BAD:
			updateNetStatus(R.drawable.net_level_1, getString(R.string.calla_weak));
			break;
		case BAD:
			updateNetStatus(R.drawable.net_level_2, getString(R.string.calla_in));
			break;
		case NORMAL:
			
			updateNetStatus(R.drawable.net_level_4, getString(R.string.calla_forced));
			break;
		case GOOD:
			
			updateNetStatus(R.drawable.net_level_5, getString(R.string.calla_forced));
			break;
		}
	}

	/**
	 * The text colour is chosen by comparing txt with the four resource strings; text that matches
	 * none keeps the previous colour.
	 */
	private void updateNetStatus(int bgId, String txt) {
		mCallNetLevelBg.setBackgroundResource(bgId);
		mCallNetLevel.setText(txt);
		if(Strings.equals(getString(R.string.calla_forced), txt)) {
			
			mCallNetLevel.setTextColor(getResources().getColor(R.color.white));
		}
		if(Strings.equals(getString(R.string.calla_in), txt)) {
			
			mCallNetLevel.setTextColor(getResources().getColor(R.color.yellow));
		}
		if(Strings.equals(getString(R.string.calla_weak), txt)) {
			
			mCallNetLevel.setTextColor(getResources().getColor(R.color.red));
		}
		if(Strings.equals(getString(R.string.calla_poor), txt)) {
			
			mCallNetLevel.setTextColor(getResources().getColor(R.color.black));
		}
	}

	/** ui显示项 **/
	private enum Ui {
		/** 是否使用套餐 **/
		usePackageName,
		/** 费率 **/
		rate,
		/**
		 * The status line in mCallInfoText1, which is also logged.
		 */
		info,
		/**
		 * Has no branch in updateUiText.
		 */
		netStatus
	}

	/**
	 * Back ends the call instead of leaving the screen; only the first key-down counts (repeat
	 * count 0), and returning true keeps the activity from handling the key as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getRepeatCount() == 0) {
			etHangup();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
