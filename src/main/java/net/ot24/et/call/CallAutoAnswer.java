/*
 * Listens for an incoming call for a limited time and answers it automatically once it rings.
 * listenAndAnswer starts a timeout on mHandler and registers a PHONE_STATE receiver. When the
 * phone rings, the receiver cancels the timeout and schedules answerRunnable after a delay set by
 * the stored answer mode: 70 ms for "quick", 1700 ms otherwise. answerRunnable unregisters the
 * receiver and has CallAnswerer try several answering routes in turn. One instance, built on the
 * application context, holds the receiver, both handlers and the listener that all these paths
 * share.
 */
package net.ot24.et.call;

import android.annotation.TargetApi;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.ot24.et.db.EtSetting;
import net.ot24.util.Contract;
import net.ot24.et.utils.D;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;

/**
 * Class: CallAutoAnswer <br/>
 * Description: 回拨自动接听<br/>
 *(1)注册电话状态改变广播 android.intent.action.PHONE_STATE<br/>
 *(2)listenAndAnswer 在指定的时间内监听来电，响铃后自动接听<br/>
 *(3)电话回到空闲状态或监听超时后注销监听<br/>
 *(4)接听延时分正常模式和快速模式<br/>
 */
public class CallAutoAnswer {
    final static String CALLINTENT = "android.intent.action.PHONE_STATE";
    private Context mContext;
    private AutoAnswerListener mAutoAnswerListener;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the instance, so
     * getInstance must first run on a looper thread, normally the main one, or construction fails.
     */
    private Handler mHandler = new Handler();
    private Handler answerHandle = new Handler();
    final static int ANSWERCOUNTMAX = 1;
    private String callAnswerMode  = EtSetting.getCallAnswerMode();
    final static int ANSWER_DURATION_NORMAL= 1700;//正常
    final static int ANSWER_DURATION_QUICK= 70;//快速
    private int callAnswerDuration=ANSWER_DURATION_NORMAL;
    private CallListener mCallListener;
    private static CallAutoAnswer autoAnswer;

    /**
     * 在指定的时间内监听是否有来电，如果有则接听
     *
     * @param listener
     * @param seconds 监听时长（秒）
     */
    public void listenAndAnswer(AutoAnswerListener listener, int seconds) {
        // The listener is required because timeOutRunnable calls it without a null check.
        Contract.require(listener != null, "listener == null");
        mAutoAnswerListener = listener;
        // Dropping any pending timeout first means a repeated call restarts the window instead of
        // arming a second timer; seconds is converted to milliseconds, e.g. 30 becomes 30000.
        mHandler.removeCallbacks(timeOutRunnable);
        mHandler.postDelayed(timeOutRunnable, seconds * 1000);
        // The receiver is registered after the timer, and registerCallListener removes any old
        // receiver first, so repeated calls leave exactly one receiver.
        registerCallListener();
    }

    /**
     * 去除电话监听
     */
    public void removeListen() {
        // Passing null clears every callback and message on mHandler, which includes the pending
        // timeout.
        mHandler.removeCallbacksAndMessages(null);
        unRegisterCallListener();
    }

    private void registerCallListener() {
        unRegisterCallListener();
        if (mCallListener == null) {      //注册通话广播
            mCallListener = new CallListener();
            mContext.registerReceiver(mCallListener, new IntentFilter(CALLINTENT));
        }
    }

    /**
     * This can be reached from removeListen, the timeout, the receiver and answerRunnable. Setting
     * the field to null after unregistering turns later calls into no-ops, since unregistering a
     * receiver that is no longer registered throws.
     */
    private synchronized void unRegisterCallListener() {
        if (mCallListener != null) {
            mContext.unregisterReceiver(mCallListener);
            mCallListener = null;
        }
    }

    private CallAutoAnswer(Context context) {
        // Keeping only the application context stops the singleton from holding an Activity, and
        // lets the receiver registered on it outlive any one screen.
        mContext = context.getApplicationContext();

    }

    /**
     * Only the first caller's context is used; contexts passed on later calls are ignored.
     */
    public static synchronized CallAutoAnswer getInstance(Context context) {
        if (autoAnswer == null) {
            autoAnswer = new CallAutoAnswer(context);
        }
        return autoAnswer;
    }
    /**
     * Fires when no ring arrives within the listening window; the RINGING branch cancels it.
     */
    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            unRegisterCallListener();
            mAutoAnswerListener.onListenTimeOut();
        }
    };

    /**
     * Unregistering before answering means the OFFHOOK and IDLE broadcasts that follow this answer
     * are not seen, so for an answered call the listener hears onCallAnswered from
     * answerIncomingCall rather than from the IDLE branch.
     */
    private void answerWhenRinging() {
        unRegisterCallListener();
        answerIncomingCall();
    }


    private void answerIncomingCall() {
        if (mCallAnswerer == null) {
            mCallAnswerer = new CallAnswerer();
        }
        mCallAnswerer.answer();
        if (mAutoAnswerListener != null) {
            mAutoAnswerListener.onCallAnswered();
        }
    }

    /**
     * Created on the first answer and reused for later ones.
     */
    CallAnswerer mCallAnswerer;

    /**
     * Class: AutoAnswerListener <br/>
     * Description: 自动接听监听
     *
     */
    public interface AutoAnswerListener {
        void onListenTimeOut();

        void onCallAnswered();
    }

    class CallListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read from TelephonyManager at the time of each broadcast, not from the
            // intent extras.
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            Log.i("see", "电话状态是" + tm.getCallState());
            switch (tm.getCallState()) { // 获取电话通讯服务的状态
                case TelephonyManager.CALL_STATE_RINGING: // 电话处于响铃状态
                    // The mode is read again on each ring, so a change to the setting applies
                    // without a new instance.
                    if (Strings.equals("quick", EtSetting.getCallAnswerMode())) {
                        callAnswerDuration = ANSWER_DURATION_QUICK;//快速
                    } else {
                        callAnswerDuration = ANSWER_DURATION_NORMAL;//正常
                    }
                    Log.i("see", "通话监听响铃了？?");
                    // The timeout is cancelled so a ring inside the window cannot also report a
                    // timeout. Removing an earlier answerRunnable makes repeated RINGING
                    // broadcasts push the answer back instead of queuing a second one: in normal
                    // mode, a ring at 0 ms answers at 1700 ms, and another ring at 500 ms moves
                    // the answer to 2200 ms.
                    mHandler.removeCallbacks(timeOutRunnable);
                    answerHandle.removeCallbacks(answerRunnable);
                    answerHandle.postDelayed(answerRunnable, callAnswerDuration);//发出响铃广播之后过多少时间接听
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 电话处于摘机状态
                    Log.i("see", "通话监听运作了？?");
                    break;
                case TelephonyManager.CALL_STATE_IDLE: // 电话处于空闲状态
                    // Reaching IDLE before the delay ends, for example when the caller hangs up,
                    // cancels the scheduled answer. The listener still gets onCallAnswered, the
                    // same callback as a real answer.
                    answerHandle.removeCallbacks(answerRunnable);
                    unRegisterCallListener();
                    if (mAutoAnswerListener != null) {
                        mAutoAnswerListener.onCallAnswered();
                        Log.i("see", "通话监听挂断了？?");
                    }
                    break;
                default:
                    break;
            }
        }

    }

    Runnable answerRunnable = new Runnable() {
        @Override
        public void run() {
            answerWhenRinging();
        }
    };

    class CallAnswerer {
        public void answer() {
            D.i("Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
            Log.i("see", "Build.VERSION.SDK_IN :" + Build.VERSION.SDK_INT);
            // Below API level 9 the reflective TelephonyManager route is tried first, with
            // onHandleIntent as its fallback.
            if (Build.VERSION.SDK_INT < 9) {
                try {
                    tryAnswer();
                } catch (Exception e) {
                    onHandleIntent();
                }
            }
            onHandleIntent();

        }

        /**
         * Each route is tried only if the one before it threw, and each checks again that the
         * phone is still ringing, so a call already picked up is not answered twice. If all three
         * throw, the user is asked by Toast to answer by hand.
         */
        protected void onHandleIntent() {
            Log.i("see", "onHandleIntent");
            try {
                if (isRingStatus()) {
                    Log.i("see", "answerRingingCall");
                    answerRingingCall();
                }
            } catch (Exception e) {
                try {
                    if (isRingStatus()) {
                        Log.i("see", "answerPhoneHeadsethook");
                        answerPhoneHeadsethook();
                    }
                } catch (Exception e1) {
                    try {
                        if (isRingStatus()) {
                            Log.i("see", "answer");
                            this.answers();
                        }
                    } catch (Exception e2) {
                        Toast.makeText(mContext, "您的手机不能自动接听，请您手动接听", 3000).show();
                    }
                }

            }
        }

        /**
         * Reads the state through Runtimes.getContext() rather than mContext.
         */
        private boolean isRingStatus() {
            return getCallState() == TelephonyManager.CALL_STATE_RINGING;
        }

        /**
         * Injects a touch-down and touch-up pair at fixed screen coordinates through
         * Instrumentation.
         */
        private void answers() throws Exception {
            Instrumentation inst = new Instrumentation();
            inst.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN, 40, 230, 0));
            inst.sendPointerSync(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, 40, 230, 0));
        }

        /**
         * Sends headset-hook key down and key up as ordered broadcasts, limited to receivers
         * holding CALL_PRIVILEGED.
         */
        private void answerPhoneHeadsethook() throws Exception {
            Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
            buttonDown.putExtra(
                    Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_HEADSETHOOK));
            mContext.sendOrderedBroadcast(buttonDown,
                    "android.permission.CALL_PRIVILEGED");
            Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
            buttonUp.putExtra(
                    Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_HEADSETHOOK));
            mContext.sendOrderedBroadcast(buttonUp,
                    "android.permission.CALL_PRIVILEGED");
        }

        /**
         * Announces a wired headset being plugged in (state 1), sends the hook key press, then
         * announces it unplugged (state 0). FLAG_RECEIVER_REGISTERED_ONLY keeps the plug
         * broadcasts to receivers registered at runtime.
         */
        private void answerRingingCall() throws Exception {
            Intent headSetUnPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG);
            headSetUnPluggedintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headSetUnPluggedintent.putExtra("state", 1);
            headSetUnPluggedintent.putExtra("microphone", 1);
            headSetUnPluggedintent.putExtra("name", "Headset");
            mContext.sendOrderedBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");

            Intent buttonDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
            buttonDown.putExtra(
                    Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(KeyEvent.ACTION_DOWN,
                            KeyEvent.KEYCODE_HEADSETHOOK));
            mContext.sendOrderedBroadcast(buttonDown,
                    "android.permission.CALL_PRIVILEGED");
            Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
            buttonUp.putExtra(
                    Intent.EXTRA_KEY_EVENT,
                    new KeyEvent(KeyEvent.ACTION_UP,
                            KeyEvent.KEYCODE_HEADSETHOOK));
            mContext.sendOrderedBroadcast(buttonUp,
                    "android.permission.CALL_PRIVILEGED");

            Intent smsHeadSetPluggedIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
            smsHeadSetPluggedIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            smsHeadSetPluggedIntent.putExtra("state", 0);
            smsHeadSetPluggedIntent.putExtra("microphone", 1);
            smsHeadSetPluggedIntent.putExtra("name", "Headset");
            mContext.sendOrderedBroadcast(smsHeadSetPluggedIntent, "android.permission.CALL_PRIVILEGED");
        }

        @TargetApi(Build.VERSION_CODES.ECLAIR)
        boolean isWiredHeadsetOn() {
            AudioManager audios = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            return audios.isWiredHeadsetOn();
        }

        void answerPhoneDirect(Context paramContext) {
            int callstate = getCallState();// 这里验证是否是响铃状态
            if (callstate == TelephonyManager.CALL_STATE_RINGING) {
                sendKeycode(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                sendKeycode(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
            }
        }

        /**
         * 通过模拟耳机按键方式接听电话
         */
        void answerPhoneHeadsethook(Context paramContext) {
            try {

                // 模拟插入headset
                Intent localIntent2 = new Intent("android.intent.action.HEADSET_PLUG");
                localIntent2.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                localIntent2.putExtra("state", 1);
                localIntent2.putExtra("microphone", 1);
                localIntent2.putExtra("name", "Headset");
                mContext.sendOrderedBroadcast(localIntent2, "android.permission.CALL_PRIVILEGED");

                int callstate = getCallState();// 这里验证是否是响铃状态
                if (callstate == TelephonyManager.CALL_STATE_RINGING) {
                    sendKeycode(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                    sendKeycode(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                }

                // 接听后断开模拟的headset
                Intent localIntent3 = new Intent("android.intent.action.HEADSET_PLUG");
                localIntent3.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                localIntent3.putExtra("state", 0);
                localIntent3.putExtra("microphone", 1);
                localIntent3.putExtra("name", "Headset");
                mContext.sendOrderedBroadcast(localIntent3, "android.permission.CALL_PRIVILEGED");
            } catch (Exception localException2) {
                Exceptions.ignore(localException2);
            }
        }

        private void sendKeycode(int action, int keycode) {
            Intent localIntent1 = new Intent("android.intent.action.MEDIA_BUTTON");
            KeyEvent localKeyEvent = new KeyEvent(SystemClock.uptimeMillis(), 0, action, keycode, 0, 0, 0, 226, 8);

            localIntent1.putExtra("android.intent.extra.KEY_EVENT", localKeyEvent);

            mContext.sendOrderedBroadcast(localIntent1, "android.permission.CALL_PRIVILEGED");
        }

        private int getCallState() {
            TelephonyManager mTelephonyMgr = (TelephonyManager) Runtimes.getContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            return mTelephonyMgr.getCallState();
        }

        /**
         * Calls the hidden getITelephony on TelephonyManager and then answerRingingCall on the
         * object it returns. A missing method or denied access throws one of the declared
         * exceptions, which answer() catches before falling back.
         */
        void tryAnswer() throws SecurityException, NoSuchMethodException, IllegalArgumentException,
                IllegalAccessException, InvocationTargetException {
            TelephonyManager localTelephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Method localMethod1 = localTelephonyManager.getClass().getDeclaredMethod("getITelephony");
            localMethod1.setAccessible(true);
            Object localObject1 = localMethod1.invoke(localTelephonyManager);
            Method localMethod2 = localObject1.getClass().getMethod("answerRingingCall");
            localMethod2.setAccessible(true);
            localMethod2.invoke(localObject1);

        }
    }


}
