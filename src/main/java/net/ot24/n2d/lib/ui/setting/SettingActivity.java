/*
 * Builds the app's "me" screen: a header with balance, points and phone number, a rotating or
 * single-image ad banner, a grid of fixed and database-configured entries, and a web view setup.
 * onCreate binds views, builds the banner and grid, and registers a local broadcast receiver for
 * ad updates. onResume refreshes the header, may rerun auto-login, and rebuilds banner pages only
 * after that receiver has set a flag. Grid and banner taps open other activities, a browser or a
 * phone call, with mobile, tag and uid query parameters appended to configured URLs. Banner images
 * that fail to decode locally are downloaded, and a listener swaps each finished image into its
 * page.
 */
package net.ot24.n2d.lib.ui.setting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.contact.img.BitmapUtil;
import net.ot24.et.db.EtSetting;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.ConfBannerSetting;
import net.ot24.et.logic.entity.ConfSettingItem;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.LoginAutoTask;
import net.ot24.et.logic.task.tools.ResourceDownloader;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.util.Exceptions;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.entity.SettingItem;
import net.ot24.n2d.lib.ui.adapter.SettingItemAdapter;
import net.ot24.n2d.lib.ui.banner.ViewBanner;
import net.ot24.n2d.lib.ui.banner.holder.LocalImageHolder;
import net.ot24.n2d.lib.ui.banner.holder.ViewHolderCreator;
import net.ot24.n2d.lib.ui.banner.listener.OnPageClickListener;
import net.ot24.n2d.lib.ui.found.banner.BannerView;
import net.ot24.n2d.lib.ui.found.score.WebShowActivity;
import net.ot24.n2d.lib.ui.login.LoginActivity;
import net.ot24.n2d.lib.ui.login.RegisterManuActivity;
import net.ot24.n2d.lib.ui.recharge.ChargeEntryActivity;
import net.ot24.n2d.lib.ui.setting.account.BalanceActivity;
import net.ot24.n2d.lib.ui.setting.account.GouWuBiExchangeActivity;
import net.ot24.n2d.lib.ui.setting.more.MoreAppActivity;
import net.ot24.n2d.lib.ui.util.UrlParameter;

public class SettingActivity extends BaseActivity implements View.OnClickListener,BannerView.onItem{
	/**
	 * Item type codes stored in each SettingItem; handlerOnItemClick switches on the type, not the
	 * grid position, so entries can be reordered without changing dispatch.
	 */
	private static final int CHARGE = 0;
	private static final int BALANCE = 1;
 	private static final int SETTING = 2;
	private static final int INTRODUC = 3;
 	private static final int SERVICE = 4;
	/**
	 * Marks grid entries built from ConfSettingItem database rows rather than the fixed entries.
	 */
	private static final int NET_CONF = 99;
	private GridView mSettingGridView=null ;
	private List<SettingItem> itemlist;
	
	/**
	 * Banner auto-scroll interval in milliseconds (3000 = 3 s), passed to startTurning on every
	 * resume.
	 */
	private int bannerShowSec=3000;
	/**
	 * Last auto-login time as read from LogicSetting in onResume; compared against shouldApartTime
	 * (11000 ms) to rate-limit auto-login.
	 */
	long mTaskApartTime=0;
	final long shouldApartTime=11000;

	LinearLayout mBackLy;
	Button mBackBtn;
	TextView title;
	LinearLayout mRightLyt;
	Button mRightBtn;
	private WebView mInfoWeb;
	long nowTime=0;
	private ImageView mSingleBanner;
	private String mChannel;
	Bitmap bm=null,bm2=null;
	N2D_User user =null;
	/**
	 * Read from a config string in initlist and subtracted from a grid position to get the
	 * settingItems index; the mapping only lines up when it equals the number of fixed items added
	 * before the configured ones (four in initlist).
	 */
	int DEFALT_CONF_NUM=0;
	int confPos=0;

	/**
	 * Only flips a flag; the banner is actually rebuilt on the next onResume via refreshBanner, so
	 * updates that arrive while the screen is visible show after it is resumed again.
	 */
	private BroadcastReceiver mAdUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			bannerRefresh="true";
		}
	};
	/**
	 * Kept as the strings "true"/"false" and compared with Strings.equals.
	 */
	String bannerRefresh="false";
	/**
	 * Image URLs whose local banner file could not be decoded; the download listener ignores any
	 * URL not in this list and removes each URL once its page is updated.
	 */
	private List<String> mNullAds = new ArrayList<String>();
	String mBannerUrl;
	private MyDownloadListener mDownloadListener;
	private ResourceDownloader mDownloader;

	private List<ConfBannerSetting> mSettingAds;
	private ViewBanner<Bitmap> mBanner;
	private TextView mUserPhoneText;
	String singlePageUrl = "";
	private TextView mGouwubiExChange;
	LinearLayout mScroeLy;
	List<ConfSettingItem> settingItems;
	int mPosition;
	String mUid;
	String [] names;
	int []sources;
    
	public void initUi(){
		mBanner=(ViewBanner<Bitmap>)findViewById(R.id.banner);
	 
		mSettingGridView = ( GridView ) findViewById ( R.id.setting_gridView );
		mUserPhoneText = (TextView) findViewById(R.id.setting_user_phone);
		mSingleBanner = (ImageView) findViewById(R.id.banner_single);
 	 	mGouwubiExChange = (TextView) findViewById(R.id.setting_user_gouwubi);
	 	mScroeLy = (LinearLayout) findViewById(R.id.setting_user_scroe_ly);
		 mInfoWeb = (WebView) findViewById(R.id.setting_info_web); 
		 // Only the exact config value "true" shows the exchange link and score row; otherwise the
		 // link is GONE while the score row stays INVISIBLE and keeps its space.
		 if(!Strings.equals("true",getString(R.string.config_gouwubi_exchange))){
			 mGouwubiExChange.setVisibility(View.GONE);
			 mScroeLy.setVisibility(View.INVISIBLE);
		 }
		 else{
			 mGouwubiExChange.setVisibility(View.VISIBLE);
			 mScroeLy.setVisibility(View.VISIBLE);
		 }


	}

	/**
	 * Every navigation the page attempts is handed to WebShowActivity instead, and returning true
	 * keeps the embedded view on its first page.
	 */
	private void initWeb() {
		
 		// 设置WebView属性，能够执行Javascript脚本
 		WebSettings webSettings= mInfoWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings .setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);//调整到适合webview大小,不尽适合
		webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
 		//加载需要显示的网页
		String url="http://score.api.example";
		// The address is passed through UrlParameter.base64Encode before loading, so what is
		// loaded is that method's result, not the literal above.
		url=UrlParameter.base64Encode(url);
 		mInfoWeb.loadUrl(url);
		Log.i("see", "urlshi "+url);
		// 设置Web视图
		mInfoWeb.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					D.i(url);
				Log.i("see", "网页加载的内容是"+url);
					Intent resultIntent1 = new Intent(mContext,WebShowActivity.class);
					Bundle bundle1=new Bundle();
					bundle1.putString("WEB_URL", url);
					resultIntent1.putExtras(bundle1);
					mContext.startActivity(resultIntent1);
				return true;
			}
			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
 					D.i("加载完毕");
 					super.onPageFinished(view, url);
	 			}
			 @Override
			    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			        // Certificate errors cancel the load rather than proceeding.
			        handler.cancel();
			    }

	 			@Override
	 			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
	 			}
		});
	}
	private void checkLogin(){
		if (Strings.isEmpty(LogicSetting.getUid())||Strings.isEmpty(LogicSetting.getPwd())) {
		}
	}
	private void initFetchButton(){

		// Styled as an underlined link, but the actual navigation comes from the click listener
		// below, not from the HTML.
		mGouwubiExChange.setText(Html.fromHtml("<a><u>兑换</u></a>"));
		mGouwubiExChange.setMovementMethod(LinkMovementMethod.getInstance());
		mGouwubiExChange.setTextColor(getResources().getColor(R.color.orange));
		mGouwubiExChange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, GouWuBiExchangeActivity.class);
				startActivity(intent);
				
				
			}
		});
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
 		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mTaskApartTime keeps the old stored time even after setTaskApartTime below, so both
		// checks compare against the previous value.
		mTaskApartTime=LogicSetting.getTaskApartTime();
		nowTime=System.currentTimeMillis();
		// Example: last stored 5 s ago gives 5000 < 11000, so no auto-login but the grid is
		// rebuilt (5000 > 2000); 12 s ago runs auto-login, resets the stored time and rebuilds the
		// grid.
		if(nowTime-mTaskApartTime>shouldApartTime){
			handleAutoLogin();
			LogicSetting.setTaskApartTime(nowTime); //重置自动登录时间
		}
 		if(nowTime-mTaskApartTime>2000){
			initViews2();
 		}
		populateUserInfor();
		mBanner.startTurning(bannerShowSec);
  		// Runs after startTurning, so a rebuild replaces pages on a banner that is already
  		// turning.
  		refreshBanner();
 	}

	/**
	 * Rebuilds pages from the current ConfBannerSetting rows only when the ad-update flag is set,
	 * then clears the flag so later resumes skip the work until the next broadcast.
	 */
	private void refreshBanner() {
		if(Strings.equals(bannerRefresh,"true")){
			mSettingAds= Et.DB.findAllByWhere(ConfBannerSetting.class, null);
			mBanner.updatePages(createPages());
			// Zero or one ad shows the static image instead of the pager; one ad loads its image
			// via Glide, none loads the bundled logo.
			if(mSettingAds.size()<=1){
				mSingleBanner.setVisibility(View.VISIBLE);
				mBanner.setVisibility(View.INVISIBLE);
				if(mSettingAds.size()!=0){
					user=N2D_User.getFromDB();
					singlePageUrl=mSettingAds.get(0).getRedirectUrl();
					// Appends with "?" when the URL has no query yet and "&" otherwise, e.g.
					// "a?x=1" becomes "a?x=1&mobile=…&tag=…&uid=…".
					singlePageUrl=singlePageUrl+(singlePageUrl.contains("?")?"&":"?")+"mobile="+user.getPhone()+"&tag="+ EtBuildConfig.CHANNEL+"&uid="+ LogicSetting.getUid();
					Glide.with(this).load(mSettingAds.get(0).getImgUrl()).into(mSingleBanner);
				}else{
					Glide.with(this).load(R.drawable.user_bg_logo).into(mSingleBanner);
				}
			}else{
				mSingleBanner.setVisibility(View.GONE);
				mBanner.setVisibility(View.VISIBLE);
			}

			bannerRefresh="false";
		}

	}

	/**
	 * Network-error dialogs are suppressed; only server error codes produce a dialog, and success
	 * or cancel does nothing.
	 */
	private void handleAutoLogin(){
		LoginAutoTask task = (LoginAutoTask) new LoginAutoTask(mContext).setShowDialogWhenNetError(false)
				.execute(new LoginAutoTask.NetListener() {
			@Override
			public void onCancelled() {}

			@Override
			public void onError(String code, String title, String msg) {
				// Code 301 clears the stored uid and the dialog's button leads to registration;
				// 302 clears it and leads to login; any other code only shows the message.
				if (Strings.equals("301", code)) {
					LogicSetting.setUid("");
					Et.QDialog.show(0, new MyDialog(mContext).setTitle(title).setMessage(msg)
						.createInfoDialog(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(mContext, RegisterManuActivity.class);
								SettingActivity.this.startActivity(intent);
							}
						}));
				} else if (Strings.equals("302", code)) {
					LogicSetting.setUid("");
					Et.QDialog.show(0, new MyDialog(mContext).setTitle(title).setMessage(msg)
						.createInfoDialog(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(mContext, LoginActivity.class);
								SettingActivity.this.startActivity(intent);
							}
						}));
				} else {
					Et.QDialog.show(0, new MyDialog(mContext).setTitle(title).setMessage(msg)
						.createInfoDialog(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {}
						}));
				}
			}

			@Override
			public void onSuccess(String msg) {}
		});
	}

	// 未读消息条数
	public int getNewMsg(){
		// Counts Msg rows for the current uid with isread '0'; a uid of two characters or fewer is
		// treated as no user and yields 0.
		String uid = LogicSetting.getUid();
		int size;
		if(uid.length()>2){
			// Single quotes in the uid are doubled so it stays inside the SQL string literal.
			List<Msg> msl = Et.DB.findAllByWhere(Msg.class, "uid like '" + uid.replace("'", "''") + "' and isread like '0' ");
			size = msl.size();
		}else{
			size = 0;
		}
		return size;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

 	@Override
	protected void onDestroy() {
 		super.onDestroy();
 		// Pairs with the registration at the end of onCreate; the download listener exists only if
 		// createPages found missing images.
 		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mAdUpdateReceiver);
 		if(mDownloadListener != null){
 			mDownloader.removeOnDownloadListener(mDownloadListener);
 			mDownloadListener = null;
 		}
 	}

	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_n);
 		 
  		// Must come first: initBannerNew, initFetchButton and initViews2 use the views it looks
  		// up.
  		initUi();
		checkLogin();
		mUid=  LogicSetting.getUid();
		initFetchButton();
		user=N2D_User.getFromDB();
		singlePageUrl=mContext.getString(R.string.config_default_banner);
		// Parameters are appended with "&" unconditionally, so the default banner string is
		// expected to already contain a query.
		singlePageUrl=singlePageUrl+"&mobile="+user.getPhone()+"&tag="+ EtBuildConfig.CHANNEL+"&uid="+ LogicSetting.getUid();
 		Log.i("Session", "开始初始化广告");
		long startTime=System.currentTimeMillis();
 		initBannerNew();
 		Log.i("Session", "初始化广告用时"+(System.currentTimeMillis()-startTime));
 		initViews2();
	 	initTitle();

		// Action name must match the one broadcast when ads are updated; only then does the banner
		// refresh on resume.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mAdUpdateReceiver, new IntentFilter("BaseTask.AdUpdate"));
	}

	



	public void populateUserInfor() {
		showUserID();
		showBindNum();
	}
	
	/**
	 * Balance text is shown only when EtSetting holds a non-empty uid; the score line always shows
	 * the lottery_point label followed by the stored points.
	 */
	void showUserID(){
		TextView accountID = (TextView) findViewById(R.id.setting_user_id);
		String uid = EtSetting.getUid();
		String mBalance=  N2D_User.getFromDB().getBalance();
		if(uid.length()!=0){
			accountID.setText("余额："+mBalance);
		}
		else accountID.setText("");
		TextView score=(TextView)findViewById(R.id.setting_user_score);
		String mScore=getString(R.string.lottery_point)+LogicSetting.getGouWuBi();
		score.setText(mScore);

	}


	/**
	 * Shows only the title "我"; back and right buttons are INVISIBLE so their space is kept.
	 */
	private void initTitle(){
		mBackLy=(LinearLayout)findViewById(R.id.view_title_back_lyt);
		mBackBtn=(Button)findViewById(R.id.view_title_back);
		title=(TextView)findViewById(R.id.view_title);
		mRightLyt=(LinearLayout)findViewById(R.id.view_title_right_lyt);
		mRightBtn=(Button)findViewById(R.id.view_title_right);
		title.setText("我");
		mBackLy.setVisibility(View.INVISIBLE);
		mRightLyt.setVisibility(View.INVISIBLE);
		mUserPhoneText = (TextView) findViewById(R.id.setting_user_phone);

	}

	//设置页面显示号码
	 void showBindNum(){
		// Takes the phone from the stored user when the uid is longer than two characters, else
		// falls back to the login number; a result of two characters or fewer shows the
		// empty-number text.
		String num="";
		N2D_User user=null;
		if(LogicSetting.getUid().length()>2){
			user=N2D_User.getFromDB();
			num=user.getPhone();
		}
		if(num==null||num.equals("")){//user为空 取登陆时的号码
			num = LogicSetting.getLoginNum();
		}
		if(num!=null&&num.length()>2)mUserPhoneText.setText(num);
		else mUserPhoneText.setText(getString(R.string.setting_phone_number_empty));
		// Shadow radius 12 with a 1,1 offset keeps the number readable over the header background.
		mUserPhoneText.getPaint().setShadowLayer(12, 1, 1, Color.BLACK);
	}

 	/**
 	 * Rebuilds the item list and a new adapter on each call; both onCreate and onResume (after a 2
 	 * s gap) call it, which picks up newly stored configured items.
 	 */
 	private void initViews2(){
 		initlist();
 		SettingItemAdapter adapter = new SettingItemAdapter(getApplicationContext(), itemlist);
 		mSettingGridView.setAdapter(adapter);  
 		mSettingGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
 			@Override  
 			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 				handlerOnItemClick(position);
 			}  
		});  

 	}
 	 
 	private void handlerOnItemClick(int position){
 		Log.i("see", "itemlist.get(position).getmType() ====>"+itemlist.get(position).getmType()+"and =="+position);
 		switch (itemlist.get(position).getmType()) {
			case CHARGE:
				if(N2D_User.isNoLogin(this))N2D_User.login(this);
				else startIntent(this,ChargeEntryActivity.class);
 				break;
			case BALANCE:
				if(N2D_User.isNoLogin(this))N2D_User.login(this);
				else startIntent(this,BalanceActivity.class);
 				break;
			case SETTING:
				startIntent(this,MoreAppActivity.class);
				break;
			case INTRODUC:
				Intent introducIntent = new Intent(this,WebShowActivity.class);
				Bundle introducB=new Bundle();
				introducB.putString("WEB_URL", "http://faq.example");
				introducB.putString("WEB_TITLE", "功能介绍");
				introducIntent.putExtras(introducB);
				startActivity(introducIntent);
 				break;
			case SERVICE:
				// Dials only numbers of at least eight characters; a failure to start the call,
				// such as a missing call permission, is swallowed.
				String num=mContext.getString(R.string.config_servicePhone);

				if(num!=null){
					try{
						if(num.length()>=8){
							Intent phoneIntent = new Intent("android.intent.action.CALL",
									Uri.parse("tel:" +num));
							startActivity(phoneIntent);
						}
					}catch(Exception e){
						Exceptions.ignore(e);
					}

				}
				break;
			case NET_CONF:
				// Example: with DEFALT_CONF_NUM 4, grid position 5 maps to settingItems index 1.
				confPos=position-(DEFALT_CONF_NUM);
				final String type = settingItems.get(confPos).getType();
				N2D_User mUser = N2D_User.getFromDB();

				// Type "0" opens the in-app web view with the row title, "1" opens an external
				// browser, "2" dials the row value; any other type does nothing.
				if (Strings.equals("0", type)) {
					user = N2D_User.getFromDB();
					String url = settingItems.get(confPos).getVal();
					url = url + (url.contains("?") ? "&" : "?") + "mobile=" + mUser.getPhone() + "&tag=" + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
					String title = settingItems.get(confPos).getTitle();
					Intent resultIntent1 = new Intent(this, WebShowActivity.class);
					Bundle bundle1 = new Bundle();
					bundle1.putString("WEB_URL", url);
					bundle1.putString("WEB_TITLE", title);
					resultIntent1.putExtras(bundle1);
					startActivity(resultIntent1);
				} else if (Strings.equals("1", type)) {
					//外接浏览器
					String url = settingItems.get(confPos).getVal();
					url = url+ (url.contains("?") ? "&" : "?") + "mobile=" + mUser.getPhone() + "&tag=" + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
					Log.i("Session", "发现url = " + url);
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(it);
				} else if (Strings.equals("2", type)) {
					//客服热线，呼出电话
					String outCall = settingItems.get(confPos).getVal();
					if (outCall != null) {
						try {
							if (outCall.length() >= 8) {
								Intent phoneIntent = new Intent("android.intent.action.CALL",
										Uri.parse("tel:" + outCall));
								startActivity(phoneIntent);
							}
						} catch (Exception e) {
							Exceptions.ignore(e);
						}
					}

				}

 				break;
			default:
				break;
		}
 	}
 	
 	/**
 	 * Adds four fixed entries, then one NET_CONF entry per ConfSettingItem row carrying that row's
 	 * title and icon; with no rows it returns after the fixed ones.
 	 */
 	private void initlist(){
 		itemlist = new ArrayList<SettingItem>();
		mChannel= EtBuildConfig.CHANNEL;
		itemlist.add(new SettingItem("账户充值",R.drawable.setting_charge_info,CHARGE, "", "", ""));
 		itemlist.add(new SettingItem("余额查询",R.drawable.setting_balance,BALANCE, "", "", ""));
		itemlist.add(new SettingItem("设置",R.drawable.setting_more_setting,SETTING, "", "", ""));
		itemlist.add(new SettingItem("客服",R.drawable.setting_service_t,SERVICE, "", "", ""));
		// Integer.valueOf throws NumberFormatException if the config string is not a plain
		// integer.
		DEFALT_CONF_NUM=Integer.valueOf(mContext.getString(R.string.config_setting_item_num));
		settingItems= new ArrayList<ConfSettingItem>();
		settingItems= Et.DB.findAllByWhere(ConfSettingItem.class, null);
		if(settingItems==null||settingItems.size()==0){
			return;
		}
				for(int i=0;i<settingItems.size();i++){
					itemlist.add(new SettingItem(getString(R.string.found_main_web),R.drawable.found_score_shop_bg,NET_CONF, "true", settingItems.get(i).getTitle(),settingItems.get(i).getIcon()));
				 }
 	}



	/**
	 * Applies the same 0/1/many visibility rule as refreshBanner, then installs the pages and
	 * click handlers once for the life of the activity.
	 */
	private void initBannerNew(){
		mSettingAds= Et.DB.findAllByWhere(ConfBannerSetting.class, null);
		if(mSettingAds.size()<= 1){
			mSingleBanner.setVisibility(View.VISIBLE);
			mBanner.setVisibility(View.INVISIBLE);
			if(mSettingAds.size()!=0) {
				singlePageUrl = mSettingAds.get(0).getRedirectUrl();
				Glide.with(this).load(mSettingAds.get(0).getImgUrl()).into(mSingleBanner);
			}
		}else{
			mSingleBanner.setVisibility(View.GONE);
			mBanner.setVisibility(View.VISIBLE);
		}
		// Must be set before createPages, which starts downloads through it.
		mDownloader =ResourceDownloader.getInstance(mContext);
		mBanner.setPages(new ViewHolderCreator<LocalImageHolder>() {
			@Override
			public LocalImageHolder createHolder() {
				return new LocalImageHolder();
			}
		}, createPages());
		mBanner.setOnPageClickListener(new OnPageClickListener(){
			@Override
			public void onPageClick(int position){
				N2D_User mUser = N2D_User.getFromDB();
				String url = mContext.getString(R.string.config_default_banner);
				url=url+"&mobile="+mUser.getPhone()+"&tag="+ EtBuildConfig.CHANNEL +"&uid="+ LogicSetting.getUid();
				// With no ads the default banner URL is used; otherwise the clicked page's ad
				// redirect is used with the same parameter appending.
				if(mSettingAds.size()!=0){
					url = mSettingAds.get(position).getRedirectUrl();
					url = url+ (url.contains("?")?"&":"?")+"mobile="+mUser.getPhone()+"&tag="+ EtBuildConfig.CHANNEL +"&uid="+ LogicSetting.getUid();;
				}
				Intent resultIntent1 = new Intent(mContext,WebShowActivity.class);
				Bundle bundle1=new Bundle();
				bundle1.putString("WEB_URL", url);
				resultIntent1.putExtras(bundle1);
				mContext.startActivity(resultIntent1);
			}
		});
		mSingleBanner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				N2D_User mUser = N2D_User.getFromDB();
				String url = mContext.getString(R.string.config_default_banner);
				url=url+"&mobile="+mUser.getPhone()+"&tag="+ EtBuildConfig.CHANNEL +"&uid="+ LogicSetting.getUid();
				// Always uses the first ad, since the static image is only visible with zero or
				// one ad.
				if(mSettingAds.size()!=0){
						url = mSettingAds.get(0).getRedirectUrl();
						url = url+ (url.contains("?")?"&":"?")+"mobile="+mUser.getPhone()+"&tag="+ EtBuildConfig.CHANNEL +"&uid="+ LogicSetting.getUid();
				}
				Intent resultIntent1 = new Intent(mContext,WebShowActivity.class);
				Bundle bundle1=new Bundle();
				bundle1.putString("WEB_URL", url);
				resultIntent1.putExtras(bundle1);
				mContext.startActivity(resultIntent1);
			}
		});
	}
	@Override
	public void onClick(View v) {}
	@Override
	public void onOnClickItem(int pos) {}
	@Override
	public void onLongClickItem(int pos) {}
	/**
	 * Each ad's local file is decoded within 700x500 bounds; a failed decode queues a download and
	 * uses a placeholder, so the page count always equals the ad count. With no ads, one
	 * placeholder page per drawable is returned.
	 */
	private ArrayList<Bitmap> createPages(){
		ArrayList<Bitmap> pages = new ArrayList<Bitmap>();
		int[] drawables = new int[]{
			R.drawable.user_bg
		};
		int index = 0;
		if(mSettingAds.size()!=0){
			for(ConfBannerSetting foundAd : mSettingAds){
				Bitmap page = BitmapUtil.decodeBitmapFromFile(foundAd.getLocalPath(), 700, 500);
				if(page == null){
					String imgUrl = foundAd.getImgUrl();
					if(Strings.notEmpty(imgUrl)){
						mNullAds.add(imgUrl);
						// The resource name carries the page index as digits ("seting2" for index
						// 2), which the listener parses to know which page to replace.
						mDownloader.download(imgUrl, "seting"+index);
					}
					// With a single drawable every placeholder is user_bg; the modulo would cycle
					// if more were listed.
					int id = drawables[index % drawables.length];
					page = BitmapUtil.decodeBitmapFromResource(getResources(), id, 700, 500);
				}
				pages.add(page);
				index ++;
			}
			// The null check keeps the listener from being registered twice across rebuilds.
			if(mNullAds.size() != 0 && mDownloadListener == null){
				mDownloadListener = new MyDownloadListener();
				mDownloader.addOnDownloadListener(mDownloadListener);
			}
			return pages;
		}
		else{
			for(int id : drawables){
				Bitmap page = BitmapUtil.decodeBitmapFromResource(getResources(), id, 700, 500);
				pages.add(page);
			}
			return  pages;
		}
	}

	/**
	 * Shared with the downloader; it reacts only to URLs still in mNullAds and retries the
	 * download whenever the download fails or the file cannot be decoded.
	 */
	private class MyDownloadListener implements ResourceDownloader.OnDownloadListener{
		@Override
		public void onFailed(String resUrl, String resName){
			if(mNullAds.contains(resUrl)){
				mDownloader.download(resUrl, resName);
			}
		}
		@Override
		public void onComplete(String resUrl, String resName, String resPath){
			if(mNullAds.contains(resUrl)){
				Bitmap page = BitmapUtil.decodeBitmapFromFile(resPath, 700, 500);
				if(page == null){
					mDownloader.download(resUrl, resName);
				}else{
					// Strips every non-digit, e.g. "seting3" gives 3, then replaces that page.
					int pos = Integer.parseInt(resName.replaceAll("[\\D]", ""));
					mBanner.updatePage(pos, page);
					mNullAds.remove(resUrl);
				}
			}
		}
	}

	void startIntent(Context fromCtx, java.lang.Class<?> toCtx){
		Intent intent = new Intent(fromCtx, toCtx);
		// Request code 1 is used for every activity opened this way.
		startActivityForResult(intent, 1);
	}

	void setBackgroundResource(View v, int id){
		v.setBackgroundResource(id);
	}

	long backKeytime = 0;
	final long TOASTLONG = 2500;

	/**
	 * Only the first back event (repeat count 0) is handled and consumed; held-key repeats are
	 * also consumed without action, and other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getRepeatCount() == 0) {
			if (!exitByPackName("net.ot24.et.international")) {
				exitByToast();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * For the named package the app exits on the first back press, finishing and killing its own
	 * process without the toast step.
	 */
	private boolean exitByPackName(String packName) {
		boolean flag = false;
		if (getApplication().getPackageName().equals(packName)) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			flag = true;
		}
		return flag;
	}

	private void exitByToast() {

		// Example: a press at 0 s shows the toast; a second at 1.8 s exits; a second at 3 s shows
		// the toast again and restarts the 2.5 s window.
		if (System.currentTimeMillis() - backKeytime > TOASTLONG) {
			if (isFinishing()) {
				return;
			}
			Toast.makeText(this, R.string.common_exit_tip, Toast.LENGTH_SHORT).show();
			backKeytime = System.currentTimeMillis();

		} else {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

}
