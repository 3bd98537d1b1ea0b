/*
 * CallModule implementation in which PSTN calls run as a CallPstnTask, retried once when the
 * server answers with code 1102. Server replies come back as "status|key=value;..." strings
 * through sipResp, which turns them into success or error events on the stored CallStatusListener.
 * SIP call methods mostly record state or log. canMakeSipCall polls on a Handler and reports
 * failure after its poll budget runs out. callEnd cancels running tasks and drops the listener, so
 * later callbacks find it null and are ignored. The AgcMode, audio and echo statics are fixed
 * defaults.
 */
package net.ot24.et.logic.call.service.code;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.LinkedHashMap;

import net.ot24.et.Et;
import net.ot24.et.etinterface.EtLog;
import net.ot24.et.hardware.Speak;
import net.ot24.et.log.LogDebug;
import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.call.entity.SipPushAccount;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.CallPstnTask;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;

public class SelfCallNewModule extends CallModule {
	/**
	 * Cancelled and cleared by calcleOldCallTask before each new call and in callEnd.
	 */
	CallPstnTask mCallPstnTask;

	/**
	 * Bound to the looper of the thread that builds this module; it runs both polling loops.
	 */
	Handler mHander = new Handler();

	private Activity mainActivity;

	@Override
	public void mainActivityOnCreate(Activity mainActivity) {
		this.mainActivity = mainActivity;
		LogDebug.log(LogDebug.LogType.Call, "mainActivityOnCreate");
		N2D_User.getFromDB();
	}

	public void mainActivityOnDestory() {
		mainActivity = null;
	}

	@Override
	public void loginSuccess(N2D_User user) {
		LogDebug.log(LogDebug.LogType.Call, "loginSuccess");
	}

	UserGetTask userGetTask;
	protected CallBaseService.CallStatusListener mCallStatusListener;
	private CallBaseService callService;
	/**
	 * Shared by every InitRunnable, so all retries together get one budget.
	 */
	int initCount = 0;

	/**
	 * Written by startSipCall and read by sip_A_BRing; the PSTN methods use their own local
	 * variable.
	 */
	String callType = "single";
	@Override
	public void callBegin(CallBaseService callBaseService) {
		this.callService = callBaseService;

	}

	/**
	 * Only tasks that are still running are cancelled and cleared; a finished task keeps its
	 * reference until it is replaced.
	 */
	protected void calcleOldCallTask() {
		if (mCallPstnTask != null && mCallPstnTask.isRunning()) {
			mCallPstnTask.cancel(true);
			mCallPstnTask = null;
		}
		if (userGetTask != null && userGetTask.isRunning()) {
			userGetTask.cancel(true);
			userGetTask = null;
		}
	}

	/**
	 * Clearing mCallStatusListener makes the null checks in late task callbacks and in sipResp
	 * drop their reports.
	 */
	public void callEnd() {
		calcleOldCallTask();
		callService = null;
		mCallStatusListener = null;
		D.e("木的callVoip");
	}

	public boolean makeBeCallIsWait() {
		D.e("木的callVoip");
		return true;
	}

	@Override
	public void logout() {

	}

	public void answer() {
		D.e("木的callVoip");
	}

	boolean needHandUp = false;

	public void hangUp(boolean becallReject) {
		D.e("木的callVoip");
	}

	@Override
	public void setSipCallEnabled(boolean sipCallEnabled) {

	}

	/**
	 * Returns true whatever Speak.setSpeak does.
	 */
	@Override
	public boolean setSpeaker(boolean isOut) {
		Speak.setSpeak(Runtimes.getContext(), isOut);
		return true;
	}

	@Override
	public void sendDTMF(char digit) {
		D.e("木的callVoip");
	}

	@Override
	public void canMakeSipCall(N2D_User user, LinkedHashMap<String, CallingPeople> callingPhones, CallBaseService.CanMakeXXCallListener canMakeXXCallListener) {
		// Each call replaces the shared poller, whose counter starts again at zero.
		isSipRegister = new IsSipRegister(canMakeXXCallListener);
		mHander.postDelayed(isSipRegister, sipCheckTime);
	}

	@Override
	public void canMakePstnCall(N2D_User user, LinkedHashMap<String, CallingPeople> callingPhones, CallBaseService.CanMakeXXCallListener canMakeXXCallListener) {
		// Needs a non-null user; a null or empty phone fails at once.
		if (Strings.notEmpty(user.getPhone())) {
			canMakeXXCallListener.ok();
		} else {
			canMakeXXCallListener.fail();

		}

	}
	

	@Override
	public void startSipCall(final N2D_User user, final LinkedHashMap<String, CallingPeople> callingPhones, String callfrom, CallBaseService.CallStatusListener callStatusListener) {
		// Only cancels old tasks and records the listener and call type; nothing is dialled here.
		calcleOldCallTask();
		mCallStatusListener = callStatusListener;
		if (callingPhones.size() > 1) {
			callType = "multi";
		} else {
			callType = "single";
		}
	}

	/**
	 * Example: "200|feename=Basic;rate=0.1;state=1;" yields packageName "Basic" and rate 0.1 for
	 * onVerificationNumberSuccess. A reply with no "|" makes substring(0, -1) throw, a reply
	 * without rate makes parseDouble("") throw, and both land in the catch below.
	 */
	public void sipResp(String resp) {

		try {
			// 格式: 状态码|feename=...;rate=...;state=...;
			D.i("sipResp:" + resp);
			LogDebug.log(LogDebug.LogType.Call, "sipResp:" + resp);
			int sindex = resp.indexOf("|");
			String status = resp.substring(0, sindex);
			String rep = resp.substring(sindex + 1, resp.length());
			if ("200".equals(status)) {
				String[] args = rep.split(";");
				String packageName = "";
				String rate = "";
				for (String arg : args) {
					if (arg.trim().equals("")) {
						continue;
					}
					// The "=" must come after at least one character, so "=x" is skipped. "rate="
					// splits to a single element and item[1] throws into the catch.
					if (arg.indexOf("=") > 0) {
						String[] item = arg.split("=");
						if ("feename".equals(item[0])) {
							packageName = item[1];
						} else if ("state".equals(item[0])) {
						} else if ("rate".equals(item[0])) {
							rate = item[1];
						}
					}

				}
				if (mCallStatusListener != null) {
					mCallStatusListener.onVerificationNumberSuccess(packageName, Double.parseDouble(rate));
				}
			} else {
				if (mCallStatusListener != null) {
					// Set before onError so receiveSipLost stays silent for a call that already
					// failed.
					receiveErrEd=true;
					mCallStatusListener.onError("0000", "呼叫失败", rep + "");
				}
			}

		} catch (Exception e) {
			if(mCallStatusListener!=null){
				receiveErrEd=true;
				mCallStatusListener.onError("0000", Runtimes.getContext().getString(EtR.getStringId("selfcall_error")), resp+"");
			} else {
				// With no listener to tell, the error goes to the user as a dialog.
				Et.QDialog.show(0, new MyDialog(Runtimes.getContext(), true).setTitle(Runtimes.getContext().getString(EtR.getStringId("selfcall_error"))).setMessage(resp+"")
						.createInfoDialog());
			}
		}
	}

	public void sip_A_BRing() {
		// Multi-party calls go to receiveSip8001in, which here only logs.
		if (callType.equals("multi")) {
			receiveSip8001in();
		} else {
			if (mCallStatusListener != null) {
				mCallStatusListener.onCallerAnswered();
			} else {
				D.t(Runtimes.getContext(), "konk");
			}
		}
	}

	@Override
	public void startPstnCall(final N2D_User user, final LinkedHashMap<String, CallingPeople> callingPhones, final String callfrom, final CallBaseService.CallStatusListener callStatusListener) {
		String callType = "single";
		if (callingPhones.size() > 1) {
			callType = "multi";
		}
		calcleOldCallTask();
		mCallStatusListener = callStatusListener;
		// The listener reads the mCallStatusListener field when each callback fires, not the
		// argument, so a callEnd in between silences it.
		mCallPstnTask = (CallPstnTask) new CallPstnTask(Runtimes.getContext(), 0, callingPhones, callType, callfrom).execute(new CallPstnTask.NetListener() {

			@Override
			public void onSuccess(String packageName, double rate) {
				if (mCallStatusListener != null) {
					mCallStatusListener.onVerificationNumberSuccess(packageName, rate);
				}
			}

			@Override
			public void onError(String code, String title, String msg) {
				// The retry sets bal_check to "1" first. callAgain's onError does not retry again,
				// so there is at most one extra attempt per call.
				if (Strings.equals("1102", code)) {
					LogicSetting.setBal_check("1");
					callAgain(callingPhones, callfrom, mCallStatusListener); // 再次呼叫
				} else {
					if (mCallStatusListener != null) {
						mCallStatusListener.onError(code, title, msg);
					}
				}
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onAsk() {
				if (mCallStatusListener != null) {
					mCallStatusListener.onAskUseWallet();
					// bal_check is reset only when a listener is present to be asked.
					LogicSetting.setBal_check("0");
				}
			}
		});
	}

	// 再次呼叫
	protected void callAgain(final LinkedHashMap<String, CallingPeople> callingPhones, final String callfrom, final CallBaseService.CallStatusListener callStatusListener) {
		String callType = "single";
		if (callingPhones.size() > 1) {
			callType = "multi";
		}
		// Overwrites mCallPstnTask without calling calcleOldCallTask.
		mCallPstnTask = (CallPstnTask) new CallPstnTask(Runtimes.getContext(), 0, callingPhones, callType, callfrom).execute(new CallPstnTask.NetListener() {

			@Override
			public void onSuccess(String packageName, double rate) {
				if (mCallStatusListener != null) {
					mCallStatusListener.onVerificationNumberSuccess(packageName, rate);
				}
				// Runs even when the listener has been cleared.
				LogicSetting.setBal_check("0");
			}

			@Override
			public void onError(String code, String title, String msg) {
				if (mCallStatusListener != null) {
					mCallStatusListener.onError(code, title, msg);
				}
			}

			@Override
			public void onCancelled() {
			}

			@Override
			public void onAsk() {
				if (mCallStatusListener != null) {
					mCallStatusListener.onAskUseWallet();
					LogicSetting.setBal_check("0");
				}
			}
		});
	}

	@Override
	public void startSipBeCall(N2D_User user, LinkedHashMap<String, CallingPeople> callingPhones, CallBaseService.CallStatusListener callStatusListener) {
		mCallStatusListener = callStatusListener;
	}

	@Override
	public void checkAccount(final CheckAccountCallBack checkAccountCallBack) {
		// Both error kinds are routed to onError and no dialogs are shown, so every reported error
		// becomes fail(). A cancelled task calls neither ok() nor fail().
		userGetTask = (UserGetTask) new UserGetTask(Runtimes.getContext(), false).setCallBackWhenCommonError(true).setCallBackWhenNetError(true)
				.setShowDialogWhenCommonError(false).setShowDialogWhenNetError(false).execute(new UserGetTask.NetListener() {

					@Override
					public void onSuccess() {
						if (checkAccountCallBack != null) {
							checkAccountCallBack.ok();
						}
					}

					@Override
					public void onError(String code, String title, String msg) {
						if (checkAccountCallBack != null) {
							checkAccountCallBack.fail();
						}
					}

					@Override
					public void onCancelled() {
					}
				});
	}

	/***************************************** 下面是SIP *********************************************/

	class InitRunnable implements Runnable {
		SipPushAccount sipPushAccount;

		InitRunnable(SipPushAccount sipPushAccount) {
			this.sipPushAccount = sipPushAccount;
		}

		@Override
		public void run() {
			initCount++;
			if (mainActivity == null) {
				if (initCount < 10) {
					mHander.postDelayed(new InitRunnable(sipPushAccount), 1000);
				} else {
					Et.Log.log(EtLog.LogAction.info, "0秒主界面都没启动");
				}
			} else {
				LogDebug.log(LogDebug.LogType.Call, "PushManager.startService\n" + sipPushAccount.toString());
			}
		}
	}

	/**
	 * Ignores its argument; subclasses override it to change the poll budget.
	 */
	protected int getSipRegisterdCount(int sipchecktime) {
		return 10;
	}

	public void receiveSip8001in() {
		D.e("木的callVoip");
	}

	public void receiveSipCalledAnswered() {
		if (mCallStatusListener != null) {
			mCallStatusListener.onCalledAnswered();
		} else {
			D.e("木的callService");
		}
	}

	/**
	 * Poll interval in milliseconds for IsSipRegister.
	 */
	static final private int sipCheckTime = 500;

	private class IsSipRegister implements Runnable {
		public IsSipRegister(CallBaseService.CanMakeXXCallListener sipRegisterListener) {
			this.sipRegisterListener = sipRegisterListener;
		}

		int count = 0;
		CallBaseService.CanMakeXXCallListener sipRegisterListener;

		@Override
		public void run() {
			count++;
			if (count > getSipRegisterdCount(sipCheckTime)) {
				LogDebug.log(LogDebug.LogType.Call, "callVoip.isRegisterd()==false");
				sipRegisterListener.fail();
			} else {
				// Reposts the instance currently in the field, so a newer check started by
				// canMakeSipCall takes over this chain.
				mHander.postDelayed(isSipRegister, sipCheckTime);
			}
		}
	}

	private IsSipRegister isSipRegister;

	/**
	 * getValue is 2 to the power of the ordinal: CLOSE 1, SMALL 2, MIDDLE 4, LARGE 8.
	 */
	public enum AgcMode {
		CLOSE, SMALL, MIDDLE, LARGE;

		public int getValue() {
			return (int) Math.pow(2, this.ordinal());
		}

		public static AgcMode getAgcMode(int val) {
			// Takes the base-2 logarithm and truncates it, so 1 gives index 0 (CLOSE). 0 gives
			// Integer.MIN_VALUE and values of 32 or more go past LARGE, and both throw
			// ArrayIndexOutOfBoundsException.
			int v = (int) (Math.log(val) / Math.log(2));
			return AgcMode.values()[v];
		}
	}

	/**
	 * These setters store nothing, and the getters below return fixed values: CLOSE, 0 and false.
	 */
	public static void setAgcMode(Context context, AgcMode agc) {
	}

	public static AgcMode getAgcMode(Context context) {
		return AgcMode.CLOSE;
	}

	public static void setAudioQuality(Context context, int quality) {
	}

	public static int getAudioQuality(Context context) {
		return 0;
	}

	public static boolean isEchoOn(Context context) {
		return false;
	}

	public static void setEchoOn(Context context, boolean on) {
	}

	public void receiveSipLost() {
		Log.i("call_","call_receiveSipLost");
		// A lost SIP connection is reported only if sipResp has not already sent an error.
		if (mCallStatusListener != null&&!receiveErrEd) {
			Log.i("call_","mCallStatusListener.sipLost();");
			mCallStatusListener.sipLost();
		}
	}
	
	/**
	 * Only set to true here; nothing in this class resets it.
	 */
	boolean receiveErrEd=false;
}
