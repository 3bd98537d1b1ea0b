/*
 * Keeps the app's persisted options as static getter and setter pairs over the Settings key-value
 * store. Each pair uses one string key, and the getter falls back to a default taken from the
 * matching constant field when nothing has been saved yet. Settings.init must run before any of
 * these calls, because Settings reads and writes through its static prefer field. The String
 * setters go through Settings.putString, which requires a non-null value.
 */
package net.ot24.et.db;

import net.ot24.et.etinterface.EtCall;

/**
 * ET的一些参数设置
 * 
 * 
 */
public class EtSetting {

	// 一些参数的默认值
	private static final String skinFileDir = "";
	private static final String loginNum = "0";
	public static final String callAnswerMode = "normal";
	public static final String ResquestStatus = "1";
	public static final String uid = "";
	public static final String pwd = "000000";
	public static final String session = "0";
	public static final int logTactics = -1;
	public static final boolean isLogFirstOnDestory = true;
	/**
	 * Because the default is null, getUuid returns null until setUuid has stored a value.
	 */
	public static final String uuid = null;
	public static final int BResquestTimes = 0;

	public static final boolean etAppFirstInit = false;// 是否第一次初始化初始化
	public static final String lastAppVer = "0.0.0";

	/**
	 * Defaults to true, so isFirstStartAppToUploadLog answers true until a value has been stored.
	 */
	private static final boolean firstStartAppToUploadLog = true;//第一次查询更新要不要做log上传,默认要

	/**
	 * Stored as the enum ordinal, so reordering the CallTactics constants would change what
	 * already saved values mean.
	 */
	public static final EtCall.CallTactics callTactics = EtCall.CallTactics.auto;

	/**
	 * 获取皮肤文件的路径
	 */
	public static String getSkinFileDir() {
		return Settings.getString("skinFileDir", "");
	}

	/**
	 * 设置皮肤文件的路径
	 */
	public static void setSkinFileDir(String skinFileDir) {
		Settings.putString("skinFileDir", skinFileDir);
	}

	public static String getLoginNum() {
		// The stored key is spelled loingNum. Reads and writes must use this same string, and
		// renaming it would make getLoginNum fall back to "0" for numbers already saved.
		return Settings.getString("loingNum", "0");
	}

	public static void setLoginNum(String phone) {

		Settings.putString("loingNum", phone);
	}

	/**
	 * 是否第一次初始化初始化
	 */
	public static boolean isEtAppFirstInit() {
		return Settings.getBoolean("etAppFirstInit", false);
	}

	public static void setEtAppFirstInit(boolean etAppFirstInit) {
		Settings.putBoolean("etAppFirstInit", etAppFirstInit);
	}

	/**
	 * 上次的版本数值
	 */
	public static String getLastAppVer() {
		return Settings.getString("lastAppVer", "0.0.0");
	}

	public static void setLastAppVer(String lastAppVer) {
		Settings.putString("lastAppVer", lastAppVer);
	}

	/**
	 * 呼叫策略
	 */
	public static EtCall.CallTactics getCallTactics() {
		// Indexes values() with the stored ordinal, for example 0 gives the first constant. A
		// saved ordinal outside the enum's range throws ArrayIndexOutOfBoundsException.
		return EtCall.CallTactics.values()[Settings.getInt("callTactics",
				callTactics.ordinal())];
	};

	public static void setCallTactics(EtCall.CallTactics callTactics) {
		// Writes the ordinal rather than the name, which is the form getCallTactics expects to
		// read back.
		Settings.putInt("callTactics", callTactics.ordinal());
	};
	
	/**
	 * 第一次启动要不要做log上传
	 */
	public static boolean isFirstStartAppToUploadLog(){
		return Settings.getBoolean("firstStartAppToUploadLog", firstStartAppToUploadLog);
	}
	
	public static void setFirstStartAppToUploadLog(boolean upload){
		Settings.putBoolean("firstStartAppToUploadLog", upload);
	}

	/**
	 * 商户的用户名称
	 */
	public static String getUid() {
		return Settings.getString("uid", uid);
	}

	public static void setUid(String uid) {
		Settings.putString("uid", uid);
	}

	/**
	 * 商户登录密码
	 */
	public static String getPwd() {
		return Settings.getString("pwd", pwd);
	}

	public static void setPwd(String pwd) {
		Settings.putString("pwd", pwd);
	}

	/**
	 * 商户的session
	 */
	public static String getSession() {
		return Settings.getString("session", session);
	}

	public static void setSession(String session) {
		Settings.putString("session", session);
	}

	/**
	 * 日志上传的策略
	 */
	public static int getLogTactics() {
		// Defaults to -1 when no tactic has been stored.
		return Settings.getInt("logTactics", logTactics);
	}

	public static void setLogTactics(int logTactics) {
		Settings.putInt("logTactics", logTactics);
	}

	/**
	 * 是否退出软件是否上传log
	 */
	public static boolean isLogFirstOnDestory() {
		return Settings
				.getBoolean("isLogFirstOnDestory", isLogFirstOnDestory);
	}

	public static void setLogFirstOnDestory(boolean isLogFirstOnDestory) {
		Settings.putBoolean("isLogFirstOnDestory", isLogFirstOnDestory);
	}

	/**
	 * 商户的uuid
	 */
	public static String getUuid() {
		return Settings.getString("uuid", uuid);
	}

	/**
	 * A null uuid fails the non-null check in Settings.putString, so the stored value cannot be
	 * cleared back to the null default this way.
	 */
	public static void setUuid(String uuid) {
		Settings.putString("uuid", uuid);
	}
	/**
	 * 呼叫接听状态
	 */
	public static String getCallAnswerMode(){
		return Settings.getString("callAnswerMode",callAnswerMode);
	}
	public static void setCallAnswerMode(String callAnswerMode){
		Settings.putString("callAnswerMode", callAnswerMode);
	}
	/**
	 * 记录接听状态下请求接口状态
	 */
	public static String getResquestStatus(){
		return Settings.getString("ResquestStatus",ResquestStatus);
	}
	public static void setResquestStatus(String ResquestStatus){
		Settings.putString("ResquestStatus",ResquestStatus);
	}
	/**
	 * B方线路不通拔打次数
	 */
	public static int getBResquestTimes(){
		// Defaults to 0 until a count has been stored.
		return Settings.getInt("BResquestTimes", BResquestTimes);
	}
	public static void setBResquestTimes(int BResquestTimes){
		Settings.putInt("BResquestTimes", BResquestTimes);
	}
}
