/*
 * Abstract call backend that the app drives through the main activity lifecycle, login and logout,
 * the checks before a call, starting SIP or PSTN calls, and in-call actions. The abstract methods
 * must be implemented; the SIP broadcasts, DTMF, video and camera hooks default to doing nothing.
 * Results go back to the caller only through the listener and callback objects passed in. The
 * static nowCallModule field holds one shared instance for the whole process.
 */
package net.ot24.et.logic.call.service.code;

import android.app.Activity;

import java.util.LinkedHashMap;

import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.entity.N2D_User;

public abstract class CallModule {
	/**
	 * Shared, mutable static slot for the active backend; nothing in this class assigns it.
	 */
	public static CallModule nowCallModule;

	public abstract void mainActivityOnCreate(Activity mainActivity);

	public abstract void mainActivityOnDestory();

	public abstract void loginSuccess(N2D_User user);

	public abstract void callBegin(CallBaseService callBaseService);

	public abstract void callEnd();

	public abstract boolean setSpeaker(boolean isSpeaker);

	public abstract boolean makeBeCallIsWait();

	public abstract void setSipCallEnabled(boolean sipCallEnabled);

	public void sipOut() {
	};

	public abstract void logout();

	/** 接听 */
	public abstract void answer();

	/** 挂断 */
	public abstract void hangUp(boolean becallReject);

	/**
	 * Reports through canMakeXXCallListener rather than a return value, so an implementation may
	 * answer later and from a posted task.
	 */
	public abstract void canMakeSipCall(N2D_User user, LinkedHashMap<String, CallingPeople> callingPhones, CallBaseService.CanMakeXXCallListener canMakeXXCallListener);

	public abstract void canMakePstnCall(N2D_User user, LinkedHashMap<String, CallingPeople> callingPhones, CallBaseService.CanMakeXXCallListener canMakeXXCallListener);

	/**
	 * callingPhones is keyed by String and keeps insertion order; more than one entry can mean a
	 * multi-party call.
	 */
	public abstract void startSipCall(N2D_User user, LinkedHashMap<String, CallingPeople> callingPhones, String callfrom, CallBaseService.CallStatusListener callStatusListener);

	public abstract void startPstnCall(N2D_User user, LinkedHashMap<String, CallingPeople> callingPhones, String callfrom, CallBaseService.CallStatusListener callStatusListener);

	public abstract void startSipBeCall(N2D_User user, LinkedHashMap<String, CallingPeople> callingPhones, CallBaseService.CallStatusListener callStatusListener);

	/** EtVoip 转来的 sip 广播, 默认不处理 */
	public void receiveSipCalledAnswered() {
	};

	public void receiveSip8001in() {
	};

	public void receiveSipLost() {
	};

	public void sipResp(String resp) {
	};

	/** 发送dtmf键盘消息 */
	public void sendDTMF(char digit) {
	};

	/** 切换语音视频 */
	public void changeCallTo(CallBaseService.AV av) {
	};

	/** 接受视频邀请 */
	public void acceptVideo() {
	};

	/** 拒绝视频邀请 */
	public void rejectVideo() {
	};

	/** 切换摄像头 */
	public boolean switchCamera() {
		return false;
	};

	/** 视频时只允许语音 */
	public void answerAudioOnly() {
	};

	/** 检查账户, 默认直接回调ok */
	public void checkAccount(CheckAccountCallBack checkAccountCallBack) {
		// The default calls ok() at once on the caller's thread, so subclasses without an account
		// check always pass. A null callback throws NullPointerException here.
		checkAccountCallBack.ok();
	};

	/**
	 * An implementation of checkAccount is expected to call exactly one of these methods.
	 */
	public static interface CheckAccountCallBack {
		void ok();

		void fail();
	}
}
