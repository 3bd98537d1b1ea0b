/*
 * Static hub for calling. It holds one voice call module and one video call module, forwards app
 * lifecycle and login events to whichever modules are set, and tracks the call service that is
 * active now. init and initVideo must run before forwarding does anything; until then each forward
 * is skipped. setCallService records the active service and tells every registered listener
 * whether a call began (non-null) or ended (null), and isCalling and mainActivityOnResume read
 * that same service.
 */
package net.ot24.et.logic.call.voip;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.call.service.code.CallModule;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.D;

public class EtVoip {
	
	/**
	 * Called from setCallService: onCallBegin for a non-null service, onCallEnd for null.
	 */
	public interface CallCycleListener {
	    /** called when a call service is set. */
	    void onCallBegin();
	    void onCallEnd();
	}
	
	/**
	 * Events that selfCallModuleBroadcast routes to the voice module only.
	 */
	public enum SelfCallModuleWhat{
		receiveSipCalledAnswered,  // ***接听
		receiveSip8001in,  // ***优先回拨呼入
		receiveSipLost  // ***掉线
	}
	/**
	 * Passes a SIP response text to the voice module; it is dropped when no voice module is set.
	 */
	public static void sipResp(String json){
		if(mCall != null)mCall.sipResp(json);
	}
	
	public enum EtCallLogType {system,db}
    /**
     * Voice module set by init. Some forwards go to it alone, others also go to mVideoCall.
     */
    private static CallModule mCall;
    private static CallModule mVideoCall;
    private static EtCallLogType mEtCallLogType;
    /**
     * Service of the current call, or null when there is none; it is only set through
     * setCallService.
     */
    private static CallBaseService sNowCallBaseService;
    private static boolean  mCalling = false;
    
    public static void init(CallModule call, EtCallLogType calllogType){
    	mCall = call;
    	mEtCallLogType = calllogType;
    }
    
    public static CallModule getCallModule(){
    	return mCall;
    }
    public static EtCallLogType getCallLogType(){
    	return mEtCallLogType;
    }
    
    public static void initVideo(CallModule call){
    	mVideoCall = call;
    }
    public static CallModule getVideoCallModule(){
    	return mVideoCall;
    }

    public static void mainActivityOnCreate(Activity mainActivity) {
    	if(mCall != null)mCall.mainActivityOnCreate(mainActivity);
    	if(mVideoCall != null)mVideoCall.mainActivityOnCreate(mainActivity);
    }
   /**
    * The && conditions are evaluated left to right, so getCallService() is only dereferenced after
    * isCalling() has confirmed it is non-null.
    */
   public static void mainActivityOnResume() {
    	// 停掉存活超过5秒的pstn呼叫
		if ( EtVoip.isCalling() 
		&& EtVoip.getCallService().getPstnSip() == CallBaseService.EtCallPstnSip.pstn 
		&& EtVoip.getCallService().getSurvivalTime() > 5000) { 
			EtVoip.getCallService().serviceStop();
		}
    }
    public static void mainActivityOnDestory() {
    	if(mCall != null)mCall.mainActivityOnDestory();
    	if(mVideoCall != null)mVideoCall.mainActivityOnDestory();
    }
    
    public static void loginSuccess(N2D_User user){
    	if(mCall != null)mCall.loginSuccess(user);
    	if(mVideoCall != null)mVideoCall.loginSuccess(user);
    }
    public static void logout(){
    	if(mCall != null)mCall.logout();
    	if(mVideoCall != null)mVideoCall.logout();
    }
    public static void sipOut(){
    	// Only the voice module receives sipOut; the video module is not told.
    	if(mCall != null)mCall.sipOut();
    }
    public static void setSipCallEnabled(boolean enabled){
    	if(mCall != null)mCall.setSipCallEnabled(enabled);
    	if(mVideoCall != null)mVideoCall.setSipCallEnabled(enabled);
    }
    public static void selfCallModuleBroadcast(SelfCallModuleWhat what){
    	// Nothing happens without a voice module, and the video module never receives these
    	// events.
    	if(mCall == null)return;
    	switch(what){
    	case receiveSipCalledAnswered: mCall.receiveSipCalledAnswered(); break;
    	case receiveSip8001in: mCall.receiveSip8001in(); break;
    	case receiveSipLost: mCall.receiveSipLost(); break;
    	}
    }
    public static boolean isCalling(){
    	// Returns false both when no service is set and when the set service reports it is not
    	// calling.
    	return (sNowCallBaseService != null && sNowCallBaseService.isCalling());
    }
    
    
    /*=================================其他模块主动呼出入===================================*/
    public static void setCallService(CallBaseService nowCallBaseService){
    	System.out.println(D.m(1) + "----");
    	// Passing null marks the end of a call, and listeners get onCallEnd.
    	sNowCallBaseService = nowCallBaseService;
    	notifyListeners(nowCallBaseService);
    }
    public static CallBaseService getCallService(){
    	return sNowCallBaseService;
    }
    /*************************回调接口**********************/
    private static Set<CallCycleListener> linteners = new HashSet<CallCycleListener>();
    /**
     * A listener must not add or remove listeners from inside its callback, because changing the
     * HashSet during this loop makes its iterator fail.
     */
    private static void notifyListeners(CallBaseService nowCallBaseService) {
		if( linteners.size() > 0 ){
			for(CallCycleListener l : linteners){
				if(nowCallBaseService == null)
					l.onCallEnd();
				else
					l.onCallBegin();
			}
		}
	}
    public static void addCallCycleListener(CallCycleListener callCycleListener) {
		linteners.add(callCycleListener);
	}
    public static void removeCallCycleListener(CallCycleListener callCycleListener){
		linteners.remove(callCycleListener);
	}
}
