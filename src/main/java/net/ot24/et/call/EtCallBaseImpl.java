/*
 * Entry point for placing a call. groupCall joins the numbers into one string, with a newline
 * after each number. In the debug channel, special codes open debug screens or switch on-screen
 * tools on and off instead of calling. "*1234" uploads the file log and shows a dialog for
 * success, failure or a bad log. Any other input is handed to the call service as intent extras.
 * getInstance creates one shared instance on first use, without synchronization.
 */
package net.ot24.et.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.etinterface.EtCall;
import net.ot24.et.log.EtFileLog;
import net.ot24.et.log.LogDebug;
import net.ot24.et.ui.debug.DebugActivity;
import net.ot24.et.ui.debug.DebugDPMeasure;
import net.ot24.et.ui.debug.DebugNetWorkActivity;
import net.ot24.et.ui.debug.TouchSpendTime;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.Runtimes;

/**
 * 呼叫的基础实现<br/>
 * 调试渠道下特殊号码打开调试工具，*1234上传日志，其他号码交给呼叫服务处理<br/>
 */
public class EtCallBaseImpl extends EtCall {

    /**
     * 静态实例化EtCall<br/>
     */
    private static EtCallBaseImpl etCallBaseImpl;

    protected EtCallBaseImpl(Context context) {
        super(context);
    }

    /**
     * Not synchronized, and the first context passed is kept for the life of the instance.
     */
    public static EtCall getInstance(Context context) {
        if (etCallBaseImpl == null) {
            etCallBaseImpl = new EtCallBaseImpl(context);
        }
        return etCallBaseImpl;
    }

    /**
     * 拨打电话实现<br/>
     *
     * @param num          号码
     * @param callTactics  呼叫策略
     */
    @Override
    public void groupCall(List<String> num, CallTactics callTactics,boolean isVideo,String callfrom) {
        Context context = Runtimes.getContext();

        StringBuffer sb = new StringBuffer();
        // A newline follows every number, so a single code such as "*8888" becomes "*8888\n",
        // which the comparisons below expect; a list of two or more numbers never matches a code.
        for (String item : num) {
            sb.append(item).append("\n");
        }
        String s = sb.toString();
        boolean isCaller = true;

        LogDebug.log(LogDebug.LogType.Call, "UICALL主叫\n号码：" + s + "\n策略:" + callTactics.name());
        //调试
        if (Et.config_debug_activity_channel().equals(EtBuildConfig.CHANNEL)) {
            if ("*8888\n".equals(s)) {
                Intent intent = new Intent(context, DebugActivity.class);
                // "*8888" and "*1937" open the same screen and differ only in this extra, false
                // versus true.
                intent.putExtra("EtCallBaseImp.AllLogs", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            if ("*1937\n".equals(s)) {
                Intent intent = new Intent(context, DebugActivity.class);
                intent.putExtra("EtCallBaseImp.AllLogs", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            if ("*0000\n".equals(s)) {
                Intent intent = new Intent(context, DebugNetWorkActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }
            if ("*6789\n".equals(s)) {
                TouchSpendTime.get().listen(); //全局监听
                return;
            }
            if ("*9876\n".equals(s)) {
                TouchSpendTime.get().unListen();
                return;
            }
            if ("*5555\n".equals(s)) {
                DebugDPMeasure.get().showDpMeasureTools();
                return;
            }
            if ("*6666\n".equals(s)) {
                DebugDPMeasure.get().unListen();
                return;
            }
        }

        //如果是1234调用日志上传
        if ("*1234\n".equals(s)) {
            // The main activity is used as the upload context when it is open, otherwise mContext;
            // the last argument tells the uploader which of the two it got.
            Activity mainActivity = (Activity) Et.UiMar.get(Et.Lazy.getMainActivityClass());
            EtFileLog.getInstance().upload(mainActivity == null ? mContext : mainActivity,
                    new EtFileLog.FileLogUpLoadCallBack() {
                        @Override
                        public void success() {
                            Et.QDialog.show(0, new MyDialog(mContext, true)
                                    .setTitle("日志上传成功")
                                    .setMessage("感谢您的配合，我们将尽快处理您反馈的问题。").createInfoDialog());
                        }

                        @Override
                        public void err() {
                            Et.QDialog.show(0, new MyDialog(mContext, true)
                                    .setTitle("日志上传失败")
                                    .setMessage("由于日志文件较大，请确保网络环境良好，然后再试一次*1234", 0).createInfoDialog());
                        }

                        @Override
                        public void err400() {
                            Et.QDialog.show(0, new MyDialog(mContext, true)
                                    .setTitle("日志异常")
                                    .setMessage("请再操作一次，以便重新记录日志，操作完后再次尝试*1234", 0).createInfoDialog());
                        }
                    }
                    , mainActivity != null);
        } else {
            s.equals("80089");
            // The phones extra is the joined string, trailing newlines included.
            Intent service = new Intent(context, Et.Lazy.getCallServiceClass());
            service.putExtra("isCaller", isCaller);
            service.putExtra("phones", s);
            service.putExtra("isVideo", isVideo);
            service.putExtra("callfrom", callfrom);

            // The tactic is sent as its ordinal, so the service must map it back with the same
            // enum order, and reordering CallTactics changes the meaning of values already sent.
            service.putExtra("callTactics", callTactics.ordinal());
            context.startService(service);
        }

    }
}
