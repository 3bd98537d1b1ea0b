/*
 * Hook class that the business layer subclasses to supply base URLs, navigation targets, intents
 * and activity or service classes, all of which a subclass must implement. The remaining methods
 * are optional callbacks whose defaults do nothing or return fixed values.
 */
package net.ot24.et.etinterface;

import android.content.Context;
import android.content.Intent;

/**
 * @brief     懒加载，用于业务层决定是否需要使用。不需要则不用写
 * */
public abstract class EtLazy {
	
	public abstract void appFirstInit();

	public abstract String getBaseUrl();
	public abstract String getSecondBaseUrl();


	public abstract void useSelfCall(String phone);
		
	public void mainOnCreate(Context mContext) {
		
	}
	
	public void mainOnDestory(Context mContext) {
		
	}

	/**
	 * 获取服务器对应的操作系统标识
	 * return 操作系统标识
	 */
	public String getOS() {
		// The default identifier is the fixed string "1"; subclasses override this to report
		// another.
		return "1";
	}

	/**
	 * Function: getDialogMessageEnd 
	 * Description: 获取对话框一句话结尾
	 * @return
	 */
	public String getDialogMessageEnd(){
		// Defaults to an empty string, so appending it to a message changes nothing.
		return "";
	}
	
	public void receiveNewMag(String mag,boolean modifyUnRead){
		
	}
	
	public abstract void toCallSetting();
	public abstract void toRegisterManuActivity();
	public abstract void toLoginActivity();

	public abstract Intent getMissCallIntent(Context context);

	public abstract Class getMainActivityClass();
	public abstract Class getCallServiceClass();
	public abstract Intent showCallActivity();

	public void cancleAllMsg() {
		
	}
	
	public void downloadImageToCatch(String senderDynamic) {

	}
	
	public void dbWillAllDel() {
	}
	
	public void appVerChange(String oldVer,String newVer) {
		
	}

}
