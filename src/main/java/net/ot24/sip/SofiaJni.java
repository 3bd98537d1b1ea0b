/*
 * Java wrapper over the native SIP library ot24_sofia, loaded when the class initializes. create
 * stores the native context handle in mSofiaCtx, and every later call passes that handle down, so
 * create must come first; destroy releases the handle and resets it to 0. Each native call reports
 * failure with a negative int, which the wrappers turn into a SofiaException naming the call and
 * the code. Events come back through callback, which logs them and hands them to the Listener
 * supplied at construction.
 */
package net.ot24.sip;

import net.ot24.et.log.LogDebug;
import net.ot24.util.Contract;
import net.ot24.util.Strings;

public class SofiaJni {
	
	static {
		try {
			System.loadLibrary("ot24_sofia");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Call state values, numbered 0 to 10 without gaps.
	 */
	public static final int nua_callstate_init = 0;
	public static final int nua_callstate_authenticating = 1;
	public static final int nua_callstate_calling = 2;
	public static final int nua_callstate_proceeding = 3;
	public static final int nua_callstate_completing = 4;
	public static final int nua_callstate_received = 5;
	public static final int nua_callstate_early = 6;
    public static final int nua_callstate_completed = 7;
    public static final int nua_callstate_ready = 8;
	public static final int nua_callstate_terminating = 9;
	public static final int nua_callstate_terminated = 10;
	
	/**
	 * Event values have gaps (1, 5, 6, 7, 10, 23, 29, 31), so they cannot be checked as a range.
	 */
	public static final int nua_i_active = 5;
	public static final int nua_i_invite = 1;
	public static final int nua_i_terminated = 6;
	public static final int nua_i_state = 7;
	public static final int nua_i_options = 10;
	public static final int nua_r_register = 29;
	public static final int nua_r_set_params = 23;
	public static final int nua_r_invite = 31;
	
	public interface Listener {
		void onEvent(int event, int status, String phrase);
	}
	
	Listener mListener = null;
	long mSofiaCtx = 0;
	public SofiaJni(Listener listener){
		super();
		// Null listeners are rejected here, so callback can forward events without a null check.
		Contract.require(listener != null, "listener == null");
		mListener = listener;
	}
	
	public void create(boolean userb, String proxyUri) throws SofiaException{
		Contract.require(Strings.notEmpty(proxyUri), "proxyUri is empty.");
		long ret = createNative(userb, proxyUri);
		// A non-negative result is kept as the context handle; a negative one means the native
		// create failed, and mSofiaCtx stays unchanged.
		if(ret < 0){
			throw new SofiaException("createNative:"+ret);
		}
		mSofiaCtx = ret;
	}
	
	public void run() throws SofiaException{
		Contract.require(mSofiaCtx != 0, "do not call run before create.");
		int ret = runNative(mSofiaCtx);
		if(ret < 0){
			throw new SofiaException("runNative:"+ret);
		}
	}
	
	public void destroy() throws SofiaException{
		if(mSofiaCtx != 0){
			int ret = destroyNative(mSofiaCtx);
			// The handle is cleared before the result is checked, so even a failed destroy drops
			// it, and a second destroy does nothing.
			mSofiaCtx = 0;
			if(ret < 0){
				throw new SofiaException("destroyNative:"+ret);
			}
		}
	}
	
	public void registar(String host, int port, String account, String pswd, int expire) throws SofiaException{
		int ret = regsitarNative(mSofiaCtx, host, port, account, pswd, expire);
		if(ret < 0){
			throw new SofiaException("regsiterNative:"+ret);
		}
	}
	
	public void unregister(){
		// Unlike the other calls, the native result is ignored here, so this method never throws.
		unregisterNative(mSofiaCtx);
	}
	
	public void answer(String sdp) throws SofiaException{
		int ret = answerNative(mSofiaCtx, sdp);
		if(ret < 0){
			throw new SofiaException("answerNative:"+ret);
		}
	}
	
	public void hangup() throws SofiaException{
		int ret = hangupNative(mSofiaCtx);
		if(ret < 0){
			throw new SofiaException("hangupNative:"+ret);
		}
	}
	
	public void cancel() throws SofiaException{
		int ret = cancelNative(mSofiaCtx);
		if(ret < 0){
			throw new SofiaException("cancelNative:"+ret);
		}
	}
	
	public void decline() throws SofiaException{
		int ret = declineNative(mSofiaCtx);
		if(ret < 0){
			throw new SofiaException("declineNative:"+ret);
		}
	}
	
	public void sendDTMF(String key){
		try {
			String dtmf = "Signal=%s\r\n" +
			  "Duration=%d\r\n";
			// For key "5" this builds "Signal=5\r\nDuration=160\r\n" and sends it through info;
			// failures are only printed, not thrown.
			dtmf = String.format(dtmf, key, 160);
			info(dtmf);
		} catch (SofiaException e) {			
			e.printStackTrace();
		}
		
	}
	
	public void info(String dtmf) throws SofiaException{
		int ret = infoNative(mSofiaCtx, dtmf);
		if(ret < 0){
			throw new SofiaException("infoNative:"+ret);
		}
	}
	
	public void invite(String dest, String sdp, String sdpContentType) throws SofiaException{
		int ret = inviteNative(mSofiaCtx, dest, sdp, sdpContentType);
		if(ret < 0){
			throw new SofiaException("inviteNative:"+ret);
		}
	}
	
	public int callback(int event, int status, String phrase){
		LogDebug.log(LogDebug.LogType.Sip, "SofiaJni.callback()\n"+"event:"+event+"\nstatus:"+status+"\ndata:"+phrase);
		// Always returns 0 after forwarding; the listener runs on whatever thread calls this
		// method.
		mListener.onEvent(event, status, phrase);
		return 0;
	}
	
	native long createNative(boolean userb, String proxyUri);
	native int runNative(long sofiaCtx);
	native int destroyNative(long sofiaCtx);
	native int regsitarNative(long sofiaCtx,
			String host, int port, String phone, String pwd, int expire);
	native int unregisterNative(long sofiaCtx);
	native int answerNative(long sofiaCtx, String sdp);
	native int hangupNative(long sofiaCtx);
	native int cancelNative(long sofiaCtx);
	native int declineNative(long sofiaCtx);
	native int infoNative(long sofiaCtx, String content);
	native int inviteNative(long sofiaCtx, String dest, String content, String sdpContentType);
}
