/*
 * Runs calls through the app's own VoIP stack behind the CallModule hooks. It keeps two
 * VoipManager instances. maimVoip follows the main activity and is started with the logged-in
 * user's SIP and push account. callVoip exists only between callBegin and callEnd for a single
 * call. Outgoing calls go through CallSipTask or CallPstnTask, whose results reach the current
 * CallStatusListener, while SIP events arrive through receiveSip8001in, receiveSipCalledAnswered
 * and receiveSipLost. Delayed work runs as Runnables on mHander, and callBegin must come before
 * canMakeSipCall, answer, sendDTMF or hangUp can act on callVoip.
 */
package net.ot24.et.logic.call.service.code;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.LinkedHashMap;

import net.ot24.et.Et;
import net.ot24.et.etinterface.EtCall;
import net.ot24.et.etinterface.EtLog;
import net.ot24.et.hardware.Speak;
import net.ot24.et.log.LogDebug;
import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.call.entity.SipPushAccount;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.CallPstnTask;
import net.ot24.et.logic.task.CallSipTask;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.push.PushManager;
import net.ot24.util.Strings;
import net.ot24.voip.VoipManager;
import net.ot24.voip.VoipProfile;

/**
 * 自家VOIP
 *
 */
public class SelfCallModule extends CallModule {

	private VoipManager maimVoip;
	private VoipManager callVoip;
	/**
	 * Poll interval in milliseconds for the registration check; the two totals below are in
	 * seconds and become poll counts through getSipRegisterdCount.
	 */
	private static final int sipCheckTime = 500;
	private static final int sipCheckTotalTime = 5;
	private static final int sipCheckLongTotalTime = 20;
	/**
	 * The no-argument Handler uses the Looper of the thread that builds this module, so
	 * InitRunnable and IsSipRegister both run on that thread.
	 */
	Handler mHander = new Handler();
	private CallBaseService callService;
	/**
	 * Shared by every InitRunnable and only ever incremented, so the ten-run budget covers all
	 * waits for the main activity over the module's lifetime, not each login separately.
	 */
	int initCount = 0;
	private Activity mainActivity;
	private IsSipRegister isSipRegister;
	protected CallBaseService.CallStatusListener mCallStatusListener;
    /**
     * Kept so calcleOldCallTask can cancel them before a new call starts or when the call ends.
     */
    CallPstnTask mCallPstnTask;
    CallSipTask mCallSipTask;
	boolean needHandUp = false;
    UserGetTask userGetTask;

    @Override
	public void mainActivityOnCreate(Activity activity) {
		mainActivity = activity;
		LogDebug.log(LogDebug.LogType.Call, "mainActivityOnCreate");

		// Leaves push and SIP unstarted when there is no stored user, the uid is blank or there is
		// no SIP id; loginSuccess runs the same setup later.
		final N2D_User user = N2D_User.getFromDB();
		if (user == null || user.getUid().trim().equals("") || user.getUid().equals("")
            || user.getSipid() == null)
			return;

		final SipPushAccount sipPushAccount = new SipPushAccount(user.getSipip(),
				user.getSipid(), user.getSippwd(), user.getPuship(), user.getPushid(),
				user.getPushpwd(), user.getPushtoken(), user.getPushtopic());
		// Posted rather than run directly, so push and SIP start after onCreate returns.
		mHander.post(new InitRunnable(sipPushAccount));
		return;
	}

	@Override
	public void mainActivityOnDestory() {
		if (maimVoip != null) {
			LogDebug.log(LogDebug.LogType.Call, "maimVoip.unbind()");
			maimVoip.unbind();
			// Nulled so a later InitRunnable binds a new manager instead of reusing the unbound
			// one.
			maimVoip = null;
		}
		mainActivity = null;
	}

	@Override
	public void sipOut() {
		if (maimVoip != null) {
			LogDebug.log(LogDebug.LogType.Call, "maimVoip.isRegisterd()");
			if (maimVoip.isRegisterd()) {
				LogDebug.log(LogDebug.LogType.Call, "maimVoip.unregister()");
				maimVoip.unregister();
			}
		}
	}

	@Override
	public void loginSuccess(N2D_User user) {
		LogDebug.log(LogDebug.LogType.Call, "loginSuccess");

		final SipPushAccount sipPushAccount = new SipPushAccount(user.getSipip(),
				user.getSipid(), user.getSippwd(), user.getPuship(), user.getPushid(),
				user.getPushpwd(), user.getPushtoken(), user.getPushtopic());
		mHander.post(new InitRunnable(sipPushAccount));

	}

	@Override
	public void callBegin(CallBaseService callBaseService) {
		callService = callBaseService;
		if (callVoip == null) {
			callVoip = new VoipManager(callService.getApplicationContext());
			LogDebug.log(LogDebug.LogType.Call, "callVoip.bind()");
			callVoip.bind();
		} else {
			D.e("多次");
		}
	}

    protected void calcleOldCallTask() {
        // A task is cancelled and cleared only while it is still running; a finished task stays
        // referenced until it is replaced.
        if(mCallPstnTask!=null && mCallPstnTask.isRunning()){
            mCallPstnTask.cancel(true);
            mCallPstnTask = null;
        }
        if(mCallSipTask!=null && mCallSipTask.isRunning()){
            mCallSipTask.cancel(true);
            mCallSipTask = null;
        }
        if(userGetTask!=null && userGetTask.isRunning()){
           userGetTask.cancel(true);
            userGetTask = null;
        }
    }

    @Override
	public void callEnd() {
		calcleOldCallTask();
		callService = null;
		// Cleared so that callbacks from a cancelled or late task find a null listener and are
		// dropped.
		mCallStatusListener = null;
		if (callVoip != null) {
			LogDebug.log(LogDebug.LogType.Call, "callVoip.hangup()&&unbind()");
			callVoip.hangup();
			callVoip.unbind();
			callVoip = null;
		} else {
			D.e("木的callVoip");
		}
	}

	@Override
	public boolean makeBeCallIsWait() {
		if (callVoip != null) {
			LogDebug.log(LogDebug.LogType.Call, "callVoip.register()");
			callVoip.register();
		} else if (maimVoip != null) {
			LogDebug.log(LogDebug.LogType.Call, "maimVoip.register()");
			maimVoip.register();
		} else {
			D.e("木的callVoip");
			return true;
		}
		return true;
	}

	@Override
	public void answer() {
		LogDebug.log(LogDebug.LogType.Call, "callVoip.answer(),\ncallVoip=" + callVoip + "\ncallService:"
                + callService);
		if (callVoip != null && callService != null) {
			LogDebug.log(LogDebug.LogType.Call, "callVoip.answer()");
			callVoip.answer();

		} else {
			D.e("木的callVoip");
		}

	}

	@Override
	public void hangUp(boolean becallReject) {
		if (callVoip != null) {
			// With becallReject an incoming call is declined with deny; otherwise hangup ends the
			// current call.
			if (becallReject) {
				LogDebug.log(LogDebug.LogType.Call, "callVoip.deny()");
				callVoip.deny();
			} else {
				LogDebug.log(LogDebug.LogType.Call, "callVoip.hangup()");
				callVoip.hangup();
			}
		} else {
			D.e("木的callVoip");
		}
	}

	@Override
	public void logout() {
		// With no known main activity this does nothing.
		if (mainActivity != null) {
			PushManager.stopService(mainActivity, true);
		}
	}

	@Override
	public void setSipCallEnabled(boolean enabled) {
		if (enabled) {
			if (maimVoip != null) {
				maimVoip.register();
			}
		} else {
			if (maimVoip != null) {
				maimVoip.unregister();
			}
		}

	}

	@Override
	public boolean setSpeaker(boolean open) {
		// Returns true whatever Speak does.
		Speak.setSpeak(Runtimes.getContext(), open);
		return true;
	}

	@Override
	public void sendDTMF(char key) {
		if (callVoip != null) {
			LogDebug.log(LogDebug.LogType.Call, "callVoip.sendDTMF('" + key + "')");
			callVoip.sendDTMF(key);
		} else {
			D.e("木的callVoip");
		}
	}

	@Override
	public void canMakeSipCall(final N2D_User user,
			final LinkedHashMap<String, CallingPeople> callingPhones,
			final CallBaseService.CanMakeXXCallListener canMakeXXCallListener) {
		LogDebug.log(LogDebug.LogType.Call, "callVoip.register()");
		// callVoip is used without a null check, so callBegin must have run; the answer comes
		// later through IsSipRegister, not from this call.
		callVoip.register();
		isSipRegister = new IsSipRegister(canMakeXXCallListener);
		mHander.postDelayed(isSipRegister, sipCheckTime);

	}

	@Override
	public void canMakePstnCall(final N2D_User user,
			LinkedHashMap<String, CallingPeople> callingPhones,
			CallBaseService.CanMakeXXCallListener canMakeXXCallListener) {
		// PSTN calling is allowed only when the user has a non-empty answer phone; nothing is
		// checked over the network.
		if (Strings.notEmpty(user.getAnswerPhone())) {
			canMakeXXCallListener.ok();
		} else {
			canMakeXXCallListener.fail();
		}

	}

	@Override
	public void startSipCall(final N2D_User user,
			LinkedHashMap<String, CallingPeople> callingPhones, final String callfrom,
			final CallBaseService.CallStatusListener callStatusListener) {
		// One number gives "single", and two or more give "multi".
		String callType = "single";
		if (callingPhones.size() > 1) {
			callType = "multi";
		}
        // Cancels any pending call or user task so that only this request's callbacks reach the
        // listener.
        calcleOldCallTask();
		mCallStatusListener = callStatusListener;
		mCallSipTask =(CallSipTask)new CallSipTask(Runtimes.getContext(), 0, callingPhones, callType,
				callfrom).execute(new CallSipTask.NetListener() {

			@Override
			public void onSuccess(String callerid, double talkTime) {
				// The field is read when the callback fires, so a result that arrives after
				// callEnd is ignored.
				if (mCallStatusListener != null)
					mCallStatusListener.onVerificationNumberSuccess(callerid, talkTime);

			}

			@Override
			public void onError(String errorCode, String title, String msg) {
				if (mCallStatusListener != null)
					mCallStatusListener.onError(errorCode, title, msg);
			}

			@Override
			public void onCancelled() {

			}


			@Override
			public void onAsk() {
				if (mCallStatusListener != null){
					mCallStatusListener.onAskUseWallet();
				}
			}
		});

	}

	@Override
	public void startPstnCall(N2D_User user, LinkedHashMap<String, CallingPeople> callingPhones,
			String callfrom, final CallBaseService.CallStatusListener callStatusListener) {
		String callType = "single";
		if (callingPhones.size() > 1) {
			callType = "multi";
		}
        calcleOldCallTask();
		mCallStatusListener = callStatusListener;
		mCallPstnTask = (CallPstnTask) new CallPstnTask(Runtimes.getContext(), 0, callingPhones, callType,
				callfrom).execute(new CallPstnTask.NetListener() {

			@Override
			public void onSuccess(String callerid, double talkTime) {
				if (mCallStatusListener != null)
					mCallStatusListener.onVerificationNumberSuccess(callerid, talkTime);

			}

			@Override
			public void onError(String errorCode, String title, String msg) {
				if (mCallStatusListener != null)
					mCallStatusListener.onError(errorCode, title, msg);
			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onAsk() {
				if(mCallStatusListener != null)
					mCallStatusListener.onAskUseWallet();
			}
		});
	}

	@Override
	public void startSipBeCall(N2D_User user, LinkedHashMap<String, CallingPeople> callingPhones,
			CallBaseService.CallStatusListener callStatusListener) {
		// Only stores the listener, so that later SIP events can report to it; no task is started.
		mCallStatusListener = callStatusListener;
	}

	@Override
	public void checkAccount(final CallModule.CheckAccountCallBack checkAccountCallBack) {

		// Set to call back on common and network errors without showing dialogs, so every failure
		// reaches fail(). Stored so calcleOldCallTask can cancel it.
		userGetTask =(UserGetTask) new UserGetTask(Runtimes.getContext(), false)
				.setCallBackWhenCommonError(true).setCallBackWhenNetError(true)
				.setShowDialogWhenCommonError(false).setShowDialogWhenNetError(false)
				.execute(new UserGetTask.NetListener() {
					@Override
					public void onSuccess() {
						if (checkAccountCallBack != null)
							checkAccountCallBack.ok();
					}

					@Override
					public void onError(String errorCode, String title, String msg) {
						if (checkAccountCallBack != null)
							checkAccountCallBack.fail();

					}

					@Override
					public void onCancelled() {

					}
				});
	}

	/**
	 * Polls callVoip registration every sipCheckTime ms and reports once: ok on the first
	 * registered check, or fail when the allowed count is used up.
	 */
	private class IsSipRegister implements Runnable {
		int count = 0;
		CallBaseService.CanMakeXXCallListener sipRegisterListener;
		int needChecktime;

		public IsSipRegister(CallBaseService.CanMakeXXCallListener sipRegisterListener) {
			this.sipRegisterListener = sipRegisterListener;
			int checkTotalTime = sipCheckTotalTime;
			// With the sipOnly tactic the wait grows from 5 to 20 seconds.
			if (LogicSetting.getCallTactics() == EtCall.CallTactics.sipOnly) {
				checkTotalTime = sipCheckLongTotalTime;
			}
			needChecktime = getSipRegisterdCount(sipCheckTime, checkTotalTime);

		}

		@Override
		public void run() {
			count++;
			// With 5 seconds needChecktime is 10, so runs 1 to 10 check the state and run 11,
			// about 5.5 s after canMakeSipCall, reports fail.
			if (count > needChecktime) {
				LogDebug.log(LogDebug.LogType.Call, "callVoip.isRegisterd()==false");
				sipRegisterListener.fail();
			} else {
				if (callVoip != null && callVoip.isRegisterd()) {
					LogDebug.log(LogDebug.LogType.Call, "callVoip.isRegisterd()==true");
					sipRegisterListener.ok();
				} else {
					// Reposts the field isSipRegister, which is this instance unless
					// canMakeSipCall has since replaced it.
					mHander.postDelayed(isSipRegister, sipCheckTime);
				}
			}
		}
	}

	protected int getSipRegisterdCount(int sipchecktime, int sipchecktotaltime) {
		// Integer division: 5 s at 500 ms gives 5*1000/500 = 10 checks, and 20 s gives 40.
		return sipchecktotaltime * 1000 / sipchecktime;
	}

	/**
	 * Starts push and SIP for one account once the main activity exists. Until then it reposts a
	 * fresh copy every second within the initCount budget.
	 */
	class InitRunnable implements Runnable {
		SipPushAccount sipPushAccount;

		InitRunnable(SipPushAccount sipPushAccount) {
			this.sipPushAccount = sipPushAccount;
		}

		@Override
		public void run() {

			initCount++;
			if (mainActivity == null) {
				// Because initCount is shared, at most nine retries are posted in all; the tenth
				// run without an activity only logs.
				if (initCount < 10) {
					mHander.postDelayed(new InitRunnable(sipPushAccount), 1000);
				} else {
					Et.Log.log(EtLog.LogAction.info, "0秒主界面都没启动");
				}
				return;
			}

			LogDebug.log(LogDebug.LogType.Call, "PushManager.startService\n" + sipPushAccount.toString());
			PushManager.startService(mainActivity, sipPushAccount.getPuship(),
					sipPushAccount.getPushid(), sipPushAccount.getPushpwd(),
					sipPushAccount.getPushtoken(), sipPushAccount.getPushtopic());

			// maimVoip is bound once and reused, and only start is repeated with the new profile.
			if (maimVoip == null) {
				maimVoip = new VoipManager(mainActivity);
				LogDebug.log(LogDebug.LogType.Call, "maimVoip.bind()");
				maimVoip.bind();
			}
			VoipProfile profile = new VoipProfile();
			String[] ip_port = sipPushAccount.getSipip().split(":");
			profile.host = ip_port[0];
			profile.port = Integer.parseInt(ip_port[1]);
			profile.account = sipPushAccount.getSipid();
			profile.pwd = sipPushAccount.getSippwd();
			profile.bind = 5061;

			LogDebug.log(LogDebug.LogType.Call, "maimVoip.start(profile)\n" + profile.toString());
			maimVoip.start(profile);

		}

	}

	public void receiveSip8001in() {
		// Answers only while a call set up by callBegin has a listener; needHandUp records that
		// this side answered.
		if (callVoip != null && callService != null && mCallStatusListener != null) {
			LogDebug.log(LogDebug.LogType.Call, "callVoip.answer()");
			callVoip.answer();
			needHandUp = true;
			mCallStatusListener.onCallerAnswered();
		} else {
			D.e("木的callVoip");
		}
	}

	public void receiveSipCalledAnswered() {
		if (mCallStatusListener != null) {
			mCallStatusListener.onCalledAnswered();
		} else {
			D.e("木的callService");
		}

	}

	public void receiveSipLost() {
		Log.i("call_", "call_receiveSipLost");
		if (mCallStatusListener != null) {
			Log.i("call_", "mCallStatusListener.sipLost();");
			mCallStatusListener.sipLost();
		}
	}

	public static void setEchoOn(Context context, boolean isEchoOn) {
		VoipManager.setEchoOn(context, isEchoOn);
	}

	public static boolean isEchoOn(Context context) {
		return VoipManager.isEchoOn(context);
	}

	public static final int AUDIO_QUALITY_STANDARD = 0;
	public static final int AUDIO_QUALITY_HIGH = 1;

	public static int getAudioQuality(Context context) {
		return VoipManager.getAudioQuality(context);
	}

	public static void setAudioQuality(Context context, int quality) {
		VoipManager.setAudioQuality(context, quality);
	}

	public static AgcMode getAgcMode(Context context) {
		int mode = VoipManager.getAgcMode(context);
		// A 0 from VoipManager means off, and other values map back through getAgcMode.
		return mode == 0 ? AgcMode.CLOSE : AgcMode.getAgcMode(mode);
	}

	public static void setAgcMode(Context context, AgcMode agcMode) {
		// CLOSE is sent as 0, not as its getValue of 1.
		VoipManager.setAgcMode(context, agcMode == AgcMode.CLOSE ? 0 : agcMode.getValue());
	}

	public static enum AgcMode {
		CLOSE, SMALL, MIDDLE, LARGE;
		public int getValue() {
			// Powers of two by position: CLOSE 1, SMALL 2, MIDDLE 4, LARGE 8.
			return (int) Math.pow(2, ordinal());
		}

		public static AgcMode getAgcMode(int value) {
			// Truncated base-2 log used as an index, so 4 gives 2 (MIDDLE) and 6 also gives 2.
			// Values of 16 and up run past LARGE, and 0 has no index, which is why the outer
			// getAgcMode handles 0 first.
			return values()[(int) (Math.log(value) / Math.log(2))];
		}

	}

}
