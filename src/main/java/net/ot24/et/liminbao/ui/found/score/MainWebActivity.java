/*
 * Shows a web page in a BaseWebView screen, with the start address read from a string resource, a
 * back button and a blank right button. intdUrl sets back and delegates to getIndexUrl, which also
 * sets the result to RESULT_OK and reloads the user from the database. loadUrl1 returns false for
 * every URL, and the click and child hooks are empty.
 */
package net.ot24.et.liminbao.ui.found.score;

import android.content.Intent;
import android.view.View;

import java.io.IOException;

import net.ot24.et.http.ZipUtil;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.MainActivity;
import net.ot24.et.liminbao.ui.base.BaseWebView;
import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.Base64;

/**
 * 活动-首页
 */
public class MainWebActivity extends BaseWebView {
	String nowUid = "";
	String type = "";
	String pack = "";
	
	public MainWebActivity(){
		
	}
	
	static final boolean useZlib = true;
	/**
	 * 是否采用base64编码
	 */
	static final boolean mIsBase64 = true;
	
	User user;
	/**
	 * Finishes this screen before starting MainActivity with what=recharge, so the recharge screen
	 * replaces this one instead of stacking on it.
	 */
	protected void goChargeHandle() {
		finish();//不能删除
		Intent goCharge = new Intent(this, MainActivity.class);
		goCharge.putExtra("what", "recharge");
		startActivity(goCharge);
	}
	/**
	 * 得到首页url
	 * @return
	 */
	private String getIndexUrl(){
		setResult(-1);
		getIntent();
		user = User.getFromDB();
		return mContext.getString(R.string.config_main_web);
	}
	/**
	 * A null request becomes an empty string. Its default-charset bytes go through ZipUtil.ziplib,
	 * and the Base64 output is returned as a string.
	 */
	public static String base64(String jsonReq) throws IOException{
		String base64Req="";
		if(jsonReq!=null){
			base64Req = jsonReq;
		}
		//压缩数据
		byte[] compress =  ZipUtil.ziplib(base64Req.getBytes());
		base64Req = new String(Base64.encodeToByte(compress));
		//base64编码数据
		return base64Req;
	}

	/**
	 * 初始化title
	 * 
	 */
	@Override
	protected void initTitle() {
		setLeftBtn(getString(R.string.btn_back), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backHandle();
			}
		});
		setLeftBtnLy(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backHandle();
			}
		});
		setRightBtn("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		setTitleText(getString(R.string.found_main_web));
	}



	@Override
	protected String intdUrl() {
		back = true;
		return getIndexUrl();
	}

	@Override
	protected void onUrlClick(String begin) {
	}

	@Override
	protected boolean loadUrl1(final String urlString) {
		return false;
	}


	@Override
	protected void loadSon() {
		
	}
	


}
