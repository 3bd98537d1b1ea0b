/*
 * Runs one JSON request on an AsyncTask, posting through Session.post and passing the outcome to
 * hooks that subclasses implement. execute(listener) stores the listener, can show a
 * ProgressDialog, and starts the task. doInBackground fills the parameters with initCommonRequest
 * and then initParamsRequest, posts them (repeating while polling), and on an IOException switches
 * the stored request line between "1" and "2" before retrying once. A failure leaves response null
 * with its cause in mE; onPostExecute then picks a dialog hook by exception type, and a success
 * goes to handleResponse. The static sIsblock and sRuningTask are shared by every task, for
 * blocking and for running one instance per subclass at a time.
 */
package net.ot24.et.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.DataFormatException;

import net.ot24.et.Et;
import net.ot24.et.db.EtSetting;
import net.ot24.et.http.Session;
import net.ot24.util.Contract;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.util.Exceptions;
import net.ot24.util.NetUtils;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 协议请求的基类
 */
public abstract class EtTask extends AsyncTask<Void, Void, String> {

    /**
     * Written by doInBackground and read in onPostExecute; null means the request failed and mE
     * holds the cause.
     */
    private JSONObject response;

    /**
     * When true, onPostExecute also calls onError with ERROR_NET_CODE after any failure except a
     * single-task rejection.
     */
    private boolean callBackWhenNetError = false;
    protected boolean showLoadingCancelable = true;
    protected boolean showLoadingOutsideCancelable = false;

    protected boolean showDialogWhenCommonError = true;
    private boolean showDialogWhenNetError = true;
    /**
     * Set in onPreExecute and cleared in onPostExecute; showLoading(listener) only has an effect
     * while it is true.
     */
    private volatile boolean running = false;
    private String changeTimes = "0";
    /**
     * The compression type and key are passed unchanged to every Session.post call; the
     * constructor replaces both defaults.
     */
    Session.ZipType zipType = Session.ZipType.zipLib;
    String base64key = "STUabcdDEFstABCZhijKLMNgQRY789!.PHIJklmOr2345601uvwxyzGVWXefnopq"; //密钥

    String mFriendMD5;
    JSONArray[] mModifyArray;

    /**
     * Forwards to mListener, which execute(listener) requires to be non-null.
     */
    protected void onError(String code, String text, String message) {
        mListener.onError(code, text, message);
    }

    /**
     * 显示错误弹框
     *
     * @param message 错误信息
     */
    public abstract void dialogHttpException(String message);

    /**
     * 显示网络异常弹框
     */
    public abstract void dialogNetException();

    /**
     * 处理协议内错误弹框
     */
    public void dialogDataFormatException() {

    }

    /**
     * 处理到没有网络的异常
     */
    public abstract void dialogNoNetworkException();

    protected ProgressDialog mProcess;
    public NetListener mListener;

    /**
     * 初始所有协议都需要的参数
     */
    public abstract void initCommonRequest(JSONObject param) throws JSONException;

    /**
     * 初始化这个协议的参数
     */
    protected abstract void initParamsRequest(JSONObject param)
            throws JSONException;

    /**
     * 协议请求成功的逻辑
     */
    protected abstract void onSuccess(JSONObject result) throws JSONException;

    private boolean mIsblock = false;

    private boolean mIsSingleTask = false;

    /**
     * True only while this instance has put its class into sRuningTask. Cleanup therefore removes
     * the entry only when this task added it, and leaves an entry owned by another instance of the
     * same class.
     */
    private boolean mHoldsSingleSlot = false;
    private String url;

    private boolean isPollRequest = false;

    private OnPollListener onPollListener;

    private long intervalTime;

    private int pollTimes;

    public EtTask(Context context, String url, boolean showLoading, Session.ZipType zipType, String base64key) {

        this.mContext = context;
        this.url = url;
        this.showLoading = showLoading;
        this.zipType = zipType;
        this.base64key = base64key;
    }

    /**
     * 设置请求的url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 显示加载
     */
    public void showLoading(NetListener listener) {
        // Shows the dialog late for a task that started without one: only while it is running and
        // no dialog has been shown yet. The listener is replaced because the dialog's cancel
        // handler checks it.
        if (isRunning() && showLoading == false) {
            mListener = listener;
            showLoading = true;
            showProcess();
        }
    }

    /**
     * 加载框是否可以被取消
     *
     * @param cancelable true 可以取消
     */
    public EtTask setCancelable(boolean cancelable) {
        this.showLoadingCancelable = cancelable;
        return this;
    }

    /**
     * 加载框外面是否可点击
     *
     * @param canceledOnTouchOutside true 可点击外侧 取消加载框
     */
    public EtTask setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.showLoadingOutsideCancelable = canceledOnTouchOutside;
        return this;
    }

    /**
     * 是否显示进度条
     *
     * @param showLoading ture 显示进度条
     */
    public EtTask setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    /**
     * 设置联网异常时是否回调 onError
     *
     * @param callBackWhenNetError true 回调
     */
    public EtTask setCallBackWhenNetError(boolean callBackWhenNetError) {
        this.callBackWhenNetError = callBackWhenNetError;
        return this;
    }


    /**
     * 设置协议内错误的的解决方式
     */
    public abstract EtTask setCallBackWhenCommonError(boolean callBackWhenCommonError);

    /**
     * 设置通用错误时的解决方式
     */
    public EtTask setShowDialogWhenCommonError(boolean showDialogWhenCommonError) {
        this.showDialogWhenCommonError = showDialogWhenCommonError;
        return this;
    }

    /**
     * 设置网络异常的解决方式
     */
    public EtTask setShowDialogWhenNetError(boolean showDialogWhenNetError) {
        this.showDialogWhenNetError = showDialogWhenNetError;
        return this;
    }

    /**
     * 处理请求返回的响应
     */
    public abstract void handleResponse(JSONObject response) throws JSONException, ParseException;

    public Context mContext;

    /**
     * Contract.require rejects a null listener before anything else happens; the unchecked cast
     * returns the task as whatever type the caller expects.
     */
    public <T> T execute(NetListener listener) {
        Contract.require(listener != null, "listener == null");
        mListener = listener;
        // The dialog is created here on the calling thread, before the background work begins.
        if (showLoading) {
            showProcess();
        }
        execute();
        return (T) this;
    }

    private Exception mE;

    public static final String ERROR_NET_CODE = "-1";
    public static final String ERROR_COMMON_CODE = "-2";
    /**
     * 是否显示加载框
     */
    private boolean showLoading;

    /**
     * 设置是否阻塞前面的回调
     *
     * @param isblock 默认为false 不阻塞 true的话 就显示阻塞
     */
    public EtTask setBlock(boolean isblock) {
        // Writes both the instance flag and the static one. While the static flag is set, other
        // tasks whose own flag is false wait in doInBackground in 500 ms steps, until
        // onPostExecute or onCancelled clears it.
        this.mIsblock = isblock;
        sIsblock = isblock;
        return this;
    }

    private static volatile boolean sIsblock = false;

    /**
     * 设置一个请求是否是已个单例请求.
     *
     * @param isSingleTask true 这个请求是单例请求 直到请求完成前 其他相同请求会被忽略
     */
    public EtTask setSingleTask(boolean isSingleTask) {
        mIsSingleTask = isSingleTask;
        return this;
    }

    /**
     * Keyed by getClass(), so two instances of the same subclass conflict as single tasks, while
     * different subclasses never do.
     */
    private static volatile Set<Class> sRuningTask = new HashSet<Class>();

    @Override
    protected String doInBackground(Void... params) {
        // A state of 1 is handled as offline: no request is sent, and NoNetworkException is
        // recorded for onPostExecute.
        int netState = NetUtils.getNetState(mContext);
        if (netState == 1) {
            mE = new NoNetworkException();
            response = null;
        } else {
            try {
                if (mIsSingleTask) {
                    // A second instance of the same subclass is rejected here; onPostExecute only
                    // logs this case and shows no dialog.
                    if (sRuningTask.contains(getClass())) {
                        throw new SingleTaskIsRuningException();
                    }
                    sRuningTask.add(getClass());
                    mHoldsSingleSlot = true;
                }
                try {
                    // An interruption while waiting becomes HttpCodeException("500"), so
                    // onPostExecute treats it as an HTTP error.
                    while (sIsblock && !mIsblock) {
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e) {
                    throw new Session.HttpCodeException("500");
                }
                // The common fields are put first, then this request's own fields, into the one
                // object that every poll round resends.
                JSONObject param = new JSONObject();
                initCommonRequest(param);
                initParamsRequest(param);
                // The do-while always posts at least once. When polling, each round is padded up
                // to intervalTime: with 2000 ms and a post that took 600 ms, it sleeps 1400 ms.
                // The loop ends when isResponseOk returns true, pollTimes reaches 0, or the task
                // is not polling.
                do {
                    long startTime = System.currentTimeMillis();
                    response = Session.post(mContext, getBaseUrl(), url, param,zipType,base64key);
                    long endTime = System.currentTimeMillis();
                    if (isPollRequest && endTime - startTime < intervalTime) {
                        Thread.sleep(intervalTime - (endTime - startTime));
                    }
                    pollTimes--;
                    // Requests made on line "2" are counted; getBaseUrl goes back to the primary
                    // URL once the count passes 16.
                    if (Strings.equals("2", EtSetting.getResquestStatus()))
                        EtSetting.setBResquestTimes(EtSetting.getBResquestTimes() + 1);
                } while (isPollRequest && onPollListener != null
                        && !onPollListener.isResponseOk(response) && pollTimes > 0);

            } catch (SingleTaskIsRuningException e) {
                mE = e;
                response = null;
            } catch (IOException e) {
                // The first attempt failed at the I/O level, so the cause is kept in case the
                // retry below also fails.
                mE = e;

                response = null;
                Log.i("see", "第一次网络连接不稳定");
                // 切换请求线路后重试一次
                if (Strings.equals("1", EtSetting.getResquestStatus())) {
                    EtSetting.setResquestStatus("2");
                } else if (Strings.equals("2", EtSetting.getResquestStatus())) {
                    EtSetting.setResquestStatus("1");
                }
                try {
                    // Loops while any task holds the block. If this task is the holder,
                    // setBlock(false) ends the loop. A single-task slot it holds is released on
                    // each pass.
                    while (sIsblock) {
                        Log.i("see", "睡了");

                        if (mIsblock) {
                            setBlock(false);
                        }
                        if (mIsSingleTask) {
                            sRuningTask.remove(getClass());
                            mHoldsSingleSlot = false;
                        }
                    }
                    // Claims the slot again. mHoldsSingleSlot lets a task that still holds its own
                    // entry go ahead without rejecting itself.
                    if (mIsSingleTask) {
                        if (sRuningTask.contains(getClass()) && !mHoldsSingleSlot) {
                            throw new SingleTaskIsRuningException();
                        }
                        sRuningTask.add(getClass());
                        mHoldsSingleSlot = true;
                    }
                    JSONObject param = new JSONObject();
                    initCommonRequest(param);
                    initParamsRequest(param);
                    do {
                        long startTime = System.currentTimeMillis();
                        response = Session.post(mContext, getBaseUrl(), url, param,zipType,base64key);
                        long endTime = System.currentTimeMillis();
                        if (isPollRequest && endTime - startTime < intervalTime) {
                            Thread.sleep(intervalTime - (endTime - startTime));
                        }
                        if (Strings.equals("2", EtSetting.getResquestStatus()))
                            EtSetting.setBResquestTimes(EtSetting.getBResquestTimes() + 1);
                        pollTimes--;
                    } while (isPollRequest && onPollListener != null
                            && !onPollListener.isResponseOk(response) && pollTimes > 0);
                } catch (SingleTaskIsRuningException e1) {
                    mE = e1;
                    response = null;
                } catch (IOException e1) {
                    mE = e1;

                    response = null;
                } catch (JSONException e1) {
                    // A JSON error in the parameters is rethrown as a runtime exception with a
                    // localized message, not stored in mE.
                    Exceptions.toRuntime(Runtimes.getContext().getString(EtR.getStringId("ettask_pact_error")), e1);
                } catch (DataFormatException e1) {
                    e1.printStackTrace();
                    mE = e1;
                    response = null;
                } catch (Session.HttpCodeException e1) {
                    e1.printStackTrace();
                    mE = e1;
                    response = null;
                } catch (Exception e1) {
                    mE = e1;
                    response = null;
                }

            } catch (JSONException e) {

                // Same wrapping as in the retry path: building parameters failed, which is not a
                // network fault.
                Exceptions.toRuntime(Runtimes.getContext().getString(EtR.getStringId("ettask_pact_error")), e);
            } catch (DataFormatException e) {
                e.printStackTrace();
                mE = e;
                response = null;
            } catch (Session.HttpCodeException e) {
                e.printStackTrace();
                mE = e;
                response = null;
            } catch (Exception e) {
                mE = e;
                response = null;
            }

        }
        return null;
    }

    /**
     * Checked exception used only to mark a rejected duplicate single task for onPostExecute.
     */
    class SingleTaskIsRuningException extends Exception {

    }

    /**
     * Recorded when the device is offline, so onPostExecute can call dialogNoNetworkException.
     */
    class NoNetworkException extends RuntimeException {

    }

    public interface NetListener {

        /**
         * @param type    错误码
         * @param text    错误标题
         * @param message 错误信息
         */
        void onError(String type, String text, String message);

        void onCancelled();
    }

    /**
     * 是否是轮询请求
     *
     * @param count        轮询的次数
     * @param millisecond  轮询的间隔
     * @param onPollListen 判断是否轮询继续的回调
     */
    public EtTask setPoll(int count, long millisecond, OnPollListener onPollListen) {
        // A negative count falls back to 20 rounds: setPoll(-1, 1000, l) posts up to 20 times,
        // each round taking at least one second.
        if (count < 0)
            pollTimes = 20;
        else
            pollTimes = count;
        this.intervalTime = millisecond;
        isPollRequest = true;
        this.onPollListener = onPollListen;

        return this;
    }

    /**
     * Its result is checked after every post. Returning true stops polling; the last response is
     * then passed to handleResponse.
     */
    public interface OnPollListener {

        /**
         * 判断轮询是否应当继续 一般根据所需的数据判断 true 表示此响应是所需的响应,应当结束请求, false 表示此响应不是所需的响应 应继续请求
         *
         * @param response 协议响应
         */
        boolean isResponseOk(JSONObject response);

    }

    /**
     * 获取请求的url
     */
    public String getBaseUrl() {
        String url;

        // The secondary line is only used when the config_switch_network string resource equals
        // "true".
        boolean apk_test = "true".equals(Runtimes.getContext().getString(EtR.getStringId("config_switch_network")));

        if (apk_test && Strings.equals("2", EtSetting.getResquestStatus())) {
            // After more than 16 counted requests on line "2", the counter resets and the status
            // goes back to "1". The 17th increment therefore sends the next request to the primary
            // URL.
            if (EtSetting.getBResquestTimes() > 16) {
                EtSetting.setBResquestTimes(0);
                EtSetting.setResquestStatus("1");
                url = Et.Lazy.getBaseUrl();
            } else {
                url = Et.Lazy.getSecondBaseUrl();
            }
        } else {
            url = Et.Lazy.getBaseUrl();
        }
        return url;
    }

    @Override
    protected void onCancelled() {
        // Releases the block and the single-task slot the same way onPostExecute does, then tells
        // the listener. running is not reset here.
        super.onCancelled();
        if (mIsblock) {
            setBlock(false);
        }
        if (mIsSingleTask && mHoldsSingleSlot) {
            sRuningTask.remove(getClass());
        }
        mListener.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        running = true;
        super.onPreExecute();
    }

    /**
     * 是否自动在相应完成时dism掉进度条 默认true 设为false时 需要手动调用 dismissProgress();
     */
    public EtTask setAutoDismissProgress(boolean autoDismissProgress) {
        this.autoDismissProgress = autoDismissProgress;
        return this;
    }

    /**
     * When false, the caller must call dismissProgress itself after the response is handled.
     */
    boolean autoDismissProgress = true;
    /**
     * 加载框加载信息
     */
    protected String mProcessMessage = "Loading...";


    @Override
    public void onPostExecute(String result) {
        running = false;
        if (mIsblock) {
            setBlock(false);
        }
        if (mIsSingleTask && mHoldsSingleSlot) {
            sRuningTask.remove(getClass());
        }
        // On failure the dialog is dismissed first, then the hook is chosen by exception type.
        // HttpCodeException and DataFormatException are tested before the general IOException and
        // Exception branches, so they get their own dialogs.
        if (response == null) {
            if (autoDismissProgress && showLoading) {
                dismissProgress();
            }
            mE.printStackTrace();
            if (mE instanceof SingleTaskIsRuningException) {
                D.e("多次请求");
            } else {
                if (mE instanceof NoNetworkException) {
                    if (showDialogWhenNetError)
                        dialogNoNetworkException();
                } else if (mE instanceof Session.HttpCodeException) {
                    if (showDialogWhenCommonError)
                        dialogHttpException(mE.getMessage());
                } else if (mE instanceof DataFormatException) {
                    if (showDialogWhenCommonError)
                        dialogDataFormatException();
                } else if (mE instanceof IOException) {
                    if (showDialogWhenCommonError)
                        dialogNetException();
                } else if (mE instanceof Exception) {
                    if (showDialogWhenCommonError)
                        dialogNetException();
                }

                // Sends the fixed net error code whatever the exception type, with the exception
                // message as detail.
                if (callBackWhenNetError)
                    onError(ERROR_NET_CODE, "联网异常", mE.getMessage());
            }
        } else {
            try {
                // On success, handleResponse runs before the dialog is dismissed. Its JSON or date
                // parse errors are rethrown as runtime exceptions.
                handleResponse(response);
            } catch (JSONException e) {
                Exceptions.toRuntime("协议json解析错误", e);
            } catch (ParseException e) {

                Exceptions.toRuntime("协议日期格式错误", e);
            }
            if (autoDismissProgress && showLoading) {
                dismissProgress();
            }
        }
    }

    /**
     * 显示进度条;
     */
    protected void showProcess() {
        // Each call builds a new dialog. A cancel by back press, or by a touch outside when
        // allowed, cancels the task with interruption, which leads to onCancelled.
        mProcess = new ProgressDialog(mContext);
        mProcess.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProcess.setMessage(mProcessMessage);
        mProcess.setCancelable(showLoadingCancelable);
        mProcess.setCanceledOnTouchOutside(showLoadingOutsideCancelable);
        mProcess.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Without a listener, cancelling the dialog leaves the task running.
                if (mListener != null) {
                    EtTask.this.cancel(true);
                }
            }
        });
        mProcess.show();
    }

    public void setProcessMessage(String message) {
        mProcessMessage = message;
    }

    /**
     * 让进度条消失
     */
    public void dismissProgress() {
        // Errors from dismiss are ignored, and mProcess is cleared in finally, so a second call
        // does nothing.
        if (mProcess != null) {
            try {
                mProcess.dismiss();
            } catch (Exception e) {
                Exceptions.ignore(e);
            } finally {
                mProcess = null;
            }
        }
    }
}
