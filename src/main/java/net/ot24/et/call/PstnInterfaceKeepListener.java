/*
 * Keeps a phone-state receiver registered around an outgoing PSTN call and reports ringing or the
 * end of the call to one ShowInterfaceListener. pstnCallBegin stores the listener, registers the
 * receiver once and starts a 30-second timeout on a main-thread Handler. The timeout,
 * pstnCallFail, callServiceONDestory and the idle or off-hook broadcasts all end in
 * unRegisterCallListener. The volatile mNeedShow flag is set only when the state reads ringing,
 * and it stops the timeout and callServiceONDestory from dropping the receiver while the call is
 * showing.
 */
package net.ot24.et.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import net.ot24.et.EtBuildConfig;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.Runtimes;

/**
 * 我们只监听电话状态,然后告知UI关闭OR打开.
 * 
 * 检测 call状态改变.
 * <p>
 * 如果call结束, 就通知 ShowInterfaceListener.
 */
public class PstnInterfaceKeepListener {
    
    /**
     * Eagerly created singleton, so Runtimes.getContext() must already return a context when this
     * class is first loaded.
     */
    private static  PstnInterfaceKeepListener pstnInterfaceKeepListener = new PstnInterfaceKeepListener();
    
    private Context mContext;
    
    private final static int WAIT_TIME = 30*1000; //30s
    
    /**
     * Main looper, so the timeout runnable runs on the UI thread whichever thread calls
     * pstnCallBegin.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    
    private CallListener mCallListener ;
    
    /**
     * True from a ringing broadcast until the next idle or off-hook one. While it is true, the
     * timeout and callServiceONDestory leave the receiver registered.
     */
    private volatile boolean mNeedShow = false;
    
    private PstnInterfaceKeepListener(){
        this.mContext = Runtimes.getContext().getApplicationContext();
    }
    
    public static PstnInterfaceKeepListener getInstance(){
        return pstnInterfaceKeepListener;
    }
    
    public void pstnCallBegin(ShowInterfaceListener showInterfaceListener){
        mNeedShow = false;
        this.mShowInterfaceListener = showInterfaceListener;
        // At most one receiver is registered at a time. A second begin before cleanup reuses it,
        // only replacing the listener and restarting the 30-second window.
        if(mCallListener ==null){
            mCallListener = new CallListener();
            IntentFilter callfilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            mContext.registerReceiver(mCallListener, callfilter);
        }
        // 不管对错,移除.
        mHandler.removeCallbacks(unRegisterRunnable);
        //无论如何,30s后 移除监听
        mHandler.postDelayed(unRegisterRunnable, WAIT_TIME);
    }
    
    /**
     * Does nothing once ringing has been seen, so in that case the receiver stays registered after
     * the service goes away, until an idle or off-hook broadcast removes it.
     */
    public void callServiceONDestory(){
        // clear data and listener.
        if(!mNeedShow){
            mHandler.removeCallbacks(unRegisterRunnable);
            unRegisterCallListener();
            mNeedShow = false;
        }
    }
    
    public void pstnCallFail(){
        //移除监听
        mHandler.removeCallbacks(unRegisterRunnable);
        unRegisterCallListener();
    }
    
    private Runnable unRegisterRunnable = new Runnable() {
        public void run() {
            //检测是否正在通话,如果有证明发起成功,不移除监听.
            if(!mNeedShow){
                unRegisterCallListener();
            }
        }
    };
    
    /**
     * Synchronized, with a null check, so the timeout, failure, destroy and broadcast paths
     * together unregister at most once. Unregistering a receiver twice would throw
     * IllegalArgumentException.
     */
    private synchronized void unRegisterCallListener(){
        if(mCallListener!=null){
            mContext.unregisterReceiver(mCallListener);
            mCallListener = null;
        }
    }
    
    class CallListener extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // For this channel value, exceptions from handling propagate out of onReceive. For any
            // other channel they go to Exceptions.ignore.
            if("1000".equals(EtBuildConfig.CHANNEL)){
                callListenerReceiveOne(context, context);
            }else{
                try{
                    callListenerReceiveOne(context, context);
                }catch(Exception e){
                    Exceptions.ignore(e);
                }
            }
        }
    }
    
    /**
     * Both parameters are unused. The state is read from TelephonyManager through the application
     * context, so the broadcast's extras are never looked at.
     */
    private void callListenerReceiveOne(Context context,Context mContext2){
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        switch(manager.getCallState()){
            case TelephonyManager.CALL_STATE_RINGING:  // 来电
                mNeedShow = true;
                if(mShowInterfaceListener!=null){
                    mShowInterfaceListener.onCallRinging();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:  // 空闲后.
                if(mShowInterfaceListener!=null){
                    mShowInterfaceListener.onCallIdle();
                }
                mNeedShow = false;
                unRegisterCallListener();
                break;
            // Off-hook is treated like idle: the listener gets onCallIdle, the flag is cleared and
            // the receiver is removed.
            case TelephonyManager.CALL_STATE_OFFHOOK:  // 拨打时.
                if(mShowInterfaceListener!=null){
                    mShowInterfaceListener.onCallIdle();
                }
                mNeedShow = false;
                unRegisterCallListener();
                break;
        }
    }

    public static interface ShowInterfaceListener{
        public void onCallRinging();
        public void onCallIdle();
    }
    ShowInterfaceListener mShowInterfaceListener;
}
