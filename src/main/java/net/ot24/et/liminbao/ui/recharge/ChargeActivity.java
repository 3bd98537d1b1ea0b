/*
 * Builds the recharge menu screen: touch listeners on seven entry rows give pressed feedback and,
 * on release, either open the card-recharge form with a type and text, start the Alipay flow,
 * prompt login, or open a web recharge page with a compressed, Base64-encoded request. Every
 * payment path first checks login and sends a logged-out user to N2D_User.login instead. onResume
 * loads the privilege info into the embedded WebView from a stored preference or a raw resource,
 * and the page reloads itself once after its first full load. dispatchTouchEvent flattens
 * near-horizontal drags so they do not scroll the page vertically.
 */
package net.ot24.et.liminbao.ui.recharge;

import net.ot24.n2d.lib.ui.recharge.ChargeEntryActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import net.ot24.et.Et;
import net.ot24.et.http.ZipUtil;
import net.ot24.n2d.lib.R;
import net.ot24.et.liminbao.alipay.MobileSecurePayHelper;
import net.ot24.n2d.lib.ui.ExitHintActivity;
import net.ot24.et.liminbao.ui.view.MyProgress;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.utils.Base64;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtJump;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.IOUtils;
import net.ot24.et.utils.ResourceUtils;
import net.ot24.util.Strings;
import net.ot24.et.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeActivity extends ExitHintActivity{

	/**
	 * Charge-type codes sent to ChargeEntryActivity as the "charge_type" extra; startChargeEntry
	 * is only reached when one of these was chosen.
	 */
	public static final int MOBILE = 0;
	public static final int UNION = 1;
	public static final int TELECOM = 2;
	public static final int SQT = 3;
	static final boolean mIsBase64 = true;
	static final boolean useZlib = true;
	private LinearLayout mChargeLayout;
	private LinearLayout mChargeMobileLayout;
	private ImageView mChargeMobileImage;
	private TextView mChargeMobileItem;
	private LinearLayout mChargeUnionLayout;
	private ImageView mChargeUnionImage;
	private TextView mChargeUnionItem;
	private LinearLayout mChargeTelecomLayout;
	private ImageView mChargeTelecomImage;
	private TextView mChargeTelecomItem;
	private LinearLayout mChargeSqtLayout;
	private ImageView mChargeSqtImage;
	private TextView mChargeSqtItem;
	private LinearLayout mChargeAlipayLayout;
	private ImageView mChargeAlipayImage;
	private TextView mChargeAlipayItem;
	private LinearLayout mChargePurchaseLayout;
	private ImageView mChargePurchaseImage;
	private TextView mChargePurchaseItem;
	private LinearLayout mChargeMoreLayout;
	private ImageView mChargeMoreImage;
	private TextView mChargeMoreItem;
	private TextView mChargeNewPrivilege;
	private MyProgress mProgressBarCharge;
	private WebView mChargeNewInfo;
	private View mView6;
	private ScrollView mChargeScroll;
	
	String mUid = "";
	String nowUid = "";//当前uid
	/**
	 * Count of self-reloads after a full page load; reset to 0 in showWebView only while the
	 * new-preference-view flag is set, and checked against 1 in onProgressChanged.
	 */
	int times=0;
	/**
	 * Shared by moreCharge (web recharge address) and showPrivilegeInfo (page source or address),
	 * so its value is whichever of the two ran last.
	 */
	String url = "";
	
	/**
	 * Must run after setContentView in onCreate, because every lookup here searches the inflated
	 * activity_charge layout.
	 */
	public void initUi() {
		mChargeScroll = (ScrollView)findViewById(R.id.charge_scroll);
		mChargeLayout = (LinearLayout)findViewById(R.id.charge_layout);
		mChargeMobileLayout = (LinearLayout)findViewById(R.id.charge_mobile_layout);
		mChargeMobileImage = (ImageView)findViewById(R.id.charge_mobile_image);
		mChargeMobileItem = (TextView)findViewById(R.id.charge_mobile_item);
		mChargeUnionLayout = (LinearLayout)findViewById(R.id.charge_union_layout);
		mChargeUnionImage = (ImageView)findViewById(R.id.charge_union_image);
		mChargeUnionItem = (TextView)findViewById(R.id.charge_union_item);
		mChargeTelecomLayout = (LinearLayout)findViewById(R.id.charge_telecom_layout);
		mChargeTelecomImage = (ImageView)findViewById(R.id.charge_telecom_image);
		mChargeTelecomItem = (TextView)findViewById(R.id.charge_telecom_item);
		mChargeSqtLayout = (LinearLayout)findViewById(R.id.charge_sqt_layout);
		mChargeSqtImage = (ImageView)findViewById(R.id.charge_sqt_image);
		mChargeSqtItem = (TextView)findViewById(R.id.charge_sqt_item);
		mChargeAlipayLayout = (LinearLayout)findViewById(R.id.charge_alipay_layout);
		mChargeAlipayImage = (ImageView)findViewById(R.id.charge_alipay_image);
		mChargeAlipayItem = (TextView)findViewById(R.id.charge_alipay_item);
		mChargePurchaseLayout = (LinearLayout)findViewById(R.id.charge_purchase_layout);
		mChargePurchaseImage = (ImageView)findViewById(R.id.charge_purchase_image);
		mChargePurchaseItem = (TextView)findViewById(R.id.charge_purchase_item);
		mChargeMoreLayout = (LinearLayout)findViewById(R.id.charge_more_layout);
		mChargeMoreImage = (ImageView)findViewById(R.id.charge_more_image);
		mChargeMoreItem = (TextView)findViewById(R.id.charge_more_item);
		mChargeNewPrivilege = (TextView)findViewById(R.id.charge_new_privilege);
		mProgressBarCharge = (MyProgress)findViewById(R.id.progressBar_charge);
		mChargeNewInfo = (WebView)findViewById(R.id.charge_new_info);
		mView6 = findViewById(R.id.common_horizontal_line_6);
	}

    /**
     * Touch position recorded on ACTION_DOWN and used as the origin for each later move in
     * dispatchTouchEvent.
     */
    float y;
    float x;
    
	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);
		initUi();
        setupChargeEnty();
        //购买链接显示控制
		if(!"true".equals(mContext.getString(R.string.config_purchaseEnter))){
			// 8 is View.GONE; with any config value other than the exact string "true", the
			// purchase row and the divider above it are removed from the layout.
			mChargePurchaseLayout.setVisibility(8);
			mView6.setVisibility(8);
		}
	}
	
	//不起作用
	private void getChargeInfo(){
		final LinearLayout mLy = (LinearLayout)findViewById(R.id.charge_layout);
		mChargeScroll.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					final int mLastY = mChargeScroll.getScrollY();
					if(mLastY==(mLy.getHeight()-mChargeScroll.getHeight())){
					}
				}
				
				return false;
			}
		});
	}
	
	@Override
	public void onResume() {
		// Reloads the privilege page on every return to the screen, not just on first creation.
		super.onResume();
		showPrivilegeInfo();
	}
	
	ImageView[] mImages;
	/**
	 * One shared listener serves all seven rows and tells them apart by view id in
	 * ChargeEntryClickListener.onTouch.
	 */
	void setupChargeEnty() {
		ChargeEntryClickListener listener = new ChargeEntryClickListener();
		int[] ids = { R.id.charge_mobile_layout, R.id.charge_union_layout,
				R.id.charge_telecom_layout, R.id.charge_sqt_layout, 
				R.id.charge_alipay_layout, R.id.charge_purchase_layout, 
				R.id.charge_more_layout };
		for (int id : ids) {
			findViewById(id).setOnTouchListener(listener);
		}
	}
    /**
     * Threshold in radians, about 34 degrees, for the drag angle measured from the horizontal.
     */
    final float ANGLE = 0.6f;
    
    /**
     * Runs before any child view sees the event, so the Y change made here also reaches the
     * ScrollView and the entry rows.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev) {
        // 接近水平的滑动不引起纵向滚动
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            y = ev.getY();
            x = ev.getX();
        }
        
    	if (ev.getAction() == MotionEvent.ACTION_MOVE) {
    		// Angle from the down point; for a pure vertical move dx is 0, the float quotient is
    		// infinite and atan gives plus or minus pi/2, so no offset is applied; if dx and dy
    		// are both 0 the result is NaN and the comparison is false.
    		double angle = Math.atan((ev.getY() - y) / (ev.getX() - x));
    		if (Math.abs(angle) - ANGLE < 0) {
    			// Moves the event back to the down Y. Example: down at (100,200), move to
    			// (200,230) gives atan(30/100) ≈ 0.29 < 0.6, so Y is offset by -30 and the scroll
    			// view sees no vertical motion.
    			ev.offsetLocation(0, (y - ev.getY()));
    		}
    	}

    	return super.dispatchTouchEvent(ev);
    }
    
	/**
	 * Swaps the icon and text colour of the touched row between its pressed and normal look; the
	 * purchase row has no branch here, so only its background changes.
	 */
	public void setImageRes(View v, boolean isClick) {
		if (v.getId() == R.id.charge_mobile_layout) {
			ImageView mobileImage = (ImageView) findViewById(R.id.charge_mobile_image);
			TextView moblieText = (TextView) findViewById(R.id.charge_mobile_item);
			if (isClick) {
				mobileImage.setBackgroundResource(R.drawable.charge_yidong_click);
				moblieText.setTextColor(getResources().getColor(R.color.white));
			} else {
				mobileImage.setBackgroundResource(R.drawable.charge_yidong);
				moblieText.setTextColor(getResources().getColor(R.color.black));
			}

		} else if (v.getId() == R.id.charge_union_layout) {
			ImageView unionImage = (ImageView) findViewById(R.id.charge_union_image);
			TextView unionText = (TextView) findViewById(R.id.charge_union_item);
			if (isClick) {
				unionImage.setBackgroundResource(R.drawable.charge_liantong_click);
				unionText.setTextColor(getResources().getColor(R.color.white));
			} else {
				unionImage.setBackgroundResource(R.drawable.charge_liantong);
				unionText.setTextColor(getResources().getColor(R.color.black));
			}
		} else if (v.getId() == R.id.charge_telecom_layout) {
			ImageView telecomImage = (ImageView) findViewById(R.id.charge_telecom_image);
			TextView telecomText = (TextView) findViewById(R.id.charge_telecom_item);
			if (isClick) {
				telecomImage.setBackgroundResource(R.drawable.charge_dianxin_click);
				telecomText.setTextColor(getResources().getColor(R.color.white));
			} else {
				telecomImage.setBackgroundResource(R.drawable.charge_dianxin);
				telecomText.setTextColor(getResources().getColor(R.color.black));
			}
		} else if (v.getId() == R.id.charge_sqt_layout) {
			ImageView sqtImage = (ImageView) findViewById(R.id.charge_sqt_image);
			TextView sqtText = (TextView) findViewById(R.id.charge_sqt_item);
			if (isClick) {
				sqtImage.setBackgroundResource(R.drawable.charge_sqt_card_click);
				sqtText.setTextColor(getResources().getColor(R.color.white));
			} else {
				sqtImage.setBackgroundResource(R.drawable.charge_sqt_card);
				sqtText.setTextColor(getResources().getColor(R.color.black));
			}
		} else if (v.getId() == R.id.charge_alipay_layout) {
			ImageView alipayImage = (ImageView) findViewById(R.id.charge_alipay_image);
			TextView alipayText = (TextView) findViewById(R.id.charge_alipay_item);
			if (isClick) {
				// The Alipay icon is the same in both states; only the text colour marks the
				// press.
				alipayImage.setBackgroundResource(R.drawable.charge_alipy);
				alipayText.setTextColor(getResources().getColor(R.color.white));
			} else {
				alipayImage.setBackgroundResource(R.drawable.charge_alipy);
				alipayText.setTextColor(getResources().getColor(R.color.black));
			}
		} else if (v.getId() == R.id.charge_more_layout) {
			ImageView moreImage = (ImageView) findViewById(R.id.charge_more_image);
			TextView moreText = (TextView) findViewById(R.id.charge_more_item);
			if (isClick) {
				moreImage.setBackgroundResource(R.drawable.charge_more_click);
				moreText.setTextColor(getResources().getColor(R.color.white));
			} else {
				moreImage.setBackgroundResource(R.drawable.charge_more);
				moreText.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}
	
	/**
	 * 购买模式，未登录，跳转登录界面
	 */
	public void purchaseHandle(){
		// When the user is already logged in this does nothing; no purchase page is opened from
		// here.
		if(N2D_User.isNoLogin(this)){
			N2D_User.login(this);
		}
	}
	
	private void noUserHandle() {
		if(N2D_User.isNoLogin(mContext)){
			N2D_User.registerManu(mContext);
		}
	}
	
	/**
	 * 检测是否安装支付服务，未安装，服务为不可用
	 */
	void detectalipayService(){
		// Logged-out users are sent to login; AlipyActivity opens only when the helper's check
		// returns true.
		if(N2D_User.isNoLogin(this)){
			N2D_User.login(this);
		} else {
			MobileSecurePayHelper secureHelper = new MobileSecurePayHelper(this);
			if (secureHelper.detectMobile_sp()) {
				Intent intent = new Intent(this,AlipyActivity.class);
				startActivity(intent);
			}
		}
	}
	
	/**
	 * 跳转到一般充值
	 */
	void moreCharge(){
		if(N2D_User.isNoLogin(this)){
			N2D_User.login(this);
		} else {
			try {
				// Request body: uid, the stored password if a user record for that uid exists, and
				// "t" set to "1".
				JSONObject requestJSONObject = new JSONObject();
				nowUid = LogicSetting.getUid();
				requestJSONObject.put("uid", nowUid); 
				
				N2D_User user = Et.DB.findById(LogicSetting.getUid(), N2D_User.class);
				if (user != null) {
					requestJSONObject.put("pwd", user.getPwd());
				}					
				requestJSONObject.put("t", "1");
				// The encoded JSON is appended directly to the end of config_chargeWapUrl, so that
				// configured string must end where the parameter value begins.
				String base64Req = base64(requestJSONObject.toString());
				url = mContext.getString(R.string.config_chargeWapUrl) + base64Req;
			} catch (JSONException e) {
				// JSON or encoding failures are rethrown unchecked, so the web page is never
				// opened with a partial request.
				throw new RuntimeException("协议错误", e);
			} catch (IOException e) {
				throw new RuntimeException("加密错误", e);
			}
			WebUtils.open(this, url);	
		}
	}
	
	/**
	 * Null input is treated as an empty string; the text is compressed with ZipUtil.ziplib and the
	 * bytes are then Base64-encoded, both conversions using the platform default charset.
	 */
	public static String base64(String jsonReq) throws IOException {
		String base64Req = "";
		if (jsonReq != null) {
			base64Req = jsonReq;
		}
		byte[] compress = ZipUtil.ziplib(base64Req.getBytes());
		base64Req = new String(Base64.encodeToByte(compress));
		return base64Req;
	}
	private void open(ChargeActivity chargeActivity, String url) {
		try {
			Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(url));
			startActivity(viewIntent);
		} catch(Exception e) {
			Exceptions.ignore(e);
			Toast.makeText(this, getString(R.string.setting_url_error),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Handles raw touches instead of clicks: DOWN shows the pressed look, UP restores it and runs
	 * the row's action, MOVE is left to the view, and any other action such as CANCEL restores the
	 * look without acting.
	 */
	class ChargeEntryClickListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int chargeType = -1;
			int titleId = -1;
			int inforId = -1;
			boolean handled = true;
			
			// The touched view is re-fetched by its own id; every registered row is a
			// LinearLayout, so the cast holds.
			LinearLayout mLys = (LinearLayout)findViewById(v.getId());
			// Returning true for action 0 (DOWN) keeps the rest of the gesture coming to this
			// listener, which is what lets action 1 (UP) trigger the row.
			if(event.getAction()==0){
				mLys.setBackgroundResource(R.color.support_card_extend_bk_click);
				setImageRes(v, true);
			}else if(event.getAction()==1){
				mLys.setBackgroundResource(R.color.support_card_extend_bk);
				setImageRes(v, false);
				if (v.getId() == R.id.charge_mobile_layout) {
					chargeType = MOBILE;
					titleId = R.string.charge_mobile_card;
					inforId = R.string.charge_mobile_info;
					Et.Log.onEvent(ChargeActivity.this, "sqt035");
				} else if (v.getId() == R.id.charge_union_layout) {
					chargeType = UNION;
					titleId = R.string.charge_union_card;
					inforId = R.string.charge_union_info;
					Et.Log.onEvent(ChargeActivity.this, "sqt037");
				} else if (v.getId() == R.id.charge_telecom_layout) {
					chargeType = TELECOM;
					titleId = R.string.charge_telecom_card;
					inforId = R.string.charge_telecom_info;
					Et.Log.onEvent(ChargeActivity.this, "sqt039");
				} else if (v.getId() == R.id.charge_sqt_layout) {
					chargeType = SQT;
					titleId = R.string.charge_sqt_card;
					inforId = R.string.charge_sqt_info;
					Et.Log.onEvent(ChargeActivity.this, "sqt041");
				} else if (v.getId() == R.id.charge_alipay_layout) {
					detectalipayService();
					Et.Log.onEvent(ChargeActivity.this, "sqt043");
				} else if (v.getId() == R.id.charge_purchase_layout) {
					purchaseHandle();
				} else if (v.getId() == R.id.charge_more_layout) {
					 moreCharge();
					 Et.Log.onEvent(ChargeActivity.this, "sqt045");
				}
				// Only the four card rows set chargeType; Alipay, purchase and more handle
				// themselves above and leave it at -1.
				if (chargeType != -1) {
					startChargeEntry(chargeType, titleId, inforId);
				}
			}else if(event.getAction()==2){
				// Action 2 (MOVE) is reported as unhandled, so the pressed look stays until UP or
				// another action arrives.
				handled = false;
			}else{
				// A cancelled gesture, for example one taken over by the scroll view, ends here,
				// so the row is restored without opening anything.
				mLys.setBackgroundResource(R.color.support_card_extend_bk);
				setImageRes(v, false);
				handled = false;
			}
			return handled;
		}
		
	}
	
	/**
	 * titleId and inforId are resolved to strings here, so the entry screen receives text rather
	 * than resource ids.
	 */
	void startChargeEntry(int chargeType, int titleId, int inforId) {
		if(N2D_User.isNoLogin(this)){
			N2D_User.login(this);
		} else {
			Intent intent = new Intent(this, ChargeEntryActivity.class);
			intent.putExtra("charge_type", chargeType);
			intent.putExtra("charge_title", getString(titleId));
			intent.putExtra("charge_infor", getString(inforId));
			startActivity(intent);
		}
	}

	/**
	 * 以WebView形式显示产品特权信息
	 */
	void showPrivilegeInfo() {
		// A stored preference takes priority; when it is empty the bundled raw resource text is
		// used as the page source instead.
		url = LogicSetting.getPrefUrl();
		if (Strings.isEmpty(url)) {
			url = new ResourceUtils(this).getStringFromRawResource(R.raw.secret_txt);
		} else {
			url = IOUtils.toUnixString(url);
		}
		// The load is posted with a 20 ms delay through mHandler, not run inline during onResume.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showWebView(url,false);	
			}
		}, 20l);
	}

	public void updateWebView(){
		mChargeScroll.post(new Runnable() {
			@Override
			public void run() {
				mChargeScroll.fullScroll(View.FOCUS_UP);
			}
		});
	}
	
	/**
	 * The url parameter hides the field of the same name, so extracting from a paragraph wrapper
	 * below changes only the local value; isErroePage is always false from showPrivilegeInfo.
	 */
	void showWebView(String url, final boolean isErroePage) {
		WebView webView = (WebView) this.findViewById(R.id.charge_new_info);
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links go first to EtJump; only when it returns false is a generic VIEW intent
				// tried, and a missing handler is ignored.
				if(!EtJump.startActivity(mContext, url)){
				try {
					Intent viewWebIntent = new Intent("android.intent.action.VIEW");
					Uri uri = Uri.parse(url);
					viewWebIntent.setData(uri);
					startActivity(viewWebIntent);
				} catch(Exception e) {
					Exceptions.ignore(e); // ActivityNotFoundException
				}
				}
				// Returning true means the WebView itself never navigates to a clicked link.
				return true;
			}
			/** {@inheritDoc} */
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				D.i("errorCode,description,failingUrl", new Object[]{errorCode,description,failingUrl});
				// Any load error replaces the page with the bundled err_index.html asset.
				view.loadUrl("file:///android_asset/err_index.html");
			}
		});

		// While the flag is set the page is fetched fresh with network images blocked; once
		// cleared, cached content is preferred and images load.
		Boolean newPrefView = LogicSetting.isNewPrefView();
		if(!newPrefView){
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webView.getSettings().setBlockNetworkImage(false);
		}else{
			times = 0;
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setBlockNetworkImage(true);
		}
		
		String msgCopy = url.trim();
		boolean isNet = msgCopy.startsWith("<p>") && msgCopy.endsWith("</p>")
				&& ((msgCopy.length()-msgCopy.replace("<p>", "").length())/3 == 1);
		
		if(isNet) { 
			// Line breaks and tabs are removed first so an address split across lines is joined
			// before extraction.
			msgCopy = msgCopy.replace("\n","").replace("\t","").replace("\r","");
			// <p>成功</p>
			int start = msgCopy.indexOf("<p>") + 3;
			int end = msgCopy.indexOf("</p>");
			url = msgCopy.substring(start, end);
		}
		// Only http or https text is loaded as a URL; anything else is rendered as HTML with the
		// asset folder as its base, so relative links resolve to bundled files.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			webView.loadUrl(url);
			webView.removeCallbacks(null);
		} else {
			webView.loadDataWithBaseURL("file:///android_asset/", url, "text/html", "utf-8", null);
			webView.removeCallbacks(null);
		}	
		// Focus is removed so the WebView does not take focus away from the rest of the page.
		webView.setFocusable(false);
		((ProgressBar) findViewById(R.id.progressBar_charge)).setMax(100);
		webView.clearFocus();
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				((ProgressBar) findViewById(R.id.progressBar_charge)).setProgress(newProgress);
				// At 100% the new-view flag is cleared, unless the page is an error page, so the
				// next load uses the cache.
				if(newProgress==100){
					if(!isErroePage)//当前加载地址不为错误页面
						LogicSetting.setNewPrefView(false);
					// Triggers exactly one extra showPrivilegeInfo per reset of times: the first
					// full load reloads, and the reload sees times at 1 and stops.
					if(times<1){
						times++;
						showPrivilegeInfo();
					}
					// The progress bar is hidden and the WebView shown only after a full load, so
					// a page that never reaches 100 leaves the bar visible.
					setProgressBarVisibility(View.GONE);
					setWebViewVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			} 
		});
	}
	
	/**
	 * Looks the bar up by id on each call rather than using the field, so it works whatever the
	 * field holds.
	 */
	void setProgressBarVisibility(int visibility){
        ProgressBar mProgressBarCharge = (ProgressBar)findViewById(R.id.progressBar_charge);
        mProgressBarCharge.setVisibility(visibility); 
    }
    
    void setWebViewVisibility(int visibility){
        WebView mChargeNewInfo = (WebView)findViewById(R.id.charge_new_info);
        mChargeNewInfo.setVisibility(visibility);
    }

	/** {@inheritDoc} */
	@Override
	public void onPause() {
		super.onPause();
	}
}
