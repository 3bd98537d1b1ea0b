/*
 * Maps numeric error codes to user-facing Chinese messages and shows them as toasts. getErrorMsg
 * turns a code into its text, and showToastError passes that text to CommomUtils.showToast.
 */
package net.ot24.mwall.util;

import android.content.Context;

public class FailReason {
	
	/** 无网络连接 **/
	public static final String E000 = "无网络连接"; //KEY-0
	/** 网络异常 **/
	public static final String E001 = "网络异常";//KEY-1
	/** 当前用户人数过多，请稍后再试 . **/
	public static final String E100 = "当前用户人数过多，请稍后再试.";//KEY-100
	/** 请求格式错误 **/
	public static final String E201 = "请求格式错误";//KEY-201
	/** 前一请求正在处理中,请稍后再试. **/
	public static final String E202 = "前一请求正在处理中,请稍后再试.";//KEY-202
	/** 无效页数 **/
	public static final String E301 = "无效页数";//KEY-301
	/** 最后一页 **/
	public static final String E302 = "最后一页";//KEY-302
	/** 用户不存在 **/
	public static final String E401 = "用户不存在";//KEY-401
	/** 无效密码 **/
	public static final String E402 = "无效密码";//KEY-402
	/** 此用户已返过点 **/
	public static final String E501 = "此用户已返过点";//KEY-501
	/** 无此应用的通知地址 **/
	public static final String E601 = "无此应用的通知地址";//KEY-601
	/** 积分墙内无此应用 **/
	public static final String E602 = "积分墙内无此应用";//KEY-602
	
	
	
	/**
	 * Resid is passed to getErrorMsg as an error code; a code with no message shows no toast.
	 */
	public static void showToastError(Context context,int Resid){
		String errorMsg = getErrorMsg(Resid);
		if (null != errorMsg) {
			CommomUtils.showToast(context, errorMsg);
		}
	}
	
	public static String getErrorMsg(int errorCode) {
		String msg = null;
		// Each listed code picks one fixed string; for example, 302 gives E302, the last-page
		// message. Any other code, such as 500, falls to default and returns null.
		switch (errorCode) {
		case 0:
			msg = E000;
			break;
		case 1:
			msg = E001;
			break;
		case 100:
			msg = E100;
			break;
		case 201:
			msg = E201;
			break;
		case 202:
			msg = E202;
			break;
		case 301:
			msg = E301;
			break;
		case 302:
			msg = E302;
			break;
		case 401:
			msg = E401;
			break;
		case 402:
			msg = E201;
			break;
		case 501:
			msg = E501;
			break;
		case 601:
			msg = E601;
			break;
		case 602:
			msg = E602;
			break;
		default:
			break;
		}
		return msg;
	}

}
