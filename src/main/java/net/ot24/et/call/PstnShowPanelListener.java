/*
 * Watches phone-state broadcasts for one outgoing PSTN call and tells a ShowPanelListener when the
 * phone rings or goes idle. pstnCallBegin registers a single receiver and schedules a 30-second
 * cleanup on the main looper. Broadcasts, pstnCallFail, the timeout and callServiceONDestory all
 * finish in unRegisterCallListener. A ringing state sets mNeedShow, which holds off both the
 * timeout and callServiceONDestory, and an idle state clears it and removes the receiver.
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
 * 如果call结束, 就通知 ShowPanelListener.
 */
public class PstnShowPanelListener {
    
    private static  PstnShowPanelListener pstnShowPanelListener = new PstnShowPanelListener();
    
    private Context mContext;
    
    private final static int WAIT_TIME = 30*1000; //msec = 30s
    
    private Handler mHandler = new Handler(Looper.getMainLooper());
    
    private CallListener mCallListener ;
    
    /**
     * Volatile because the broadcast handler writes it and the Handler runnable and service
     * callers read it.
     */
    private volatile boolean mNeedShow = false;
    
    private PstnShowPanelListener(){
        this.mContext = Runtimes.getContext().getApplicationContext();
    }
    
    public static PstnShowPanelListener getInstance(){
        return pstnShowPanelListener;
    }
    
    public void pstnCallBegin(ShowPanelListener showPanelListener){
        mNeedShow = false;
        this.mShowPanelListener = showPanelListener;
        // Registers only when no receiver exists. Repeated begins only swap the listener and
        // restart the timer.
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
     * Skipped while ringing is flagged, leaving the receiver for the idle broadcast to remove.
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
     * Synchronized, with a null check, so overlapping cleanup paths unregister once. A second
     * unregisterReceiver on the same receiver would throw IllegalArgumentException.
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
            // With this channel value, handler exceptions escape onReceive; otherwise they are
            // passed to Exceptions.ignore.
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
     * The parameters are unused; the call state comes from TelephonyManager via the stored
     * application context.
     */
    private void callListenerReceiveOne(Context context,Context mContext2){
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Off-hook and any other state match no case, so mNeedShow and the receiver stay as they
        // are. Listening then ends through the idle broadcast, the timeout or pstnCallFail.
        switch(manager.getCallState()){
            case TelephonyManager.CALL_STATE_RINGING:  // 来电
                mNeedShow = true;
                if(mShowPanelListener!=null){
                    mShowPanelListener.onCallRinging();
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:  // 空闲后.
                if(mShowPanelListener!=null){
                    mShowPanelListener.onCallIdle();
                }
                mNeedShow = false;
                unRegisterCallListener();
                break;
        }
    }
    
    // 管理UI, hide OR show.
    public static interface ShowPanelListener{
        public void onCallRinging();
        public void onCallIdle();
    }
    ShowPanelListener mShowPanelListener;
}
