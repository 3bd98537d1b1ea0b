/*
 * Stores network measurements in the database and reads them back to judge call conditions.
 * oneHttp and callFlowTwoMin save HttpInfo and CallInfo rows stamped with the current date.
 * userCleck and recentNetIsGood query rows newer than a date from DateUtil.getRelativityDate. Of
 * the HttpInfo rows they average connect time and speed. userCleck logs a quality report built
 * from these averages; recentNetIsGood uses the same averages to choose between direct dialling
 * and callback.
 */
package net.ot24.et.call;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.entity.CallInfo;
import net.ot24.et.entity.HttpInfo;
import net.ot24.et.etinterface.EtLog;
import net.ot24.et.log.LogDebug;
import net.ot24.et.utils.DateUtil;
import net.ot24.et.utils.Runtimes;

public class CallInfoUtil {


    /**
     * 保存HTTP信息 @ HttpInfo
     */
    public static void oneHttp(HttpInfo info) {
        info.setSaveDate(new Date());
        Et.DB.save(info);
    }

    /**
     * 记录2分钟内每秒流量的平均值、方差
     */
    public static void callFlowTwoMin(double allSecNetFlow, List<Long> flow2min) {
        StringBuffer sb = new StringBuffer();
        // The mean is the given total divided by the sample count, and the variance divides the
        // squared deviations by the count. For example, with samples 2 and 4 and a total of 6, the
        // stored string starts with "avg:3.00##var:1.00##data:2,4,".
        double avgSecNetFlow = allSecNetFlow / flow2min.size();
        DecimalFormat df2 = new DecimalFormat("0.00");//格式化小数，不足的补0
        double itemAllPow = 0;
        for (Long item : flow2min) {
            itemAllPow += Math.pow(item - avgSecNetFlow, 2.0);
            sb.append(item).append(",");
        }
        double fangcha = itemAllPow / flow2min.size();
        String str = "avg:" + df2.format(avgSecNetFlow) + "##var:" + df2.format(fangcha)
                + "##data:" + sb.toString()
                + "##net:" + Runtimes.getNetWorkStr() + "##mobile:" + Runtimes.getNetMobileService(Runtimes.getContext());
        LogDebug.log(LogDebug.LogType.Call, str);
        //保存数据
        CallInfo callInfo = new CallInfo();
        callInfo.setSaveDate(new Date());
        callInfo.setFlowTwoMin(str);
        callInfo.setFlowSec(flow2min.size());
        Et.DB.save(callInfo);
    }

    public static void userCleck(CallQuality quality) {
        //用户点击好、一般、差
        Date lastDate = DateUtil.getRelativityDate(0, 0, 0, 0, -10, 0);
        // Up to 6 rows, sorted by connect time with the largest first.
        List<HttpInfo> httpInfos = Et.DB.findAllByWhere(HttpInfo.class,
                "url not like 'call%' and saveDate > " + lastDate.getTime(),
                "connectSpendTime desc", "6");

        List<CallInfo> callInfos = Et.DB.findAllByWhere(CallInfo.class,
                "saveDate > " + lastDate.getTime(),
                "saveDate");

        StringBuffer sb = new StringBuffer();
        sb.append(quality.name()).append("\r");
        sb.append(Runtimes.Net.get()).append("\r");

        double httpConnectAvg = 0, httpSpeedAvg = 0;
        StringBuffer httpSB = new StringBuffer();
        // The loop stops at index 1, so the row with the largest connect time is left out; the
        // sums are divided by size - 1, e.g. 6 rows give averages over 5.
        for (int i = httpInfos.size() - 1; i >= 1; i--) {
            HttpInfo info = httpInfos.get(i);
            httpSB.append(info.toString());
            if (i != 0) {
                httpSB.append("##");
            }
            httpConnectAvg += info.getConnectSpendTime();
            httpSpeedAvg += info.getSpeed();
        }

        httpConnectAvg = httpConnectAvg / (httpInfos.size() - 1);
        httpSpeedAvg = httpSpeedAvg / (httpInfos.size() - 1);
        sb.append("connectAvg:" + httpConnectAvg).append(",");
        sb.append("speedAvg:" + httpSpeedAvg);
        sb.append("\r");
        sb.append(httpSB.toString());
        sb.append("\r");

        //通话信息
        CallInfo lastCall = new CallInfo();
        // Rows are sorted by saveDate ascending, so the last one is the newest; with none, an
        // empty CallInfo is used.
        if (callInfos != null && callInfos.size() > 0) {
            lastCall = callInfos.get(callInfos.size() - 1);
        }
        sb.append(lastCall.getFlowTwoMin());

        Et.Log.log(EtLog.LogAction.callInfo, sb.toString(), lastCall.getFlowSec());
    }

    public enum CallQuality {good, normal, bad}

    /**
     * 最近的网络是否好，是的话直拨
     */
    public static boolean recentNetIsGood() {
        Date lastDate = DateUtil.getRelativityDate(0, 0, 0, 0, -10, 0);
        List<HttpInfo> httpInfos = Et.DB.findAllByWhere(HttpInfo.class,
                "url not like 'call%' and saveDate > " + lastDate.getTime(),
                "connectSpendTime desc", "6");

        if (httpInfos != null && httpInfos.size() > 1) {
            double httpConnectAvg = 0, httpSpeedAvg = 0;
            StringBuffer sb = new StringBuffer();
            for (int i = httpInfos.size() - 1; i >= 1; i--) {
                HttpInfo info = httpInfos.get(i);
                httpConnectAvg += info.getConnectSpendTime();
                httpSpeedAvg += info.getSpeed();
                sb.append(info).append("\n");
            }

            httpConnectAvg = httpConnectAvg / (httpInfos.size() - 1);
            httpSpeedAvg = httpSpeedAvg / (httpInfos.size() - 1);
            if (httpConnectAvg >= 800.0 &&
                    httpSpeedAvg <= 0.6) {
                LogDebug.log(
                        LogDebug.LogType.Call, "自动策略：回拨"
                        + "，httpConnectAvg="
                        + httpConnectAvg + ",httpSpeedAvg="
                        + httpSpeedAvg + "\n" + sb.toString());
                return false;
            } else {
                LogDebug.log(
                        LogDebug.LogType.Call, "自动策略：直拨"
                        + "，httpConnectAvg="
                        + httpConnectAvg + ",httpSpeedAvg="
                        + httpSpeedAvg);
                return true;
            }
        } else {
            LogDebug.log(LogDebug.LogType.Call, "自动策略：半小时内少于2个请求，无法判断");
            return true;
        }
    }

}
