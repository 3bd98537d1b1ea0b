/*
 * Opens a points-exchange page for the current user in a BaseWebView and lets that page start a
 * payment through the WeChat SDK. intdUrl builds the address from the stored uid and the user's
 * point balance, and loadUrl1 intercepts pay, exit and tel: URLs. Page script reaches the app
 * through the "weipayapp" object, which is added before the first load. Its pay call posts to
 * mHandler, which copies the URL's query values into the m-fields and sends a PayReq.
 * getMissCallIntent turns a pay result code into a JavaScript callback on the same WebView.
 */
package net.ot24.et.liminbao.ui.found.score;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import net.ot24.et.http.ZipUtil;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.MainActivity;
import net.ot24.et.liminbao.ui.base.BaseWebView;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.Base64;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;

/**
 * 我的积分
 */
public class ScoreShopActivity extends BaseWebView  {
	static final boolean useZlib = true;
	String nowUid = "";
	String type = "";
	String pack = "";
	/**
	 * 是否采用base64编码
	 */
	static final boolean mIsBase64 = true;
	
	User user;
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
		// Sets RESULT_OK (-1), then reads the user from the database so the URL carries the stored
		// uid and point balance. A user row must exist, because getPoint is called on it directly.
		setResult(-1);
		getIntent();
		user = User.getFromDB();
		return "http://mall.example:8004/exchange?product=lmb&uid="+LogicSetting.getUid()+"&score="+user.getPoint();
	}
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
		// The right button closes the page outright, while both left controls go through
		// backHandle.
		setRightBtn("关闭", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleText(getString(R.string.found_shop));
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
	protected void loadSon() {
		
	}
	
	/* app://pay.market?appid=''&partnerid=''&prepayid=''&pkg=''&noncestr=''&timestamp=''&sign='' */

	@Override
	protected boolean loadUrl1(final String urlString) {
		boolean ret = true;
		if (urlString.startsWith("app://pay.market")) {
			String[] params = new String[7];
        	String[] urls = urlString.split("\\?");
        	String[] splits = urls[1].split("\\&");
        	for(int i=0;i<splits.length;i++){
        		params[i] = splits[i].split("=")[1];
        	}
        }else if(urlString.toString().contains("exit")){
			finish();
		}else if(urlString.startsWith("tel:")){
			Log.i("see", "电话url"+urlString);
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlString));
			startActivity(intent);
		}else{
			ret = false;
		}
		return ret;		
	}
	
	/**
	 * The Handler is created with the activity, so work posted to it runs on the thread that built
	 * the activity, not the thread that the page's script calls in on.
	 */
	Handler mHandler = new Handler();
	String mAppid = "";
	String mPartnerid = "";
	String mPrepayid = "";
	String mPkg = "";
	String mNoncestr = "";
	String mtimestamp = "";
	String mSign = "";
	
     /* 向网页暴露的接口 */
	@Override
    protected void beforeFirstLoadUrl() {
        web_base_WebView.addJavascriptInterface(new JsInterface(), "weipayapp");
    }
    final class JsInterface {    	 
    	/**
    	 * Each value is read by name, so the order of the query does not matter. A missing name
    	 * leaves null in that field.
    	 */
    	public void pay(final String url) { // 在回调函数中直接调用客户端微信支付逻辑
    		Log.i("see", "weipayapp 's "+url);    		
    		mHandler.post(new Runnable() {
				@Override
				public void run() {
					Uri uri=Uri.parse(url);
					mAppid = uri.getQueryParameter("appid");
					mPartnerid = uri.getQueryParameter("partnerid");
					mPrepayid = uri.getQueryParameter("prepayid");
					mPkg = uri.getQueryParameter("pkg");
					mNoncestr = uri.getQueryParameter("noncestr");
					mtimestamp = uri.getQueryParameter("timestamp");
					mSign = uri.getQueryParameter("sign");
					mWeiXinPay(mAppid,mPartnerid,mPrepayid,mPkg,mNoncestr,mtimestamp,mSign);
				}
			});  
    	} 
    }
    private IWXAPI msgApi;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Creates a fresh API object and registers APP_ID on every call. The package value is always
     * "Sign=WXPay", so the pkg argument is not used.
     */
    private void mWeiXinPay(String appid,String partnerid,String prepayid,String pkg,String noncestr,String timestamp,String sign){	    
		msgApi = WXAPIFactory.createWXAPI(Runtimes.getContext(), null);
		msgApi.registerApp 	(APP_ID);
		PayReq req = new PayReq();
		req.appId			= appid;
		req.partnerId		= partnerid;
		req.prepayId		= prepayid;
		req.packageValue	= "Sign=WXPay";
		req.nonceStr		= noncestr;
		req.timeStamp		= timestamp;
		req.sign			= sign;
		msgApi.sendReq(req);    	
    }
    /**
     * Reads the values by position, in the order of the pay URL template above. Index 3 is skipped
     * in favour of the same fixed package value.
     */
    private void mPay(String[] params){    	
    	for(String str: params){
			Log.i("Session", str);
		}
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp 	(APP_ID);
		PayReq req = new PayReq();
		req.appId			=  params[0];
		req.partnerId		=  params[1];
		req.prepayId		=  params[2];
		req.packageValue	= "Sign=WXPay";
		req.nonceStr		=  params[4];
		req.timeStamp		=  params[5];
		req.sign			=  params[6];
		msgApi.sendReq(req);    	
    } 
	/**
	 * "0" calls the page's weipayapp_success(), while "-1" and "-2" both call weipayapp_fail().
	 * Any other code only shows a short toast and does not notify the page.
	 */
	public void getMissCallIntent(String payCode){
		Log.i("see", "payCode"+payCode);
		if(Strings.equals("0",payCode)){
			web_base_WebView.loadUrl("javascript:weipayapp_success()");
		}else if(Strings.equals("-2",payCode)){
			web_base_WebView.loadUrl("javascript:weipayapp_fail()");
		}else if(Strings.equals("-1",payCode)){
			web_base_WebView.loadUrl("javascript:weipayapp_fail()");
		}else{
			Toast.makeText(Runtimes.getContext(), "取消支付", Toast.LENGTH_SHORT).show();
		}
	}
}
