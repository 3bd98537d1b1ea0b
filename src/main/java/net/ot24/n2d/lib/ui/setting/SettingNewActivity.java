/*
 * Builds the personal-center screen: a header showing the user's account, balance, exchange coins
 * and bound phone, plus tiles for recharge, balance, gifts, sharing and more settings. onCreate
 * binds the views in initUi, wires click listeners in initViews2 and titleHandle, attaches touch
 * listeners to the tiles in populateInfor, and sets up the exchange link. Each tile runs the same
 * touch state machine: it highlights on press, restores on release, and then sends logged-out
 * users to login or opens the target screen. onResume redraws the header from stored data. It also
 * starts a balance refresh with UserGetTask when more than 15 seconds have passed since the
 * timestamp kept in LogicSetting, and the task's callbacks redraw the header again.
 */
package net.ot24.n2d.lib.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.loopj.android.image.SmartImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.db.EtSetting;
import net.ot24.et.liminbao.ui.merchant.FavoritesActivity;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.entity.SqtSettingItem;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.ExitHintActivity;
import net.ot24.n2d.lib.ui.adapter.UserItemAdapter;
import net.ot24.n2d.lib.ui.found.message.MessageActivity;
import net.ot24.n2d.lib.ui.recharge.ChargeEntryActivity;
import net.ot24.n2d.lib.ui.setting.account.BalanceActivity;
import net.ot24.n2d.lib.ui.setting.account.GouWuBiExchangeActivity;
import net.ot24.n2d.lib.ui.setting.more.FeedbackActivity;
import net.ot24.n2d.lib.ui.setting.more.MoreAppActivity;
import net.ot24.n2d.lib.ui.setting.other.CallStatistics;
import net.ot24.n2d.lib.ui.share.OnekeyShare;
import net.ot24.n2d.lib.ui.view.SelectPicPopupWindow;

/**
 * Also serves as the listener for the share-picker popup and for ShareSDK platform actions, so
 * share results and popup choices come back to this activity.
 */
public class SettingNewActivity extends ExitHintActivity implements SelectPicPopupWindow.onLister , PlatformActionListener{
	/**
	 * Item-type codes compared against SqtSettingItem.getmType() in handlerOnItemClick; a code
	 * with no case there, such as this one, reaches the default branch.
	 */
	private static final int APPPUSH = 5;
	// 余额
	private static final int BALANCE = 0;
	// 新消息列表
	private static final int MSGCENTER = 1;
	// 礼品
	private static final int GIFT = 2;
	// 信息管理
	private static final int INFORMATION = 3;
	/**
	 * Codes are not ordered by value in this list; look up each constant by name rather than by
	 * position.
	 */
	private static final int WEBLOTTERY = 6;
	private static final int SHOP = 4;
	// 拨打统计
	private static final int CALLCOUNT = 9;
	private static final int MIGRATE=7;
	// 拨打12306
	private static final int CALL12306=8;
	// 换肤
	private static final int SKIN=10;
	// 彩蛋
	private static final int EGG=11;
	/**
	 * Matched in handlerOnItemClick, where it opens FeedbackActivity without requiring login.
	 */
	private static final int FEEDBACK=12;
	/**
	 * Has no case in handlerOnItemClick, so an item of this type is handled by the default branch.
	 */
	private static final int VIP=13;
	

	/**
	 * 电话卡
	 */
	public static final String[] dualSimTypes = new String[] {"subscription",
		"Subscription",
		"com.android.phone.extra.slot",
		"phone",
		"com.android.phone.DialingMode",
		"simId",
		"simnum",
		"phone_type",
		"simSlot",
	};

	//显示用户id
	private TextView mUserIDText = null;
	//显示VIP标志
	private ImageView mUserVIPText = null;
	//显示绑定的电话号码
	private TextView mUserPhoneText = null;
	//显示用户图像
	private SmartImageView mUserImage = null;
	//集成popupwindow类
	private SelectPicPopupWindow menuWindow = null; 
	
	
	/**
	 * Grid of setting items; itemlist supplies the entries that handlerOnItemClick reads by
	 * position.
	 */
	private GridView mSettingGridView = null;
	/**
	 * Must hold an entry at every position passed to handlerOnItemClick, or the get call there
	 * throws.
	 */
	private List<SqtSettingItem> itemlist;
	
	LinearLayout mMoreLy;
	LinearLayout mBackLy;
	private ImageView mUserImageViewBg;
	private RelativeLayout mInfoBgLy;
	
	Button mMoreBtn;
	Button mBackBtn;
    
      
    private TextView mDate;
    private TextView mCity;
    private TextView mtemperature;    
	
    private RelativeLayout mWeather;
    private TextView mGouwubiExChange;
	

	/** 显示个数 */
	TextView  mNew;
	
	/** 大标题 */
	TextView title;
	/**
	 * Channel value held as a field; no method here reads or writes it.
	 */
	private String mChannel;
	
	ImageView[] mVipGroup;
	Platform sinaBlog;
	Platform wxComments;
	Platform wxfriend;
	
	/**
	 * Self-reference to this activity, so inner listeners can reach it without a qualified this.
	 */
	public SettingNewActivity context = this;
	
	public Handler handler = new Handler();

	
	/**
	 * Flags kept as fields; none of the methods here read them.
	 */
	boolean newMsgAcount = true;

	boolean eggTip = true;
	boolean isFirst = true;
	
	/** 设置个人中心item */
	UserItemAdapter userItemAdapter;

	/**
	 * Parallel arrays of labels and resource ids, kept as fields; not filled by any method here.
	 */
	String[] names;
	int[] sources;
	
	/** 查询余额任务 */
	UserGetTask balanceTask = null;
	/**
	 * Account credentials held as fields; none of the methods here read them.
	 */
	String mMoblie = "";
	String mPwd = "";
	/**
	 * Time of the last balance refresh, loaded from LogicSetting in onResume.
	 */
	long mTaskApartTime = 0;
	
	/**
	 * Minimum gap of 15,000 ms between balance refreshes. Example: a resume 10,000 ms after the
	 * stored time skips the task, while one at 20,000 ms runs it.
	 */
	final long shouldApartTime = 15*1000;
	long nowTime = 0;
	

    /** 初始化控件 */
    public void initUi(){

		// Must run after setContentView, because every findViewById here looks up ids in the
		// inflated layout and would return null before it.
		mNew = (TextView) findViewById(R.id.setting_new_msg_remind);
		
		// 标题 
		title = (TextView) findViewById(R.id.setting_title);
		
		// 更多按钮的组合
		mMoreLy = (LinearLayout) findViewById(R.id.setting_title_right_lyt);
        // 更多按钮
		mMoreBtn = (Button) findViewById(R.id.setting_title_right);
        // 返回按钮的组合
		mBackLy = (LinearLayout) findViewById(R.id.setting_title_back_lyt);
        // 返回按钮
		mBackBtn = (Button) findViewById(R.id.setting_title_back);
		
		//头像外部背景视图
		mUserImageViewBg = (ImageView) findViewById(R.id.user_ImageView_bg);
		mInfoBgLy = (RelativeLayout) findViewById(R.id.setting_info_bg);
		//用户账号
		mUserIDText = (TextView)findViewById(R.id.setting_user_id);
		/**
		 * 绑定的电话号码
		 */
		mUserPhoneText = (TextView)findViewById(R.id.setting_user_phone);

		
		// 图像显示
		mUserImage = (SmartImageView) findViewById(R.id.setting_user_icon);
		//数据列表
		mSettingGridView = (GridView) findViewById(R.id.setting_gridView);
		
		//vip
		mUserVIPText = (ImageView)findViewById(R.id.setting_user_vip_icon);
		
		mWeather = (RelativeLayout) findViewById(R.id.setting_weather);
		mtemperature = (TextView) findViewById(R.id.weather_temperature);
		mDate = (TextView) findViewById(R.id.weather_date);
		mCity = (TextView) findViewById(R.id.weather_city);
		mGouwubiExChange = (TextView)findViewById(R.id.setting_user_gouwubi);

    }
    
    
	/**
	 * Order matters: initViews2 and titleHandle use the fields that initUi fills, and all of them
	 * need the layout set first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_new);
		
		
		initUi();
		
		initViews2();
		
		
		//填充标题
		titleHandle();
		
		//填充页面数据
		populateInfor();
		
		initFetchButton();
	}
	
	/**
	 * 打电话
	 * @param phone
	 */
	private void call(String phone) {
		// Places a phone call straight away with ACTION_CALL, which needs the CALL_PHONE
		// permission, rather than opening the dialer.
		Log.i("see", "尝试新拨号");
	    // NEW_TASK lets the call activity start in its own task.
	    Intent callIntent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    callIntent.setData(Uri.parse("tel:" + phone));
	    // Adds every key in dualSimTypes with the value 1, so whichever key a device's phone app
	    // reads receives the same slot value.
	    for (int i = 0; i < dualSimTypes.length; i++) {
	    	Log.i("see", "dualSimTypes.lengt"+dualSimTypes.length+"------>"+i);
	        callIntent.putExtra(dualSimTypes[i], 1);
	    }
	    startActivity(callIntent);
	}
	
	private void initFetchButton() {
		// Underlined HTML text makes the label look like a link; the click itself is handled by
		// the listener set in startRegister.
		mGouwubiExChange.setText(Html.fromHtml("<a><u>" + "兑换" + "</u></a>"));
		mGouwubiExChange.setMovementMethod(LinkMovementMethod.getInstance());
		mGouwubiExChange.setTextColor(getResources().getColor(R.color.orange));
		startRegister(mGouwubiExChange);
	}
	
	 /**
	  * Any tap on the given view opens GouWuBiExchangeActivity; no login check is made first.
	  */
	 private void startRegister(TextView register) {

			register.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(SettingNewActivity.this, GouWuBiExchangeActivity.class);
					startActivity(intent);
				}
			});

	}
	
	/**
	 * Wires the five tiles (charge, balance, gift, share, more settings); each method only
	 * attaches a touch listener, so the call order has no effect.
	 */
	public void populateInfor(){ 
		initCharge();
		initBalance();
		initGift();
		initShare();
		initMoreSetting();
	}
	
	private void initMoreSetting(){
		// The share-named locals here refer to the more-settings tile views.
		final LinearLayout shareLy=(LinearLayout) findViewById(R.id.setting_setting_layout);
		final ImageView shareImage =(ImageView) findViewById(R.id.setting_setting_image);
		final TextView shareText=(TextView)findViewById(R.id.setting_setting_item);	
		// ACTION_DOWN returns true so the view keeps receiving the rest of the gesture. Without
		// it, ACTION_UP would never arrive and the tile would not act.
		shareLy.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setBackgroundResource(shareImage, R.drawable.setting_more_setting);
					setBackgroundResource(shareLy, R.color.support_card_extend_bk_click);
					shareText.setTextColor(getResources().getColor(R.color.white));
					return true;
					
				}else if (event.getAction() == MotionEvent.ACTION_UP){
					setBackgroundResource(shareImage, R.drawable.setting_more_setting);
					setBackgroundResource(shareLy, R.color.support_card_extend_bk);
					shareText.setTextColor(getResources().getColor(R.color.black));
					
					
					// Logged-out users get the login flow instead of the target screen, and false
					// is returned for this event.
					if (N2D_User.isNoLogin(SettingNewActivity.this)) {
						N2D_User.login(SettingNewActivity.this);
						return false;
						
					}else {
						Intent i = new Intent(SettingNewActivity.this,MoreAppActivity.class);
						startActivity(i);
					}								
					
					return true;
				}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				} else {
					setBackgroundResource(shareImage, R.drawable.setting_more_setting);
					setBackgroundResource(shareLy, R.color.support_card_extend_bk);
					shareText.setTextColor(getResources().getColor(R.color.black));
				}
				return false;
			}
		});
		
	}
	

	
	/**
	 * Same touch state machine as the other tiles; after login is confirmed, a release opens the
	 * share panel.
	 */
	private void initShare(){
		final LinearLayout shareLy=(LinearLayout) findViewById(R.id.setting_share_layout);
		final ImageView shareImage =(ImageView) findViewById(R.id.setting_share_image);
		final TextView shareText=(TextView)findViewById(R.id.setting_share_item);	
		shareLy.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setBackgroundResource(shareImage, R.drawable.setting_share_bg);
					setBackgroundResource(shareLy, R.color.support_card_extend_bk_click);
					shareText.setTextColor(getResources().getColor(R.color.white));
					return true;
					
				}else if (event.getAction() == MotionEvent.ACTION_UP){
					setBackgroundResource(shareImage, R.drawable.setting_share_bg);
					setBackgroundResource(shareLy, R.color.support_card_extend_bk);
					shareText.setTextColor(getResources().getColor(R.color.black));
					
					if (N2D_User.isNoLogin(SettingNewActivity.this)) {
						N2D_User.login(SettingNewActivity.this);
						return false;
						
					}
				
					showShare();
					return true;
					
				}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				} else {
					setBackgroundResource(shareImage, R.drawable.setting_share_bg);
					setBackgroundResource(shareLy, R.color.support_card_extend_bk);
					shareText.setTextColor(getResources().getColor(R.color.black));
				}
				return false;
			}
		});
	}
	
	/**
	 * Initializes ShareSDK on each call before building and showing the one-key share panel with
	 * fixed title, text, image and links.
	 */
	private void showShare(){
	initShareSDK(this);
    
	OnekeyShare  oks = new OnekeyShare();
	
	//关闭sso授权
	oks.disableSSOWhenAuthorize();

	// 分享时Notification的图标和文字
	oks.setNotification(R.drawable.ic_launcher,getString(R.string.app_name));

	// title标题
	oks.setTitle("");

	// titleUrl是标题的网络链接
	oks.setTitleUrl("http://share.example");

	// text是分享文本
	oks.setText("我正在使用小橙，不但省话费，还送好多优惠券，吃货们一起来用吧。 http://share.example");

	// imageUrl是图片的网络路径
	oks.setImageUrl("http://cdn.example/logo/app.png");

	// url是分享的链接
	oks.setUrl("http://share.example");

	// site是分享此内容的网站名称
	oks.setSite(getString(R.string.app_name));

	// siteUrl是分享此内容的网站地址
	oks.setSiteUrl("http://share.example");

	// 启动分享GUI
	oks.show(this);
		
	}
	
	/**
	 * 初始化分享控件
	 */
	void initShareSDK(Context con) {
		// Runs from showShare, so the SDK is initialized before each OnekeyShare is built.
		ShareSDK.initSDK(con);
	}
	
	
	
	
	
	/**
	 * Gift tile: the same touch state machine, opening FavoritesActivity for a logged-in user.
	 */
	private void initGift() {
		final LinearLayout giftLy = (LinearLayout) findViewById(R.id.setting_gift_layout);
		final ImageView giftImage = (ImageView)findViewById(R.id.setting_gift_image);
		final TextView giftText = (TextView)findViewById(R.id.setting_gift_item);
		
		
		giftLy.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setBackgroundResource(giftImage, R.drawable.setting_lottery_click);
					setBackgroundResource(giftLy, R.color.support_card_extend_bk_click);
					giftText.setTextColor(getResources().getColor(R.color.white));
					return true;
					
				}else if (event.getAction() == MotionEvent.ACTION_UP){
					setBackgroundResource(giftImage, R.drawable.setting_lottery_click);
					setBackgroundResource(giftLy, R.color.support_card_extend_bk);
					giftText.setTextColor(getResources().getColor(R.color.black));
					
					
					if (N2D_User.isNoLogin(SettingNewActivity.this)) {
						N2D_User.login(SettingNewActivity.this);
						return false;
					}
					// startIntent launches for a result with request code 1.
					startIntent(SettingNewActivity.this, FavoritesActivity.class);
					return true;
				
				}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				} else {
					setBackgroundResource(giftImage, R.drawable.setting_lottery_click);
					setBackgroundResource(giftLy, R.color.support_card_extend_bk);
					giftText.setTextColor(getResources().getColor(R.color.black));
				}
				return false;
			}
		});
	}
	
	/**
	 * Charge tile: the same touch state machine, opening ChargeEntryActivity after the login
	 * check.
	 */
	private void initCharge() {
		
		final LinearLayout chargeLy = (LinearLayout) findViewById(R.id.setting_charge_layout);
		final ImageView chargeImage = (ImageView)findViewById(R.id.setting_charge_image);
		final TextView chargeText = (TextView)findViewById(R.id.setting_charge_item);
		
		chargeLy.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setBackgroundResource(chargeImage, R.drawable.setting_charge_info);
					setBackgroundResource(chargeLy, R.color.support_card_extend_bk_click);
					chargeText.setTextColor(getResources().getColor(R.color.white));
					return true;
					
				}else if (event.getAction() == MotionEvent.ACTION_UP){
					setBackgroundResource(chargeImage, R.drawable.setting_charge_info);
					setBackgroundResource(chargeLy, R.color.support_card_extend_bk);
					chargeText.setTextColor(getResources().getColor(R.color.black));
					
					
					if (N2D_User.isNoLogin(SettingNewActivity.this)) {
						N2D_User.login(SettingNewActivity.this);
						return false;
					}
					startIntent(SettingNewActivity.this, ChargeEntryActivity.class);
					return true;
				
				}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				} else {
					setBackgroundResource(chargeImage, R.drawable.setting_charge_info);
					setBackgroundResource(chargeLy, R.color.support_card_extend_bk);
					chargeText.setTextColor(getResources().getColor(R.color.black));
				}
				return false;
			}
		});
	}
	
	/**
	 * Balance tile: the same touch state machine, opening BalanceActivity after the login check.
	 */
	private void initBalance() {
		
		final LinearLayout balanceLy = (LinearLayout)findViewById(R.id.setting_balance_layout);
		final ImageView balanceImage = (ImageView)findViewById(R.id.setting_balance_image);
		final TextView balanceText = (TextView)findViewById(R.id.setting_balance_item);
		
		balanceLy.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					setBackgroundResource(balanceImage, R.drawable.setting_balance);
					setBackgroundResource(balanceLy, R.color.support_card_extend_bk_click);
					balanceText.setTextColor(getResources().getColor(R.color.white));
					return true;
					
				}else if (event.getAction() == MotionEvent.ACTION_UP){
					setBackgroundResource(balanceImage, R.drawable.setting_balance);
					setBackgroundResource(balanceLy, R.color.support_card_extend_bk);
					balanceText.setTextColor(getResources().getColor(R.color.black));
					
					
					if (N2D_User.isNoLogin(SettingNewActivity.this)) {
						N2D_User.login(SettingNewActivity.this);
						return false;
						
					}
						
					startIntent(SettingNewActivity.this, BalanceActivity.class);
					return true;
					
				}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
					
				} else {
					setBackgroundResource(balanceImage, R.drawable.setting_balance);
					setBackgroundResource(balanceLy, R.color.support_card_extend_bk);
					balanceText.setTextColor(getResources().getColor(R.color.black));
				}
				return false;
			}
	
		});
		
	}

	
	/** 
	 * 初始化标题 
	 */
	private void titleHandle() {
		// Fixed title text; the left and right title areas below are hidden, but their listeners
		// stay wired.
		title.setText("我");
		
		// The back layout and its button both lead to FeedbackActivity; they only act if the
		// layout is made visible again.
		mBackLy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startIntent(SettingNewActivity.this, FeedbackActivity.class);
			}
		});
		mBackBtn.setText(getString(R.string.setting_v_feedback));
        // Hidden here, so the feedback shortcut stays inactive until the visibility changes.
        mBackLy.setVisibility(View.GONE);
        mBackBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startIntent(SettingNewActivity.this, FeedbackActivity.class);
				
			}
		});
		
		// The right area is hidden the same way; its layout and button both open MoreAppActivity.
		mMoreLy.setVisibility(View.GONE);
        mMoreLy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingNewActivity.this,MoreAppActivity.class);
				startActivity(i);				
			}
		});
        // The button text is cleared, so the right-hand button carries no label.
        mMoreBtn.setText("");
		mMoreBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingNewActivity.this,MoreAppActivity.class);
				startActivity(i);				
			}
		});
	}
	
	/**
	 * The avatar, its background and the info header all route taps to noUserHandle. The phone and
	 * id labels repeat the same logic inline.
	 */
	private void initViews2() {
		//设置监听
		mUserImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noUserHandle();
			}
		});
		//设置监听
		mUserImageViewBg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noUserHandle();
			}
		});
		
		mInfoBgLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				noUserHandle();
			}
		});
		
		
		mUserPhoneText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A logged-out tap opens the manual registration flow instead of the login flow
				// that the tiles use.
				if (N2D_User.isNoLogin(mContext)) {
					N2D_User.registerManu(mContext);
				}else{
					String mPhoneStr=N2D_User.getFromDB().getPhone();
					if (Strings.isEmpty(mPhoneStr)) {
					}
				}
			}
		});
		
		mUserIDText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (N2D_User.isNoLogin(mContext)) {
					N2D_User.registerManu(mContext);
				}else{
					String mPhoneStr=N2D_User.getFromDB().getPhone();
					
					if (Strings.isEmpty(mPhoneStr)) {
					}
					
				}
				
				
			
			}
		});
		
		
	}

	
	/**
	 * Shared tap handler for the header: logged-out users are sent to registerManu, and for a
	 * logged-in user the stored phone is read from the DB.
	 */
	private void noUserHandle() {
		if (N2D_User.isNoLogin(mContext)) {
			N2D_User.registerManu(mContext);
		}else{
			String mPhoneStr=N2D_User.getFromDB().getPhone();
			if (Strings.isEmpty(mPhoneStr)) {
			}
		}
	}
	
	
	/**
	 * Parses a year-month-day string with the pattern yyyy-MM-dd and returns it as MM/dd. On a
	 * ParseException it returns today's MM/dd instead of failing.
	 */
	private String hendlerDate(String todaytime) {		
		String date=null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		try {
			Date date2 = sdf.parse(todaytime);
			date = DateFormat.format("MM/dd", date2).toString();
		} catch (ParseException e) {				
			e.printStackTrace();
			date = DateFormat.format("MM/dd", new Date()).toString();
		}
		
		return date;
	}
	/**
	 * 设置item点击事件
	 * */
	private void handlerOnItemClick(int position) {
		
		switch (itemlist.get(position).getmType()) {
		case  BALANCE://余额
			
			// Logged-out users get a toast and the login flow. Logged-in users reach
			// BalanceActivity only when the stored phone is not empty.
			if (N2D_User.isNoLogin(mContext)) {
				
				D.tl(getApplicationContext(),R.string.user_logining);
				N2D_User.login(mContext);
				
			}else{
				if(!Strings.isEmpty(N2D_User.getFromDB().getPhone())){
					startIntent(this, BalanceActivity.class);
				}
			}
			
			
			// The analytics event is sent whether or not the balance screen opened.
			Et.Log.onEvent(this, "sqt047");
			break;
		case MSGCENTER://黑板报
			
			startIntent(this, MessageActivity.class);
			
			Et.Log.onEvent(this, "sqt048");
			break;
		// Only records an analytics event; no screen is opened.
		case INFORMATION://信息管理
			
			Et.Log.onEvent(this, "sqt060");
			break;
		case GIFT://福利
			
			
			// A logged-out user gets a toast with a different message before login; for a
			// logged-in user only the stored phone is read.
			if (N2D_User.isNoLogin(mContext)) {
				
				D.tl(getApplicationContext(),R.string.user_logining_recommend);
				N2D_User.login(mContext);
				
			}else {
				
				String mPhoneStr=N2D_User.getFromDB().getPhone();
				if (Strings.isEmpty(mPhoneStr)) {
				}
			}
			
			
			//统计福利点击
			Et.Log.onEvent(this, "sqt056");
			
			break;
		// Both analytics events are sent only when the stats screen actually opens, that is, when
		// logged in with a phone.
		case CALLCOUNT://拨打统计
			if (N2D_User.isNoLogin(mContext)) {
				
				D.tl(getApplicationContext(),R.string.user_logining);
				N2D_User.login(mContext);
				
			}else {
				
				if(!Strings.isEmpty(N2D_User.getFromDB().getPhone())){
					Et.Log.onEvent(this, "sqt098");
					startIntent(this, CallStatistics.class);
					Et.Log.onEvent(this, "CALLCOUNT");
				}
				
			
			}
			
			
			break;
		case FEEDBACK:
			// Uses startActivity directly, unlike startIntent, so no result is requested.
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		// EGG and any unmatched type take no action.
		case EGG://彩蛋
			
			break;
			
		default:
			break;
		}
	}
	/**
	 * 填充用户信息和未查询欠费界面
	 */
	public void populateUserInfor(){
		showUserID();
		showBindNum();
	}
	/** 查询余额 */
	private void startBalanceTask() {
		// A logged-out user is sent to login and this activity finishes, so the header is not
		// refreshed.
		if (N2D_User.isNoLogin(this)) {
			// 没有登陆，则强制登陆
			N2D_User.login(this);
			finish();
			return;
		}
		System.out.println("查询余额 -->> startBalanceTask() ");
		
		// Network-error dialogs are turned off, so a failed refresh only prints its code and
		// message. Cancel shows a toast and success both redraw the header from stored data.
		balanceTask = (UserGetTask) new UserGetTask(this, false)
		.setShowDialogWhenNetError(false).execute(
				new UserGetTask.NetListener() {
					@Override
					public void onError(String code, String title, String msg) {
						System.out.println("code = " + code + ", msg = " + msg);
					}

					@Override
					public void onCancelled() {
						D.t(mContext, getString(R.string.balance_cancel) );
						populateUserInfor();
					}

					@Override
					public void onSuccess() {
						D.i("onSuccess() ---> balanceTask ");
						// 刷新余额
						populateUserInfor();
						if( "true".equals(mContext.getString(R.string.config_purchaseCharge)) ){
						}
						
					}
				});

	}
	
	/**
	 *显示用户ID
	 */
	void showUserID(){
		// Writes to the same view as mUserIDText. Despite the name, a non-empty uid shows the
		// stored balance, and an empty uid leaves the label blank.
		TextView accountID = (TextView)findViewById(R.id.setting_user_id);
		
		String id=EtSetting.getUid();
		String mBalance=N2D_User.getFromDB().getBalance();
		if (id.length()==0) {
			
			accountID.setText(new StringBuilder().append("").toString());
		}else {
			
			accountID.setText(new StringBuilder().append("余额："+mBalance).toString());
		}
		
		TextView score = (TextView) findViewById(R.id.setting_user_score);
		// The coin count comes from LogicSetting, not from the N2D_User record.
		String mScore = "兑换币："+LogicSetting.getGouWuBi();
		score.setText(mScore);
	}
	
	/** 背景色控制 */

	void setBackgroundResource(View v, int id) {
		v.setBackgroundResource(id);
	}
	/**
	 * 启动界面
	 */
	void startIntent(Context fromCtx,Class<?> toCtx){
		Intent intent = new Intent(fromCtx, toCtx);
		startActivityForResult(intent, 1);
	}

	/**
	 * Fills the phone label, trying the DB user first and then the login number.
	 */
	void showBindNum(){
		String phone = "";
		String vip = "";
		// The DB user is read only when the uid is longer than 2 characters. For example, a uid of
		// "12" skips the lookup, while "123" reads the phone.
		if( LogicSetting.getUid().length()>2) {
			N2D_User user = N2D_User.getFromDB();
			phone = user.getPhone();
		}
		
		// A null or empty phone from the DB falls back to LogicSetting's login number.
		if(phone == null || phone.equals("")){
			phone =  LogicSetting.getLoginNum();
		}
		
		// A phone is shown only when it is longer than 2 characters; anything shorter, null
		// included, shows the empty-number string.
		if( phone != null && phone.length() > 2){
			mUserPhoneText.setText(new StringBuilder().append(getString(R.string.setting_phone_number)).append(phone).toString());
		} else {
			mUserPhoneText.setText(getString(R.string.setting_phone_number_empty));
		}
		if( Strings.notEmpty(vip) ){
			//vip等级
			if (Strings.equals(vip, "0")) {
				mUserVIPText.setVisibility(View.GONE);
			} 
			if (Strings.equals(vip, "1")) {
				mUserVIPText.setImageResource(R.drawable.level_vip1);
				mUserVIPText.setVisibility(View.VISIBLE);
			} 
			if (Strings.equals(vip, "2")) {
	  			mUserVIPText.setImageResource(R.drawable.level_vip2);
	  			mUserVIPText.setVisibility(View.VISIBLE);
			}
			if (Strings.equals(vip, "3")) {
	  			mUserVIPText.setImageResource(R.drawable.level_vip3);
	  			mUserVIPText.setVisibility(View.VISIBLE);
	  		}
			if (Strings.equals(vip, "-1")) {
				mUserVIPText.setImageResource(R.drawable.level_vip1_failure);
	  			mUserVIPText.setVisibility(View.GONE);
	  		}
			if (Strings.equals(vip, "-2")) {
	  			mUserVIPText.setImageResource(R.drawable.level_vip2_failure);
	  			mUserVIPText.setVisibility(View.GONE);
	  		}
			if (Strings.equals(vip, "-3")) {
	  			mUserVIPText.setImageResource(R.drawable.level_vip3_failure);
	  			mUserVIPText.setVisibility(View.GONE);
	  		}
			mUserVIPText.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		// Refreshes the labels from stored data first, so the screen is filled before any network
		// result arrives.
		super.onResume();
		populateUserInfor();
		
		// The last-run time comes from LogicSetting rather than a field, so the 15-second gap also
		// applies across new instances of this screen. If no earlier time exists, for example 0,
		// the gap is large and the task runs.
		mTaskApartTime = LogicSetting.getTaskApartTime();
		nowTime = System.currentTimeMillis();
		
		if(nowTime - mTaskApartTime > shouldApartTime){
			startBalanceTask();
			
			// The new timestamp is saved even when startBalanceTask sent a logged-out user to
			// login and finished the activity.
			LogicSetting.setTaskApartTime(nowTime);
		}
		
		showUserID();
	
	}
	
	
	
	
	/**
	 * ShareSDK reports the result of a platform action through these three callbacks; they take no
	 * action here.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
		
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		
	}



	/**
	 * Each popup choice closes menuWindow, with no other handling in this class.
	 */
	@Override
	public void onWei() {
		menuWindow.dismiss();
	}


	@Override
	public void onWeiShare() {
		menuWindow.dismiss();
	}

	@Override
	public void onSina() {
		menuWindow.dismiss();
	}



	@Override
	public void close() {
		menuWindow.dismiss();
	}

	@Override
	public void onQQ() {
		menuWindow.dismiss();
	}



	@Override
	public void onQzone() {
		menuWindow.dismiss();
	}



	@Override
	public void onTencentWeibo() {
		menuWindow.dismiss();
		
	}

}
