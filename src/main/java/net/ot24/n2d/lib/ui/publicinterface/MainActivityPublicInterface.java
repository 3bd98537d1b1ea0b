/*
 * Lets other screens switch the main screen's tab, set the dial icon's state, and show or hide the
 * dial and contact buttons.
 */
package net.ot24.n2d.lib.ui.publicinterface;

public interface MainActivityPublicInterface {
	static enum TabName{
		DIAL,CONTACT,RECORDING,RECHARGE,SETTING
	}
	public void setCurrentTabByTag(TabName tabName);
	static enum DialType{
		SHOW,HIDE,OTHER
	}
	public void changeDialIcon(DialType dialType);
	
	/**
	 * 显示拨号和联系人按钮
	 */
	public void showDialContactBtns();
	
	/**
	 * 隐藏电话按钮和联系人按钮
	 */
	public void hideDialContactBtns();
}
