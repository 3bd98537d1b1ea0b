/*
 * Runs a single outgoing or incoming call as an Android service that is both started and bound.
 * onStart reads the callee numbers from the intent, checks login and network, shows the call
 * screen and a long-lived notification, then asks the call module to place a callback (pstn) call,
 * whose listener callbacks push status changes. Status only moves forward through EtCallStatus
 * ordinals and reaches the bound screen as messages on the handler it registers through MyBinder.
 * With no network, the call can instead go through a mapped number: a temporary contact is added,
 * the number is dialled, and the contact and call log row are deleted afterwards. Stopping takes
 * two steps: serviceStop marks stoping and hangs up, and stopSelf runs at once only when no screen
 * is bound, otherwise from onUnbind.
 */
package net.ot24.et.logic.call.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.Et;
import net.ot24.et.call.CallAutoAnswer;
import net.ot24.et.call.CallInfoUtil;
import net.ot24.et.call.SignalUtil;
import net.ot24.et.contact.ContactEntity;
import net.ot24.et.db.EtSetting;
import net.ot24.et.db.Settings;
import net.ot24.et.etinterface.EtCall;
import net.ot24.util.Ringer;
import net.ot24.et.hardware.Speak;
import net.ot24.et.log.LogDebug;
import net.ot24.et.log.LogDebug.LogType;
import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.call.service.code.CallModule;
import net.ot24.et.logic.call.ui.PstnShowScreen;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.BigNum;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.ui.base.BaseService;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.ui.notification.NotificationUtil;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;

/**
 * Holds the whole call's state in fields shared by the intent handling, the call module callbacks,
 * the Binder methods and the handler runnables, so most methods read or change the same status,
 * caller side and people map.
 */
@TargetApi(Build.VERSION_CODES.ECLAIR) 
public class CallBaseService extends BaseService {

	// 变量定义
	public enum CallLogType {
		/**
		 * Each ordinal is passed as the call log type, so err must stay first: INCOMING_TYPE,
		 * OUTGOING_TYPE and MISSED_TYPE then become 1, 2 and 3, the same values as the
		 * CallLog.Calls type constants.
		 */
		err, INCOMING_TYPE, OUTGOING_TYPE, MISSED_TYPE
	}

	public enum EtCallPstnSip {
		pstn, sip
	}

	public enum EtCallAB {
		A, B
	}

	/**
	 * Chosen by fetchEtCallShowMode from the caller side, the intent's video flag and the current
	 * media type.
	 */
	public enum EtCallScreen {
		A_waitBAnswer, AB_audioing, AOB_audio2video, AB_videoing, B_ringingVideo, B_ringingAudio
	}

	public enum EtCallModule {
		dtmfAndSpeaker, a2vAndSpeaker
	}

	public enum AV {
		audio, video
	}

	protected Service mContext = this;

	/**
	 * Declaration order matters: updateStatus refuses a status whose ordinal is lower than the
	 * current one, so later steps must come later. pstn_err and onDestroy sit last, so they are
	 * accepted from any state, and updateNetFlow compares ordinals against sipAB_B_Answered.
	 */
	public enum EtCallStatus {
		begin,

		sipA_A_Initialization, sipA_A_VerificationNumber, sipA_A_VerificationNumberFail, sipA_A_AskUseWallet, sipA_A_AskSipToPstn,
		sipA_A_AutoSipToPstn, sipA_A_VerificationNumberSuccess, sipA_A_Answered,

		sipB_B_Initialization, sipB_B_VideoInitialization, sipAB_B_Answered,

		sipAB_AB_Audioing, sipAB_AOB_AskAudio2Video, sipAB_AB_Videoing,

		sipAB_A_Hangup, sipAB_B_Hangup,

		pstnA_A_AskPhone, pstnA_A_VerificationNumber, pstnA_A_VerificationNumberFail, pstnA_A_AskUseWallet,
		pstnA_A_VerificationNumberSuccess, pstnA_A_WaitCallbackTimeOut, pstnA_B_Answered, pstnA_A_Hangup,

		pstn_err, onDestroy;

	}

	/**
	 * Ordinals are used as Message.what values on the screen's handler, so the screen must decode
	 * them with the same order.
	 */
	public enum UiHandlerWhat {
		updateUi, updatePstnSip, serviceStop, updateShowMode, callFlow, localSurfaceViewUpdate, remoteSurfaceViewUpdate, updateNetQuality, updatePeople
	}

	/**
	 * Carries the be-called timeout, the per-second traffic sampler and the delayed sip-to-pstn
	 * retry; onDestroy clears all of its callbacks.
	 */
	protected Handler mHandler = new Handler();
	/**
	 * Holds only the no-network timeout, so rearming it does not disturb the timers on mHandler.
	 */
	private Handler mCallHandler = new Handler();

	private Ringer ringer;

	// 定义属性
	private CallModule callModule;

	/**
	 * Starts at begin, the lowest ordinal, so any first status is accepted.
	 */
	private EtCallStatus mStatus = EtCallStatus.begin;
	/**
	 * Keyed by the cleaned number built in getCallingPeoples, in the order the numbers arrived;
	 * the first entry counts as the main callee for the call log and missed-call notice.
	 */
	public LinkedHashMap<String, CallingPeople> callingPhones;
	private EtCallPstnSip pstnSip;
	/**
	 * Set through MyBinder.setUiHandler and cleared in onUnbind; null means no screen is bound,
	 * which decides whether serviceStop can call stopSelf directly.
	 */
	private Handler mUiHandler;
	private boolean outSpeaker = false;
	public String mPackageName;
	public String mRate;
	public double mRateDouble;

	private Date timingBeginTime;
	private Date timingEndTime;

	/**
	 * -1 marks an unknown traffic counter, which makes getNetFlowKB report -1.
	 */
	private long beginByte = -1;
	protected N2D_User mUser;

	/**
	 * Ordinal into EtCall.CallTactics, read by dialogSipToPstn.
	 */
	int callTactics;

	boolean intentIsVideo;

	AV mAv;

	boolean userHangUp = false;

	/**
	 * While true, onUnbind leaves a pstn call's service running so the auto-answer callbacks can
	 * end it themselves.
	 */
	private boolean autoListenOpen = false;

	/**
	 * Set only by realAnswer; it decides whether a callee-side call is logged as incoming or
	 * missed.
	 */
	private boolean B_B_Answered = false;

	/**
	 * Only the first intent carrying the phone numbers is processed; later starts just show a
	 * toast.
	 */
	private boolean isHandleOneIntent = false;

	public boolean activityBind = false;

	/**
	 * Records the creation time and the traffic baseline, registers this service with EtVoip and
	 * pauses music before any audio starts. The package and rate texts both begin with the same
	 * placeholder string until number verification replaces them.
	 */
	public void onCreate() {
		super.onCreate();
		LogDebug.log(LogType.Call, "服务，onCreate()");
		createTime = System.currentTimeMillis();
		EtVoip.setCallService(this);
		beginByte = Runtimes.getNowAllBytes();

		pauseMusic();
		mPackageName = getString(EtR.getStringId("etcall_call_packagename_init"));
		mRate = getString(EtR.getStringId("etcall_call_packagename_init"));
		ringer = new Ringer(mContext);
		callModule = EtVoip.getCallModule();
		// 个别机器，作为默认呼叫下，语音播放：外放
		if (Build.DEVICE.equalsIgnoreCase("lc1810_8720")) {
			outSpeaker = true;
		}
		callModule.setSpeaker(outSpeaker);
		logSystem();
	}

	// 记录当前音频状态
	private void logSystem() {
		// Writes the speaker state, the audio mode and each stream's current and maximum volume to
		// the call log; it runs in both onCreate and onDestroy, so the two snapshots can be
		// compared.
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int mode = audio.getMode();

		// Paired by index with StreamTypeStr, so both arrays must keep the same order and length.
		int StreamType[] = { AudioManager.STREAM_ALARM,
				AudioManager.STREAM_DTMF, AudioManager.STREAM_MUSIC,
				AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING,
				AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL };
		String StreamTypeStr[] = { "STREAM_ALARM", "STREAM_DTMF",
				"STREAM_MUSIC", "STREAM_NOTIFICATION", "STREAM_RING",
				"STREAM_SYSTEM", "STREAM_VOICE_CALL" };

		StringBuffer sb = new StringBuffer();

		String outSpeaker = "是否外放：" + audio.isSpeakerphoneOn();
		sb.append(outSpeaker).append("\n");
		sb.append("Mode:").append(Speak.getModeStr(mode)).append("\n");
		for (int i = 0; i < StreamType.length; i++) {
			int t = StreamType[i];
			sb.append(StreamTypeStr[i]).append(":");
			sb.append(audio.getStreamVolume(t)).append("/");
			sb.append(audio.getStreamMaxVolume(t)).append("\n");
		}
		LogDebug.log(LogType.Call, sb.toString());
	}

	/**
	 * 名称：getSurvivalTime 
	 * 描述：获取服务存活的时长
	 * 
	 * 返回：long 毫秒
	 */
	public long getSurvivalTime() {
		// createTime is set in onCreate, so this is the time elapsed since the service was
		// created, in milliseconds.
		return System.currentTimeMillis() - createTime;
	}

	public EtCallPstnSip getPstnSip() {
		return pstnSip;
	}

	/**
	 * Called from both serviceStop and onDestroy, so each step tolerates running twice. STATUS is
	 * "-1" only after the user confirmed the low-balance dialog; here it is reset and the
	 * balance-check flag is set to "1".
	 */
	void onDestroyDoSomething() {
		// 停止所有音频
		if (ringer.isRinging()) {
			ringer.stopRing();
		}
		CallAutoAnswer.getInstance(mContext).removeListen();
		if (Strings.equals(STATUS, "-1")) {
			STATUS = "0";
			LogicSetting.setBal_check("1");
		}
	}

	/**
	 * Writes one call log entry for the whole call and, for a missed call, posts a notification.
	 * The start time is timingBeginTime, or now if the call never started timing. Nothing happens
	 * for a null or empty map.
	 */
	private void insertCalLog(LinkedHashMap<String, CallingPeople> callingPhones, CallLogType type, int sec) {
		if (callingPhones != null && callingPhones.size() > 0) {

			String phone = callingPhones.entrySet().iterator().next().getValue().getPhone();
			Date beginDate;
			if (timingBeginTime == null) {
				beginDate = new Date();
			} else {
				beginDate = timingBeginTime;
			}

			// The system case uses insertCallLog and the db case insertMyCallLog; both build the
			// same arguments. With several people the numbers are joined by commas, for example
			// "123" and "456" give "123,456", under the app label followed by the meeting string.
			switch (EtVoip.getCallLogType()) {
				case system:// 系统 默认
					if (callingPhones.size() > 1) {
						String name = new StringBuilder(getString(getApplicationInfo().labelRes)).append(Runtimes.getContext().getString(EtR.getStringId("meeting"))).toString();
						StringBuffer sb = new StringBuffer();
						boolean first = true;
						for (Map.Entry<String, CallingPeople> entrty : callingPhones.entrySet()) {
							if (first) {
								first = false;
							} else {
								sb.append(",");
							}
							sb.append(entrty.getValue().getPhone());
						}
						Et.Contact.insertCallLog(sb.toString(), type.ordinal(), name, beginDate, sec);
					} else {
						// get(phone) finds the entry because phone was read from the first entry,
						// whose key and phone are the same cleaned number.
						Et.Contact.insertCallLog(phone, type.ordinal(), callingPhones.get(phone).getName(), beginDate, sec);
					}
					break;
				case db:// db
					if (callingPhones.size() > 1) {
						String name = new StringBuilder(getString(getApplicationInfo().labelRes)).append(Runtimes.getContext().getString(EtR.getStringId("meeting"))).toString();
						StringBuffer sb = new StringBuffer();
						boolean first = true;
						for (Map.Entry<String, CallingPeople> entrty : callingPhones.entrySet()) {
							if (first) {
								first = false;
							} else {
								sb.append(",");
							}
							sb.append(entrty.getValue().getPhone());
						}
						Et.Contact.insertMyCallLog(sb.toString(), type.ordinal(), name, beginDate, sec);
					} else {
						Et.Contact.insertMyCallLog(phone, type.ordinal(), callingPhones.get(phone).getName(), beginDate, sec);
					}
					break;
			}
			if (type == CallLogType.MISSED_TYPE) {
				// The notice falls back to the number when the contact has no name.
				String name = callingPhones.get(phone).getName();
				if (Strings.isEmpty(name)) {
					name = phone;
				}
				notificationMissedCall(name);
			}
		}
	}

	protected void notificationMissedCall(String Name) {
		// The id hashes a prefix, the package name and the current Date text, so calls in
		// different seconds get different ids.
		int id = Math.abs(("misscall" + getPackageName() + new Date()).hashCode());
		String title = getString(EtR.getStringId("app_name"));
		String missContent = getString(EtR.getStringId("call_misscall_msg_by_name"));
		missContent = String.format(missContent, Name);
		// The id is also appended to the semicolon-separated missCallIds setting, which starts
		// with a leading ';' when it was empty.
		NotificationUtil.getInstance(mContext).showNotificationMissCall(title, missContent, true, Et.Lazy.getMissCallIntent(mContext), id);
		// 追加消息id
		Settings.putString("missCallIds", Settings.getString("missCallIds", "") + ";" + id);
	}

	/**
	 * Setting stoping first makes later onStart and onBind calls back off. The onDestroy status
	 * has the highest ordinal, so updateStatus always accepts it. Handler callbacks are removed
	 * under the mHandler lock before super.onDestroy, so the per-second sampler does not repost
	 * itself.
	 */
	public void onDestroy() {
		LogicSetting.isAutoAnswer();
		stoping = true;
		LogDebug.log(LogType.Call, "服务，onDestroy()");
		updateStatus(EtCallStatus.onDestroy);
		onDestroyDoSomething();
		cancleLongTimeNotification();
		callModule.callEnd();
		EtVoip.setCallService(null);
		D.i("onDestroy");
		if (signalUtil != null) {
			signalUtil.unListen();
			signalUtil = null;
		}
		// flow2min only gets samples once realAnswer has started netFlowSecRunnable; the
		// two-minute report is skipped when it is empty.
		if (flow2min.size() > 0) {
			CallInfoUtil.callFlowTwoMin(allSecNetFlow, flow2min);
		}
		logSystem();
		synchronized (mHandler) {
			mHandler.removeCallbacks(netFlowSecRunnable);
			mHandler.removeCallbacks(waitForBeCallRunnable);
			mHandler.removeCallbacksAndMessages(null);
			super.onDestroy();
		}
	}

	/** 停止手机音乐 */
	private void pauseMusic() {
		// Broadcasts the pause command to the music player so its sound does not mix with the call
		// audio.
		Intent freshIntent = new Intent();
		freshIntent.setAction("com.android.music.musicservicecommand.pause");
		freshIntent.putExtra("command", "pause");
		sendBroadcast(freshIntent);
	}

	/** 设置音乐控制开 */
	private void setSoundMode() {
		// Only the auto-answer setting has an effect here: when it is on, the ringer is silenced.
		AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		int now = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);

		if (LogicSetting.isAutoAnswer()) {
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
	}

	private long createTime = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogDebug.log(LogType.Call, "服务，onStartCommand(" + flags + "," + startId + ")");
		D.i("onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Seconds reported by MyBinder.etGetTimingSpendTime; it is set only while onStart writes the
	 * call log.
	 */
	int spendSec = 0;

	boolean isNeedInsertCallLog = true;

	/**
	 * Reported by MyBinder.isCallModuleAllowVideo.
	 */
	boolean isIntentVideo = false;

	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogDebug.log(LogType.Call, "服务，onStart()");
		D.i("onStart");
		// A null intent, or one arriving while stoping, goes to the else branch at the end.
		if (!stoping && intent != null) {
			isIntentVideo = intent.getBooleanExtra("isVideo", false);
			// A video call swaps in the video call module and fails hard if EtVoip has none ready.
			if (isIntentVideo) {
				CallModule videoCallModule = EtVoip.getVideoCallModule();
				D.i("视频模块", videoCallModule);
				if (videoCallModule == null) {
					throw new RuntimeException("视频模块未初始化");
				}
				callModule = videoCallModule;
			}

			// 被叫过程中
			String from = intent.getStringExtra("from");
			// In the be-called path, when the module says to wait, a 60000 ms timeout is armed and
			// the method returns without marking the intent handled, so a later intent with the
			// numbers is still processed.
			if (from != null && from.equals("becall")) {
				LogDebug.log(LogType.Call, "服务，被叫，等待sip呼入");
				callModule.callBegin(this);
				if (callModule.makeBeCallIsWait()) {
					// 被叫，等待呼入，超时则结束服务
					mHandler.removeCallbacks(waitForBeCallRunnable);
					mHandler.postDelayed(waitForBeCallRunnable, 60000);
					return;
				}
			}

			if (!isHandleOneIntent) {
				mHandler.removeCallbacks(waitForBeCallRunnable);
				LogDebug.log(LogType.Call, "HandleOneIntent ");
				isHandleOneIntent = true;

				// A missing isCaller extra means this side places the call (A).
				boolean isCaller = intent.getBooleanExtra("isCaller", true);

				if (isCaller) {
					etCallAB = EtCallAB.A;
				} else {
					etCallAB = EtCallAB.B;
				}

				// 取参数
				String phones = intent.getStringExtra("phones");

				if (phones == null) {
					LogDebug.log(LogType.Call, "服务，取phones 为空，serviceStop（）");
					serviceStop();
				} else {

					callingPhones = getCallingPeoples(phones);
					callfrom = intent.getStringExtra("callfrom");
					if (callfrom == null) {
						callfrom = "other";
					}
					// Without a callTactics extra the stored EtSetting.callTactics ordinal is
					// used.
					callTactics = intent.getIntExtra("callTactics", EtSetting.callTactics.ordinal());

					intentIsVideo = intent.getBooleanExtra("isVideo", false);

					if (callingPhones == null || callingPhones.size() == 0) {
						LogDebug.log(LogType.Call, "服务，phones为空，serviceStop（）");
						serviceStop();
					} else {

						// The raw numbers string, before any cleaning, is saved as the last
						// callee.
						LogicSetting.setCallLastBPhone(phones);

						// isUserLogin stops the service itself when no user is stored.
						if (isUserLogin()) {
							if (isCaller) {

								// Keeps digits and the characters - + * #, so "138 0000-1111"
								// becomes "1380000-1111"; this cleaned text is used for the
								// no-network lookup and error title.
								phones = phones.replaceAll("[^0-9-+*#]", "");
								// With no network either the call screen shows the error, or the
								// service stops and the call goes out through the mapped number
								// found for this callee.
								if (Runtimes.getNetWorkState() == Runtimes.NetState.NET_DIS) {
									if (LogicSetting.isCallNoNetCalling()) {
										List<BigNum> phonesList = new ArrayList<BigNum>();
										// The cleaned number is used as the LIKE pattern against
										// the called column; only the first matching row is used.
										phonesList = (List<BigNum>) Et.DB.findAllByWhere(BigNum.class, "called like '" + phones + "'");
										Log.i("see", "phones is---" + phones + "--");
										if (phonesList.isEmpty() || phonesList.size() <= 0) {
											LogDebug.log(LogType.Call, "主叫，无网络");
											dialogNoNetWork2(phones);
											Log.i("see", "wuwang2");
											return;
										} else {
											String called = phonesList.get(0).getBignum();
											if (Strings.notEmpty(called)) {// 存在
												Log.i("see", "wuwang0");
												// 通话记录
												LinkedHashMap<String, CallingPeople> callOutName = getCallingPeoples(phonesList.get(0).getCalled());
												String mm = Runtimes.getContext().getString(EtR.getStringId("et_call_no_net_call_service_to"));
												if (callOutName != null && callOutName.size() > 0) {
													mm = callOutName.entrySet().iterator().next().getValue().getName();
													if (Strings.notEmpty(mm)) {
														mm = mm + "\u00a0呼叫中";
													} else {
														mm = Runtimes.getContext().getString(EtR.getStringId("et_call_no_net_call_service_to"));
													}
													insertCall(mm, called);
												} else {
													mm = Runtimes.getContext().getString(EtR.getStringId("et_call_no_net_call_service_to"));
													insertCall(mm, called);
												}
												calledName = mm;
												calledNum = called;
												// The service stops before dialling; the receiver
												// and timeout armed by openNoNetCall live on the
												// application context and their own handler.
												serviceStop();
												openNoNetCall(called);
												return;
											} else {
												LogDebug.log(LogType.Call, "主叫，无网络");
												dialogNoNetWork2(phones);
												Log.i("see", "wuwang1");
												return;
											}
										}
									} else {
										LogDebug.log(LogType.Call, "主叫，无网络");
										dialogNoNetWork2(phones);
										Log.i("see", "wuwang3");
										return;
									}
								}
							}

							// Activity、Notification
							fetchEtCallShowMode();
							showActivityAndNotification();
							makePstnCall();
							isNeedInsertCallLog = true;
							if (isNeedInsertCallLog) {
								Log.i("see", "插入通话记录");
								isNeedInsertCallLog = false;
								spendSec = 0;// s
								CallLogType type;
								// makePstnCall sets pstnSip to pstn before returning, so this
								// branch logs an outgoing call with spendSec 0.
								if (pstnSip == EtCallPstnSip.pstn) {
									type = CallLogType.OUTGOING_TYPE;
								} else {
									if (timingEndTime == null || timingBeginTime == null) {
										spendSec = 0;
									} else {
										// For example, times of 10:00:00 and 10:01:05 give 65
										// seconds.
										spendSec = (int) ((timingEndTime.getTime() - timingBeginTime.getTime()) / 1000);
									}

									if (etCallAB == EtCallAB.A) {
										type = CallLogType.OUTGOING_TYPE;
									} else {
										if (B_B_Answered) {
											type = CallLogType.INCOMING_TYPE;
										} else {
											type = CallLogType.MISSED_TYPE;
										}
									}
								}
								insertCalLog(callingPhones, type, spendSec);
							}
						}
					}
				}
			} else {
				// 重复启动
				D.t(mContext, getString(EtR.getStringId("etcall_call_t_calling")));
			}
		} else {
			// 如果stoping，则是正在关闭的服务，不必再提示一次
			if (callingPhones == null || callingPhones.size() == 0) {
				LogDebug.log(LogType.Call, "服务，异常启动");
				serviceStop();
			}
		}
	}

	private CallListener2 mNoNetCallListen;

	/**
	 * Fires 15 s after the no-network dial: removes the temporary call log row and contact, hides
	 * the screen and drops the phone-state receiver.
	 */
	private Runnable timeOutRunnable = new Runnable() {
		@Override
		public void run() {
			deleLog();
			PstnShowScreen.hide();
			unRegisterCallListener();
		}
	};

	String calledName = "";// 拨出名字
	String calledNum = "";// 拨出的tmp号码

	/**
	 * Rearms the timeout and registers the receiver before dialling, so the first phone-state
	 * change is not missed.
	 */
	private void openNoNetCall(String phones) {
		mCallHandler.removeCallbacks(timeOutRunnable);
		mCallHandler.postDelayed(timeOutRunnable, 15000);
		registerCallListener();

		Et.Lazy.useSelfCall(phones);
	}

	/**
	 * Reads the telephony state on each phone-state broadcast. Ringing hides the screen and stops
	 * listening; idle shows the screen again and deletes the temporary log row and contact, but
	 * only when PstnShowScreen.isSurvival() returns the text "false".
	 */
	public class CallListener2 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			TelephonyManager tm = (TelephonyManager) Runtimes.getContext().getSystemService(Service.TELEPHONY_SERVICE);
			switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_RINGING:
					Log.i("see", "通话监听响铃了？");
					PstnShowScreen.hide();
					unRegisterCallListener();
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					Log.i("see", "通话监听运作了？");
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					if (Strings.equals("false", PstnShowScreen.isSurvival())) {
						PstnShowScreen.show();
						deleLog();
						Log.i("see", "通话监听挂断了？");
					}

					break;
			}
		}
	}

	/**
	 * Unregistering first keeps at most one receiver registered; mNoNetCallListen is null
	 * afterwards, so a new one is always created.
	 */
	private void registerCallListener() {
		unRegisterCallListener();
		if (mNoNetCallListen == null) {
			mNoNetCallListen = new CallListener2();
			Runtimes.getContext().registerReceiver(mNoNetCallListen, new IntentFilter(CALLSTATE));
		}
	}

	static final String CALLSTATE = "android.intent.action.PHONE_STATE";// 通话状态

	/**
	 * Synchronized because the timeout, the receiver and registerCallListener all call it; the
	 * null check makes repeated calls harmless.
	 */
	private synchronized void unRegisterCallListener() {
		if (mNoNetCallListen != null) {

			Runtimes.getContext().unregisterReceiver(mNoNetCallListen);

			mNoNetCallListen = null;
		}
	}

	/**
	 * Deletes only the first outgoing row (type 2) whose number equals called_number; a null or
	 * empty cursor deletes nothing.
	 */
	public void deleServiceNum(String called_name,String called_number){
		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver
				.query(CallLog.Calls.CONTENT_URI,
						new String[] { CallLog.Calls._ID },
						"number=? and (type=2)",
						new String[] { called_number },null);
		
		if (cursor != null && cursor.moveToFirst()) {
			Log.i("see","删除通话记录了---"+cursor.getInt(0));
			int id = cursor.getInt(0);
			resolver.delete(CallLog.Calls.CONTENT_URI, "_id=?", 
				     new String[]{String.valueOf(id)});
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Both deletions share one try, so an exception in the call log step also skips the contact
	 * step; exceptions are ignored.
	 */
	public void deleLog() {
		try {
			deleServiceNum(calledName,calledNum);
			deleCall(calledName);//删除 联系人里面的名字、号码、头像等
		} catch (Exception e) {
			Exceptions.ignore(e);
		}

	}

	/**
	 * True when any data row's DATA2 equals given_name; for structured-name rows DATA2 holds the
	 * given name.
	 */
	public boolean checkCall(String given_name,String work_number){
		Cursor cursor = Runtimes.getContext().
				getContentResolver().
				query(ContactsContract.Data.CONTENT_URI, null,
		                ContactsContract.Data.DATA2 + " = ?",
		                new String[] { String.valueOf(given_name) },null);
		if(cursor.getCount()>0){
			cursor.close();
			return true;
		}else{
			cursor.close();
			return false;
		}
	}
	/**
	 * Returns the display name of the first phone row whose number matches exactly, or the default
	 * service string when none does.
	 */
	private String getCallName(String  work_number){
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };
		Cursor cur = Runtimes.getContext()
				.getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						projection, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
						new String[] { String.valueOf(work_number) }, null);
		Log.i("see","cursor.getCount()---"+cur.getCount());
		if(cur.getCount()>0){
			cur.moveToFirst();
	        int nameFieldColumnIndex = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
	        String contact = cur.getString(nameFieldColumnIndex);
	        
	        cur.close();
	        return contact;
		}else{
			cur.close();
			return Runtimes.getContext().getString(EtR.getStringId("et_call_no_net_call_services"));
		}
	}
	/**
	 * Every data row whose DATA2 equals the name leads to deleting its whole contact through the
	 * lookup URI, so all raw contacts joined to it go too; a failed row is printed and the loop
	 * goes on.
	 */
	public void deleCall(String given_name) {
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Data.CONTENT_URI,null,
				      ContactsContract.Data.DATA2 + "=?",
				      new String[] { String.valueOf(given_name) }, null);
		if (cur == null)
			return;
		while (cur.moveToNext()) {
			try {
				// Get the lookup key of the contact to delete
				String lookupKey = cur.getString(cur
						.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));
				Uri uri = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_LOOKUP_URI,
						lookupKey);
				cr.delete(uri, null, null);
			} catch (Exception e) {
				System.out.println(e.getStackTrace());
			}
		}
		cur.close();
	}
	/**
	 * Same deletion as deleCall, but matching rows by phone number.
	 */
	public void deleCall2(String work_number) {
		ContentResolver cr = getContentResolver();
		Cursor cur = cr
				.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.NUMBER + "=?",
						new String[] { String.valueOf(work_number) }, null);
		if (cur == null)
			return;
		while (cur.moveToNext()) {
			try {
				// Get the lookup key of the contact to delete
				String lookupKey = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
				Uri uri = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_LOOKUP_URI,
						lookupKey);
				cr.delete(uri, null, null);
			} catch (Exception e) {
				System.out.println(e.getStackTrace());
			}
		}
		cur.close();
	}

	/**
	 * Creates an empty raw contact and uses the id parsed from the returned URI to attach name,
	 * work-number and photo rows. Any exception returns false, and rows already inserted are kept.
	 */
	public boolean insertCall(String given_name,String work_number) {
		try {
			 ContentValues values = new ContentValues();
			 Uri rawContactUri = Runtimes.getContext().getContentResolver().insert(RawContacts.CONTENT_URI, values);
			 long rawContactId = ContentUris.parseId(rawContactUri);
			 
			 if(given_name!=""){
  	                //往data表入姓名数据
  	                values.clear();
  	                values.put(StructuredName.RAW_CONTACT_ID, rawContactId);
  	                values.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
  	                values.put(StructuredName.GIVEN_NAME, given_name); 
  	               Runtimes.getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
 	         }
			 if(work_number!=""){
				//往data表入电话数据
				 values.clear();
				 values.put(Phone.RAW_CONTACT_ID, rawContactId);
				 values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
				 values.put(Phone.NUMBER, work_number);
				 values.put(Phone.TYPE, Phone.TYPE_WORK);
				 Runtimes.getContext().getContentResolver().insert(android.provider.ContactsContract.Data.CONTENT_URI, values);
 	         }
	         
	         Bitmap sourceBitmap = BitmapFactory.decodeResource(Runtimes.getContext().getResources(),EtR.getDrawableId("ic_launcher"));
	         ByteArrayOutputStream os = new ByteArrayOutputStream();
	         sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
	         os.toByteArray();
	         values.put(Photo.RAW_CONTACT_ID, rawContactId);
	         values.put(Photo.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
	         Runtimes.getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	         return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Stops first, then tells the user why.
	 */
	private void dialogCanNotUsePstn() {
		serviceStop();
		Toast.makeText(mContext, EtR.getStringId("et_call_dialog_PstnToStop_msg"), Toast.LENGTH_LONG).show();
	}

	/**
	 * Before any media type is known (mAv null), the caller waits and the callee rings in video or
	 * audio according to the intent. After that, audio shows the upgrade prompt while a video
	 * request is pending, and video shows the video screen. The module is always set to
	 * dtmfAndSpeaker.
	 */
	private void fetchEtCallShowMode() {
		if (mAv == null) {
			if (etCallAB == EtCallAB.A) {
				etCallScreen = EtCallScreen.A_waitBAnswer;
			} else if (intentIsVideo) {
				etCallScreen = EtCallScreen.B_ringingVideo;
			} else {
				etCallScreen = EtCallScreen.B_ringingAudio;
			}
		} else if (mAv == AV.audio) {
			if (mStatus == EtCallStatus.sipAB_AOB_AskAudio2Video) {
				etCallScreen = EtCallScreen.AOB_audio2video;
			} else {
				etCallScreen = EtCallScreen.AB_audioing;
			}
		} else if (mAv == AV.video) {
			etCallScreen = EtCallScreen.AB_videoing;
		}
		etCallModule = EtCallModule.dtmfAndSpeaker;
	}

	/** 暴露属性 */

	public EtCallAB getEtCallAB() {
		return etCallAB;
	}

	public EtCallScreen getEtCallScreen() {
		return etCallScreen;
	}

	public EtCallModule getEtCallModule() {
		return etCallModule;
	}

	/**
	 * Volatile because the Binder getters read these fields from the screen's thread.
	 */
	volatile EtCallAB etCallAB = EtCallAB.A;
	volatile EtCallModule etCallModule = EtCallModule.dtmfAndSpeaker;
	volatile EtCallScreen etCallScreen = EtCallScreen.A_waitBAnswer;

	/** 外部接口 */

	// 无网络
	private void dialogNoNetWork2(String called) {
		LogicSetting.setCallErrTit(called);
		LogicSetting.setCallErrCon("当前情况无法使用软件拨号,\n您可以使用本机拨打\n");
		updateStatus(EtCallStatus.pstn_err);
		// the call screen shows it; the call is left to the phone (pstn), so its unbind ends the service
		pstnSip = EtCallPstnSip.pstn;
		showActivityAndNotification();
	}

	// 用户是否登录
	protected boolean isUserLogin() {
		mUser = Et.DB.findById(LogicSetting.getUid(), N2D_User.class);
		if (mUser == null) {
			LogicSetting.setCallErrTit("提示");
			LogicSetting.setCallErrCon("帐号未登录，请登录后尝试");
			updateStatus(EtCallStatus.pstn_err);
			serviceStop();
			return false;
		}
		return true;
	}

	// 从callmoduler取状态
	public void updatePstnSip(EtCallPstnSip pstnSip) {
		this.pstnSip = pstnSip;
		if (pstnSip == EtCallPstnSip.pstn) {
			linstenSignal(false);
		}
		if (mUiHandler != null) {
			mUiHandler.sendEmptyMessage(UiHandlerWhat.updatePstnSip.ordinal());
		}
	}

	// sip错了，铃+弹框，是否呼叫拨打
	protected void dialogSipToPstn() {
		if (EtCall.CallTactics.values()[callTactics] == EtCall.CallTactics.sipOnly || !LogicSetting.isCallCanUsePstn()
				|| !LogicSetting.isCallSipCanChangeToPstn()) {
			callModule.checkAccount(new CallModule.CheckAccountCallBack() {
				@Override
				public void ok() {
					// 通用
					LogicSetting.setCallErrTit("提示");
					LogicSetting.setCallErrCon("当前网络不佳，无法完成呼叫");
					updateStatus(EtCallStatus.pstn_err);
					serviceStop();
				}

				@Override
				public void fail() {
					LogicSetting.setCallErrTit("提示");
					LogicSetting.setCallErrCon("帐号异常，请重新登陆");
					updateStatus(EtCallStatus.pstn_err);
					serviceStop();
				}
			});
		} else if (EtCall.CallTactics.values()[callTactics] == EtCall.CallTactics.auto || LogicSetting.isCallAutoSipToPstn()) {
			updateStatus(EtCallStatus.sipA_A_AutoSipToPstn);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					makePstnCall();
				}
			}, 1800);
		} else {
			updateStatus(EtCallStatus.sipA_A_AskSipToPstn);
			// 弹框，是否呼叫拨打
			Et.QDialog.show(0, new MyDialog(mContext, true).setTitle(EtR.getStringId("et_call_dialog_SipToPstn_title")).setMessage(EtR.getStringId("et_call_dialog_SipToPstn_msg"))
					.createConfirmDialog(new MyDialog.ConfirmListener() {

						public void ok() {
							makePstnCall();
						}
					}, new MyDialog.CancelListener() {

						@Override
						public void cancel() {
							serviceStop();
						}
					}));
		}
	}

	protected String callfrom = "other";

	// 发起pstn过程——始终启动，一直运作：
	public void makePstnCall() {
		LogDebug.log(LogType.Call, "服务， 发起回拨");
		updatePstnSip(EtCallPstnSip.pstn);
		callModule.canMakePstnCall(mUser, callingPhones, new CanMakeXXCallListener() {
			// 判断性质的回调
			@Override
			public void ok() {
				// 号码验证中
				updateStatus(EtCallStatus.pstnA_A_VerificationNumber);
				callModule.startPstnCall(mUser, callingPhones, callfrom, new CallStatusListener() {
					@Override
					public void onCallerAnswered() {
					}

					@Override
					public void sipLost() {
						Log.i("call_", "sipLost回拨，无通知");
					}

					@Override
					public void onAskUseWallet() {
						callTaskOnAsk(EtCallStatus.pstnA_A_AskUseWallet);
					}

					// 号码验证通过
					@Override
					public void onVerificationNumberSuccess(String packageName, double rate) {
						mPackageName = packageName;
						DecimalFormat decimalFormat = new DecimalFormat("###0.######");
						String unit = "";
						if (Strings.isEmpty(unit)) {
							unit = getString(EtR.getStringId("call_unit"));
						}
						mRateDouble = rate;
						mRate = decimalFormat.format(rate) + unit + getString(EtR.getStringId("etcall_call_rate_min"));
						updateStatus(EtCallStatus.pstnA_A_VerificationNumberSuccess);
						if (mUiHandler != null) {
							mUiHandler.sendEmptyMessage(UiHandlerWhat.updatePeople.ordinal());
						}

						// 看是否需要自动接听
						LogicSetting.setCallSuccess(LogicSetting.getCallSuccess() + 1);
						String mAnswer = LogicSetting.getAnswer();
						// Auto-answer needs both the "auto" answer setting and the auto-answer
						// switch; 30 is passed to listenAndAnswer, and autoListenOpen keeps
						// onUnbind from stopping the service meanwhile.
						if (Strings.equals("auto", mAnswer) && LogicSetting.isAutoAnswer()) {
							// 自动接听
							LogDebug.log(LogType.Call, "自动接听：启动监听");
							Log.i("see", "自动接听：启动监听");
							CallAutoAnswer.getInstance(mContext).listenAndAnswer(new CallAutoAnswer.AutoAnswerListener() {
								// 监听超时
								@Override
								public void onListenTimeOut() {
									D.i("onListenTimeOut");
									LogDebug.log(LogType.Call, "自动接听：超时");
									Log.i("see", "自动接听：超时");
									autoListenOpen = false;

									// 关闭界面、通知栏
									if (!activityBind) {
										serviceStop();
									} else {
										updateStatus(EtCallStatus.pstnA_A_WaitCallbackTimeOut);
									}
								}

								// 已接听
								@Override
								public void onCallAnswered() {
									LogDebug.log(LogType.Call, "自动接听：已接听");
									D.i("onCallAnswered");
									autoListenOpen = false;
									serviceStop();
								}
							}, 30);
							autoListenOpen = true;// 关于service关闭的特殊处理
						}
					}

					@Override
					public void onError(String code, String title, String msg) {
						Log.i("see", "错误");
						updateStatus(EtCallStatus.pstnA_A_VerificationNumberFail);
						callTaskOnError(code, title, msg);
					}

					// 对方已接听
					@Override
					public void onCalledAnswered() {
						LogDebug.log(LogType.Call, "服务，对方已接听");
						// Timing starts when the callee picks up, which is what
						// MyBinder.getTimingBeginTime and the call log use.
						timingBeginTime = new Date();
						updateStatus(EtCallStatus.pstnA_B_Answered);
					}

					@Override
					public void onAskAudio2Video() {
					}

					@Override
					public void onSuccessTo(AV av) {
					}

					@Override
					public void onLocalSurfaceViewUpdate(SurfaceView localSurfaceView) {
					}

					@Override
					public void onRemoteSurfaceViewUpdate(SurfaceView remoteSurfaceView) {
					}
				});
			}

			// 无号
			@Override
			public void fail() {
				updateStatus(EtCallStatus.pstnA_A_AskPhone);
				pstnCallNoPhone();
			}
		});
	}

	/**
	 * Sends the user to login, stops, then shows the login toast; 1 is Toast.LENGTH_LONG.
	 */
	protected void pstnCallNoPhone() {
		Et.Lazy.toLoginActivity();
		serviceStop();
		Toast.makeText(mContext, EtR.getStringId("callbase_call_login"), 1).show();
	}

	// 对方请求加入视频，用户操作弹框
	private void askAudio2Video() {
		updateStatus(EtCallStatus.sipAB_AOB_AskAudio2Video);

		Et.QDialog.show(0, new MyDialog(mContext, true).setTitle(mContext.getString(EtR.getStringId("callbase_video"))).setMessage(mContext.getString(EtR.getStringId("callbase_up_video")))
				.setCancelButtomText(mContext.getString(EtR.getStringId("callbase_video_yes"))).setCancelButtomText(mContext.getString(EtR.getStringId("callbase_video_no")))
				.createConfirmDialog(new MyDialog.ConfirmListener() {

					public void ok() {
						// 接受
						callModule.acceptVideo();
					}
				}, new MyDialog.CancelListener() {

					@Override
					public void cancel() {
						// 拒绝
						callModule.rejectVideo();
					}
				}));
	}

	// callModule 如果错误，触发这些功能
	public void callTaskOnError(String code, String title, String msg) {
		if (code.equals("-1") || code.equals("-2")) {
			serviceStop();
		} else {
			D.i("notificationShowing:" + notificationShowing + "++" + code);
			D.i("notificationShowing:" + msg);
			if (code.trim().equals("0000")) {
				String[] itme = msg.split(";");
				for (String arg : itme) {
					if (!arg.trim().equals("") && arg.indexOf("=") > 0) {
						String[] item = arg.split("=", -1);
						if ("msg".equals(item[0])) {
							msg = item[1];
						}
					}
				}
			}
			if (notificationShowing) {
				Log.i("see", "err");
				LogicSetting.setCallErrTit(code);
				LogicSetting.setCallErrCon(msg);
				updateStatus(EtCallStatus.pstn_err);
			}
		}
	}

	/**
	 * "-1" after the user confirms the low-balance dialog; onDestroyDoSomething turns it back to
	 * "0".
	 */
	String STATUS = "0";

	/**
	 * Clears the balance-check flag and shows the low-balance dialog; both buttons call
	 * makePstnCall again, and only confirm marks STATUS "-1". It has no effect while the
	 * notification is hidden.
	 */
	public void callTaskOnAsk(EtCallStatus status) {
		if (notificationShowing) {
			updateStatus(status);
			Log.i("see", "xitong");
			LogicSetting.setBal_check("0");
			Et.QDialog.show(0, new MyDialog(mContext, true).setTitle("提示").setMessage(LogicSetting.getTipsLowBalance()).setCancelButtomText("不再提醒")
					.createConfirmDialog(new MyDialog.ConfirmListener() {

						public void ok() {
							makePstnCall();
							STATUS = "-1";
						}
					}, new MyDialog.CancelListener() {

						@Override
						public void cancel() {
							makePstnCall();
						}
					}));
		}
	}

	/** 内部方法 */
	// 启动Activity
	protected boolean notificationShowing = false;

	/**
	 * Resets the log flag, then opens the call screen and posts the notification with its intent.
	 */
	public void showActivityAndNotification() {
		isNeedInsertCallLog = true;
		Intent startCallIntent = Et.Lazy.showCallActivity();
		showLongTimeNotification(startCallIntent);
	}

	/**
	 * 名称：cancleLongTimeNotification 描述：通话中的 通知栏，取消
	 */
	protected void cancleLongTimeNotification() {

		notificationShowing = false;

		LogDebug.log(LogType.Call, "通话中通知栏，取消");
		NotificationUtil.getInstance(Runtimes.getContext()).cancleLongTimeNotification(getPackageName());

	}

	/**
	 * 名称：showLongTimeNotification 描述：通话中的 通知栏，启动
	 * 
	 * @param startCallIntent
	 */
	protected void showLongTimeNotification(Intent startCallIntent) {
		LogDebug.log(LogType.Call, "通话中通知栏，启动，isCaller：" + etCallAB);
		NotificationUtil.getInstance(Runtimes.getContext()).showLongTimeNotification(getPackageName(), EtR.getStringId("calling_notification_title"), EtR.getStringId("calling_notification_msg"),
				true, startCallIntent);

		notificationShowing = true;
	}

	/**
	 * Splits on newlines and skips blank lines. After a leading '+' every zero is dropped, so
	 * "+0086-138" becomes "+86-138". The contact is looked up before dashes are removed, and the
	 * key is "+86138". Repeated numbers collapse into one entry, and "+000" becomes "+".
	 */
	private LinkedHashMap<String, CallingPeople> getCallingPeoples(String phones) {
		String[] nums = phones.split("\n");
		LinkedHashMap<String, CallingPeople> re = new LinkedHashMap<String, CallingPeople>();
		for (String num : nums) {

			// 跳过空行
			if (num.trim().equals("")) {
				continue;
			}

			if (num.length() > 1 && num.startsWith("+")) {

				int begin = 1;
				int end = 1;
				while (num.length() > end && num.charAt(end) == '0') {
					end++;
				}

				if (begin < end) {
					StringBuilder sb = new StringBuilder();
					sb.append("+");
					sb.append(num.substring(end, num.length()));
					num = sb.toString();
				}
			}

			ContactEntity ce = null;
			if (Et.Contact != null) {
				ce = Et.Contact.getContactEntityByPhone(num);
			}
			CallingPeople cp = new CallingPeople();
			num = num.replaceAll("-", "");
			cp.setPhone(num);
			if (ce != null) {
				cp.setName(ce.getName());
				cp.setContactUri(ce.getContactUri());
			}
			re.put(num, cp);
		}
		return re;
	}

	/**
	 * Status only moves forward: at pstnA_B_Answered, a late pstnA_A_VerificationNumber is logged
	 * but not stored. The screen is asked to refresh in both cases.
	 */
	public void updateStatus(EtCallStatus status) {
		LogDebug.log(LogType.Call, "调用状态：" + status.name());
		if (status.ordinal() < mStatus.ordinal()) {
			// 外部频繁updateUi请求、但用户操作，会在回拨成功以前流失也没关系，下次就连接上了
			if (mUiHandler != null) {
				mUiHandler.sendEmptyMessage(UiHandlerWhat.updateUi.ordinal());
			}
		} else {
			mStatus = status;
			LogDebug.log(LogType.Call, "内部状态：" + status.name());
			if (mUiHandler != null) {
				mUiHandler.sendEmptyMessage(UiHandlerWhat.updateUi.ordinal());
			}
		}
	}

	// 获取本次通话流量(KB)
	public double getNetFlowKB() {
		double re = -1;
		if (beginByte != -1) {
			long allBytes = Runtimes.getNowAllBytes();
			D.i("allBytes:" + allBytes);
			if (allBytes != -1) {
				re = (allBytes - beginByte) / 1024.0d;
			}
		}
		return re;
	}

	/**
	 * Synchronized and guarded by stoping, so only the first call does the work; later calls only
	 * log.
	 */
	public synchronized void serviceStop() {
		D.i(D.m(1) + "serviceStop");
		LogDebug.log(LogType.Call, "服务，serviceStop()");
		if (!stoping) {// 第一次调用
			stoping = true;
			onDestroyDoSomething();
			callModule.hangUp(false);// 僵尸调用

			if (mUiHandler == null) {
				LogDebug.log(LogType.Call, "服务，serviceStop()，stopSelf（）");
				D.i("stopSelf");
				stopSelf();
			}
			// 如果有绑定，通过onUnbind()关闭服务
		}
	}

	// 返回binder
	@Override
	public IBinder onBind(Intent intent) {
		D.i("onBind");
		if (stoping) {
			return null;
		}
		activityBind = true;

		LogDebug.log(LogType.Call, "服务，onBind()");
		return new MyBinder();
	}

	// 有service处于bind状态，再次调用startService，只会执行onRebind
	@Override
	public void onRebind(Intent intent) {
		LogDebug.log(LogType.Call, "服务，onRebind()");
		D.i("onRebind");
		// A second rebind while a screen is still marked bound is treated as a broken lifecycle
		// and throws.
		if (activityBind) {
			throw new RuntimeException("more onRebind:" + intent);
		} else {
			activityBind = true;
		}
	}

	// 界面断开绑定，视情况关闭服务
	@Override
	public boolean onUnbind(Intent intent) {
		LogDebug.log(LogType.Call, "服务，onUnbind()");
		D.i("onUnbind");
		if (mUiHandler != null) {
			synchronized (mUiHandler) {
				mUiHandler.removeCallbacksAndMessages(null);
				mUiHandler = null;
			}
		}
		activityBind = false;
		if (pstnSip == EtCallPstnSip.pstn) {
			if (autoListenOpen) {
				LogDebug.log(LogType.Call, "服务，onUnbind()等待自动接听的serviceStop（）");
			} else {
				D.i("stopSelf,autoListenOpen超时了");
				stopSelf();
			}
		}
		if (stoping) {
			LogDebug.log(LogType.Call, "服务，onUnbind,stopSelf()");
			D.i("stopSelf关闭中，由之前serviceStop()发起，现在收到界面的断开，应该立即停止");
			stopSelf();
		}
		if (callingPhones == null || callingPhones.size() == 0) {
			D.i("stopSelf异常时及时关闭服务");
			stopSelf();
		}
		super.onUnbind(intent);
		return true;
	}

	/**
	 * Runs in the binder caller's thread, reading and changing the service's fields directly.
	 */
	public class MyBinder extends Binder {

		/**
		 * Pending messages for the previous handler are dropped so an old screen gets no late
		 * updates.
		 */
		public void setUiHandler(Handler uiHandler) {
			if (mUiHandler != null) {
				mUiHandler.removeCallbacksAndMessages(null);
			}
			mUiHandler = uiHandler;
		}

		/**
		 * reject is computed before the ring stops: a callee hanging up while still ringing
		 * declines the call. Only a sip call records an end time and hangs up the module here;
		 * serviceStop then calls hangUp(false) as well.
		 */
		public void hangUp() {
			userHangUp = true;
			LogDebug.log(LogType.Call, "服务，Binder收到hangUp()");
			boolean reject = etCallAB == EtCallAB.B && ringer.isRinging();
			if (ringer.isRinging()) {
				ringer.stopRing();
			}
			if (pstnSip == EtCallPstnSip.sip) {
				if (etCallAB == EtCallAB.A) {
					updateStatus(EtCallStatus.sipAB_A_Hangup);
				} else {
					updateStatus(EtCallStatus.sipAB_B_Hangup);
				}

				timingEndTime = new Date();
				callModule.hangUp(reject);// 僵尸调用
			} else {
				updateStatus(EtCallStatus.pstnA_A_Hangup);
			}

			if (etCallAB == EtCallAB.B && ringer.isRinging()) {
				ringer.stopRing();
			}

			serviceStop();
		}

		public void answer() {
			LogDebug.log(LogType.Call, "服务，Binder收到answer()");
			realAnswer();
		}

		public LinkedHashMap<String, CallingPeople> getNowPeople() {
			return callingPhones;
		}

		// 取本次通通话扬声器开启状态
		public boolean getShowSpeaker(boolean isChange) {
			if (isChange) {
				outSpeaker = !outSpeaker;
				if (!callModule.setSpeaker(outSpeaker)) {
					outSpeaker = !outSpeaker;
				}
			} else {
				outSpeaker = Speak.isOutSpeaker(mContext);
			}
			return outSpeaker;
		}

		public EtCallStatus getStatus() {
			return mStatus;
		}

		public EtCallPstnSip getPstnSip() {
			return pstnSip;
		}

		// 获取当前使用的扬声器状态
		public boolean isOutSpeaker() {
			return outSpeaker;
		}

		public LinkedHashMap<String, CallingPeople> getCallingPhones() {
			return callingPhones;
		}

		// 获取包名
		public String getPackageName() {
			return mPackageName;
		}

		// 获取费率
		public String getRate() {
			return mRate;
		}

		// 暴露开始时间
		public Date getTimingBeginTime() {
			return timingBeginTime;
		}

		// 主动退出
		public void stop() {
			LogDebug.log(LogType.Call, "服务，Binder收到stop()");
			serviceStop();
		}

		// 流量
		public double getNetFlow() {
			return getNetFlowKB();
		}

		public EtCallAB getEtCallAB() {
			return etCallAB;
		}

		public EtCallScreen getEtCallScreen() {
			return etCallScreen;
		}

		public EtCallModule getEtCallModule() {
			return etCallModule;
		}

		public boolean switchCamera() {
			return callModule.switchCamera();
		}

		public void sendDTMF(char c) {
			callModule.sendDTMF(c);
		}

		public void answerAudioOnly() {
			callModule.answerAudioOnly();
		}

		public boolean isCallModuleAllowVideo() {
			return isIntentVideo;
		}

		public void etChangeCallTo(AV av) {
			callModule.changeCallTo(av);
		}

		// 请求刷新网络
		public void requestNetQuality() {
			if (lastEtCallNetQuality != null)
				updateNetQuality(lastEtCallNetQuality);
		}

		// 暴露通话时长
		public int etGetTimingSpendTime() {
			return spendSec;
		}

		public double getRateDouble() {
			return mRateDouble;
		}
	}

	/**
	 * Marks the call answered, stops the ring, switches to the earpiece and starts timing before
	 * the status change, so the screen sees the correct start time. Removing the sampler before
	 * posting it keeps a single one-second chain.
	 */
	public void realAnswer() {

		LogDebug.log(LogType.Call, "服务，作为被叫，接听完成");

		B_B_Answered = true;
		ringer.stopRing();
		// 默认听筒
		outSpeaker = false;
		callModule.setSpeaker(outSpeaker);
		// 接听Activity的显示动作——初始化呼叫对象，开始为时间，显示正确界面
		timingBeginTime = new Date();
		// 接听动作，发送给surface开始显示，
		updateStatus(EtCallStatus.sipAB_B_Answered);
		// 实体的接听行为
		callModule.answer();
		mHandler.removeCallbacks(netFlowSecRunnable);
		mHandler.post(netFlowSecRunnable);

	}

	// 被叫等待超时，仍未处理呼入则结束服务
	Runnable waitForBeCallRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isHandleOneIntent) {
				LogDebug.log(LogType.Call, "服务，5秒内没有呼入则结束,serviceStop();");
				serviceStop();
			}
		}
	};

	// 是否是被叫铃声已开始，接听界面显示
	public boolean isBeCallAndRinging() {
		return etCallAB == EtCallAB.B && ringer.isRinging();
	}

	// 在用户未挂断的情况下，显示本通
	public boolean isHangUping() {
		return userHangUp == false;
	}

	// 停用过吗？
	boolean stoping = false;

	/**
	 * Cumulative counters from the previous tick; the zeros make the first tick only record a
	 * baseline.
	 */
	private long[] lastSecNetFlow = { 0, 0 };// 接收、发送

	//二分钟流量数组
	//累计的流量mb，
	//含有流量的次数
	List<Long> flow2min = new ArrayList<Long>();
	double allSecNetFlow = 0;
	double avgNetFlow = 0;
	/**
	 * Every second it takes the change in received and sent UDP counters since the last tick,
	 * stores the received change while fewer than 120 are kept, and counts zero seconds among the
	 * first ten. It then reposts itself until onDestroy removes it.
	 */
	private Runnable netFlowSecRunnable = new Runnable() {
		@Override
		public void run() {
			final long[] pkgs = Runtimes.getAllUdpPackage();
			final long udpPkgs = pkgs[0] - lastSecNetFlow[0];
			if (lastSecNetFlow[0] > 0 && lastSecNetFlow[0] > 0) {
				if (flow2min.size() < 120) {
					allSecNetFlow += udpPkgs;
					if (udpPkgs == 0 && flow2min.size() < 10) {
						zeroCount++;
					}
					avgNetFlow = allSecNetFlow / flow2min.size();
					flow2min.add(udpPkgs);
				}

				updateNetFlow(new long[] { pkgs[0] - lastSecNetFlow[0], pkgs[1] - lastSecNetFlow[1] });
			}
			lastSecNetFlow = pkgs;
			mHandler.postDelayed(netFlowSecRunnable, 1000);
		}
	};

	/**
	 * Once false it stays false, and signal strength replaces traffic as the quality source.
	 */
	boolean uesFlowShowNetQuality = true;

	//前4次的格子统计集
	double[] nowStackTotal = new double[2];
	/**
	 * Sliding window of recent deltas; nowStackTotal holds its received and sent sums.
	 */
	List<long[]> last4SecStack = new ArrayList<long[]>(4);

	int zeroCount = 0;

	/**
	 * Nothing happens without a bound screen. A pstn call uses GSM/CDMA signal only. A sip call
	 * uses traffic while at most 4 zero seconds were counted: the oldest sample is dropped once
	 * the window reaches 4, so 3 remain. For example, received deltas 30, 40 and 20 average 30,
	 * which gives NORMAL. Before the callee answers, an average below 20 gets 20 added, so 12 also
	 * gives NORMAL.
	 */
	private void updateNetFlow(long[] udpPkgs) {
		if (mUiHandler != null) {
			if (pstnSip == EtCallPstnSip.pstn) {
				linstenSignal(true);
			} else {
				// 前几秒无流量过多时，改用信号强度显示
				if (uesFlowShowNetQuality && zeroCount <= 4) {

					nowStackTotal[0] += udpPkgs[0];
					nowStackTotal[1] += udpPkgs[1];
					long[] nowFlow = udpPkgs;
					last4SecStack.add(nowFlow);

					if (last4SecStack.size() >= 4) {
						long[] pFlow = last4SecStack.get(0);
						nowStackTotal[0] -= pFlow[0];
						nowStackTotal[1] -= pFlow[1];
						last4SecStack.remove(0);
					}

					EtCallNetQuality etCallNetQuality;
					double avgflow = nowStackTotal[0] / last4SecStack.size();

					if (mStatus.ordinal() < EtCallStatus.sipAB_B_Answered.ordinal() && avgflow < 20) {
						avgflow += 20;
					}

					if (avgflow > 35) {
						etCallNetQuality = EtCallNetQuality.GOOD;
					} else if (avgflow > 24) {
						etCallNetQuality = EtCallNetQuality.NORMAL;
					} else if (avgflow > 16) {
						etCallNetQuality = EtCallNetQuality.BAD;
					} else if (avgflow > 10) {
						etCallNetQuality = EtCallNetQuality.EXTREMELY_BAD;
					} else {
						// 无数据
						etCallNetQuality = EtCallNetQuality.NO_DATA;
					}
					LogDebug.log(LogType.Call, "接收=" + nowStackTotal[0] / last4SecStack.size() + "发送=" + nowStackTotal[1] / last4SecStack.size());
					D.i(avgflow, etCallNetQuality);
					updateNetQuality(etCallNetQuality);
				} else {
					uesFlowShowNetQuality = false;
					linstenSignal(false);
				}
			}
		}
	}

	// 信号质量
	public enum EtCallNetQuality {
		NO_DATA, EXTREMELY_BAD, BAD, NORMAL, GOOD
	}

	EtCallNetQuality lastEtCallNetQuality;

	SignalUtil signalUtil;

	// 创建或已被创建 初始化内部监听,onDestory随service被取消
	private void linstenSignal(boolean onlyGsmCDMA) {
		if (signalUtil == null) {
			signalUtil = new SignalUtil(mContext);
			signalUtil.listen(new SignalUtil.SignalCallBack() {

				@Override
				public void update(int level) {
					updateNetQuality(EtCallNetQuality.values()[level]);
					D.i("update", EtCallNetQuality.values()[level]);
				}

				@Override
				public void init(int level) {
					updateNetQuality(EtCallNetQuality.values()[level]);
					D.i("init", EtCallNetQuality.values()[level]);
				}
			}, EtCallNetQuality.values().length, onlyGsmCDMA);

		}
	}

	/**
	 * The last quality is stored even with no screen bound, so requestNetQuality can send it again
	 * later.
	 */
	private void updateNetQuality(EtCallNetQuality etCallNetQuality) {
		if (mUiHandler != null) {
			Message msg = mUiHandler.obtainMessage();
			msg.what = UiHandlerWhat.updateNetQuality.ordinal();
			msg.obj = etCallNetQuality;
			mUiHandler.sendMessage(msg);
		}
		lastEtCallNetQuality = etCallNetQuality;
	}

	/**
	 * True until timingEndTime is set, which only MyBinder.hangUp does for a sip call.
	 */
	public boolean isCalling() {
		return timingEndTime == null;
	}

	/**
	 * Callbacks the call module uses to report call progress; makePstnCall's implementation leaves
	 * the video and caller-answer ones empty.
	 */
	public interface CallStatusListener {
		void onAskAudio2Video();

		void onAskUseWallet();

		void onCalledAnswered();

		void onCallerAnswered();

		void onError(String code, String title, String msg);

		void onLocalSurfaceViewUpdate(SurfaceView localSurfaceView);

		void onRemoteSurfaceViewUpdate(SurfaceView remoteSurfaceView);

		void onSuccessTo(AV av);

		void onVerificationNumberSuccess(String packageName, double rate);

		void sipLost();
	}

	/**
	 * Answer to the module's check on whether a call can be placed, as used by makePstnCall.
	 */
	public interface CanMakeXXCallListener {
		void fail();

		void ok();
	}

}
