/*
 * Maps each LogAction to a collection group and each group to an upload timing, then turns that
 * mapping into one bit mask per group. The masks are checked against the log tactics value from
 * EtSetting to decide which actions are uploaded or saved. An action's bit is 2 to the power of
 * its ordinal minus one, so onResume is 1 and open is 128. Subclasses do the actual recording in
 * the abstract log method, which the event timing and err helpers feed. The constructor sets up an
 * uncaught exception handler.
 */
package net.ot24.et.etinterface;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.db.EtSetting;
import net.ot24.et.exception.EtBaseUncaughtExceptionWriteAndSendAndSystemCatch;
import net.ot24.et.utils.D;

public abstract class EtLog {

	/**
	 * Start time in milliseconds of each event opened by onEventBegin, keyed by event name; an
	 * entry stays until the matching onEventEnd removes it.
	 */
	Map<String,Long> eventMap=new HashMap<String, Long>();
	public Context mContext;

	public enum LogAction{
		/**
		 * 无
		 */
		err,
		/**onResume*/
		onResume,
		/**main onDestroy*/
		mainOnDestroy,
		dialog,
		/**onStop*/
		onStop,
		dialogClick,
		http,
		info,
		/**启动app*/
		open,
		/**sip异常*/
		sipException,
		/**全局未捕获异常*/
		systemOverException,
		/**sip信息*/
		sipLog,
		/**http信息*/
		httpLog,
		/**关于调试信息*/
		debugLog,
		/**push信息*/
		pushLog,
		/**http异常*/
		httpException,
		/**push异常*/
		pushException,
		/**其他异常*/
		otherException,
		/**打点事件*/
		event,
		/**电话信息*/
		callInfo,
		/**电话历史*/
		callHistory
	}

	public enum OtherLogAction{
		onResume,
		onPause,
	}

	/**
	 * 日志收集组<br>
	 */
	public enum GroupType{
		err,
		/**跳转组*/
		jumpGroup,
		/**开发测试使用组*/
		developGroup,
		/**全局异常组*/
		exceptionGroup,
		/**打点事件*/
		eventGroup
	}

	/**
	 * 日志上传方式
	 */
	public enum UploadType{
		/**立即上传*/
		now,
		/**延迟5秒上传*/
		delayed5sec,
		/**第一次退出，退出后10秒上传*/
		firstExit_AfterExit10sec,
		/**延迟60秒上传*/
		delayed60sec
	}

	/**
	 * key = GroupType,value = UploadType<br>
	 * 日志策略-对应的上传方式
	 */
	public static Map<GroupType,UploadType> sGroupUploadTypMap=new HashMap<GroupType, UploadType>();
	static {
		// The err group has no entry here, so looking it up returns null.
		sGroupUploadTypMap.put(GroupType.jumpGroup, UploadType.firstExit_AfterExit10sec);
		sGroupUploadTypMap.put(GroupType.developGroup, UploadType.delayed5sec);
		sGroupUploadTypMap.put(GroupType.exceptionGroup, UploadType.now);
		sGroupUploadTypMap.put(GroupType.eventGroup, UploadType.now);
	}
	/**
	 * key = LogAction,value = GroupType<br>
	 * log策略
	 */
	public static Map<LogAction,GroupType> sLogGroupMap=new HashMap<EtLog.LogAction, EtLog.GroupType>();
	static {
		// err and http are given no group, so their bits appear in no group mask.
		sLogGroupMap.put(LogAction.open, GroupType.jumpGroup);
		sLogGroupMap.put(LogAction.mainOnDestroy, GroupType.jumpGroup);
		sLogGroupMap.put(LogAction.onResume, GroupType.jumpGroup);
		sLogGroupMap.put(LogAction.onStop, GroupType.jumpGroup);
		sLogGroupMap.put(LogAction.dialog, GroupType.jumpGroup);
		sLogGroupMap.put(LogAction.dialogClick, GroupType.jumpGroup);
		sLogGroupMap.put(LogAction.info, GroupType.jumpGroup);
		sLogGroupMap.put(LogAction.sipLog, GroupType.developGroup);
		sLogGroupMap.put(LogAction.httpLog, GroupType.developGroup);
		sLogGroupMap.put(LogAction.debugLog, GroupType.developGroup);
		sLogGroupMap.put(LogAction.pushLog, GroupType.developGroup);
		sLogGroupMap.put(LogAction.sipException, GroupType.exceptionGroup);
		sLogGroupMap.put(LogAction.systemOverException, GroupType.exceptionGroup);
		sLogGroupMap.put(LogAction.httpException, GroupType.exceptionGroup);
		sLogGroupMap.put(LogAction.pushException, GroupType.exceptionGroup);
		sLogGroupMap.put(LogAction.otherException, GroupType.exceptionGroup);
		sLogGroupMap.put(LogAction.event, GroupType.eventGroup);
		sLogGroupMap.put(LogAction.callInfo, GroupType.eventGroup);
		sLogGroupMap.put(LogAction.callHistory, GroupType.eventGroup);
	}

	/**
	 * Indexed by GroupType ordinal and filled by the next static block, which must come after the
	 * block that fills sLogGroupMap, because static initialisers run in source order.
	 */
	static int[] groupId = new int[GroupType.values().length];
	static{//针对每个组的处理
		for(Map.Entry<LogAction, GroupType> logs:sLogGroupMap.entrySet()){
			// For err the exponent is -1 and (int)0.5 is 0, so it adds no bit. Worked case:
			// jumpGroup collects onResume 1, mainOnDestroy 2, dialog 4, onStop 8, dialogClick 16,
			// info 64 and open 128, giving 223.
			groupId[logs.getValue().ordinal()] |= (int)Math.pow(2, (logs.getKey().ordinal()-1));
		}
	}
	public static int getGroupId(GroupType type){
		return groupId[type.ordinal()];
	}

	/**
	 * @return 需要上传的LogAction
	 */
	public static List<LogAction> getNowLogAction(){
		// Each call reads the current tactics value again, so the list follows later changes in
		// EtSetting.
		List<LogAction> re=new ArrayList<LogAction>();
		LogAction[] values = LogAction.values();
		for(LogAction action:values){
			if(isNeedUpload(action)){
				re.add(action);
			}
		}
		return re;
	}
	/**
	 * Console check of the masks. It ORs the masks of the chosen groups (jumpGroup 223 with
	 * exceptionGroup 115456 gives 115679), reports each group whose bits are not all covered, then
	 * prints every action's bit and whether the combined value selects it.
	 */
	public static void main(String[] args) {
		//日志控制单元测试方法
		System.out.println(Arrays.toString(groupId));
		GroupType[] selectGroupType={
				EtLog.GroupType.jumpGroup,
				EtLog.GroupType.exceptionGroup,
		};//选择要上传的GroupType，不上传的就删掉

		int[] type = new int[GroupType.values().length];
		for(Map.Entry<LogAction, GroupType> logs:sLogGroupMap.entrySet()){
			type[logs.getValue().ordinal()] |= (int)Math.pow(2, (logs.getKey().ordinal()-1));
		}
		System.out.println("各组数值：");
		for(int i=0;i<type.length;i++){
			if(GroupType.values()[i] == GroupType.err){
				continue;
			}
			System.out.println(toFullBinaryString(type[i])+
					"\t\t"+
					"\t\t"+
					getS(15,type[i]+"")+
					"\t\t"+
					getS(30, GroupType.values()[i].name())
					);
		}
		int re=0;
		StringBuffer sb=new StringBuffer();
		for(GroupType gt:selectGroupType){
			sb.append(gt.name()+"  ");
			re|=type[gt.ordinal()];
		}
		System.out.println("选择组的数值：");
		System.out.println(
				toFullBinaryString(re)
				+"\t\t"
				+"\t\t"
				+re+
				"\t\t\t"+sb.toString());
		for(GroupType gt:GroupType.values()){
			// A group is reported unless all of its bits are set in re; err's mask is 0, so it is
			// never reported.
			if((EtLog.getGroupId(gt)&re)!=EtLog.getGroupId(gt))
			{
				System.out.println("删除："+gt);
			}
		}
		System.out.println("具体数值：");
		System.out.println("二进制"+"\t\t\t\t\t\t\t\t\t"+"排序"+"\t\t"+"十进制值"+"\t\t\t"+"当前"+"\t\t"+"描述");
		for(LogAction logs:LogAction.values()){
			int i=(int)Math.pow(2, (logs.ordinal()-1));
			if(logs == LogAction.err){
				continue;
			}
			System.out.println(toFullBinaryString(i)+
					"\t\t"+
					logs.ordinal()+"\t\t"+
					getS(15,i+"")
					+
					"\t\t"+
					EtLog.isNeedUpload(re, logs)+
					"\t\t"+
					getS(30, logs.name())
					);
		}
	}
	/**
	 * Right-pads with spaces to n characters; longer strings come back unchanged.
	 */
	private static String getS(int n, String i) {
		String re=i;
		while(re.length() < n){
			re+=" ";
		}
		return re;
	}
	/**
	 * Always returns 32 characters, most significant bit first, with leading zeros kept: 5 gives
	 * 29 zeros followed by 101, and any negative value starts with 1.
	 */
	public static String toFullBinaryString(int num) {
	    char[] chs = new char[Integer.SIZE];
	    for(int i = 0; i < Integer.SIZE; i++) {
	        chs[Integer.SIZE-1 - i] = (char) ((num >> i & 1) + '0');
	    }
	    return new String(chs);
	}
	/**
	 * true:需要上传
	 */
	private static boolean isNeedUpload(int logTactics,LogAction logAction) {
		// The action's whole bit must be set; for err the attribute is 0, so the test is true for
		// any logTactics.
		int logActionAttribute = (int)Math.pow(2, (logAction.ordinal()-1));
		return (logTactics&logActionAttribute)==logActionAttribute;
	}

	/**
	 * true:需要上传
	 */
	public static boolean isNeedUpload(LogAction logAction){
		return isNeedUpload(EtSetting.getLogTactics(), logAction);
	}
	public static boolean isNeedSave(LogAction logAction){
		// Any negative tactics value saves every action; otherwise saving follows the upload bits.
		return (EtSetting.getLogTactics() < 0)||isNeedUpload(logAction);
	}

	public abstract void launcherOpenApp(Activity ac,Bundle savedInstanceState);

	public abstract void log(LogAction logAction,String log,long time);

	public abstract void mainOnDestory();

	/**Activity onResume、onPause*/
	public void otherLog(Context context,OtherLogAction otherLogAction,String ...extras){
	}


	public EtLog(Context context){
		this(context,null);
	}
	/**
	 * With no handler given, an EtBaseUncaughtExceptionWriteAndSendAndSystemCatch is created;
	 * either way the handler's init is called with the context.
	 */
	public EtLog(Context context,EtUncaughtException etUncaughtException) {
		mContext=context;
		if(etUncaughtException==null){
			etUncaughtException=new EtBaseUncaughtExceptionWriteAndSendAndSystemCatch();
		}
		etUncaughtException.init(context);
	};

	public void onEventBegin(Context context,String name){
		// Calling again with the same name before onEventEnd replaces the earlier start time.
		eventMap.put(name, System.currentTimeMillis());
	}

	public void onEventEnd(Context context,String name){
		Long begin = eventMap.get(name);
		if(begin!=null){
			// The elapsed milliseconds go into the time argument; because the entry is removed, a
			// second onEventEnd for the same name only logs an error.
			log(LogAction.event, name, System.currentTimeMillis()-begin);
			eventMap.remove(name);
		}else{
			D.e("未调用onEventBegin");
		}
	}
	public void onEvent(Context context,String name){
		// An instant event is logged with a time of 0.
		log(LogAction.event, name, 0);
	}

	public void err(LogAction action,Throwable e){
		StackTraceElement[] stes = e.getStackTrace();
		String str = D.getStackTraceElements(stes);
		// The text is the throwable's string, a colon, its message and the formatted stack, logged
		// with a time of 0.
		String elog = e.toString()+":"+e.getMessage()+"\n"+str;//异常
		log(action, elog,0);
	}

	public void log(LogAction action,String log){
		log(action, log, 0);
	}

	/**
	 * 日志记录策略改变时的回调方法
	 */
	public void logTacticsChange(int logTactics){
		
	}
}
