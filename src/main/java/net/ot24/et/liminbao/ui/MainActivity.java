/*
 * Hosts a bottom tab bar of five embedded activities and drives the launch flow: onCreate builds
 * the tabs, then either shows a paged intro guide or runs the auto-login checks, applies any
 * navigation request in the launch intent, schedules an update prompt and may open a deep-linked
 * page. Later intents go through the same parsing path, keyed by the "what" extra. The dial tab
 * also toggles the dial pad, and mDialShowType is shared by the tab-change listener, the touch
 * listener and changeDialIcon. A receiver registered from onStart to onStop switches tabs on
 * broadcast.
 */
package net.ot24.et.liminbao.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.db.Settings;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.StaticConstant;
import net.ot24.et.liminbao.ui.base.WebMessage;
import net.ot24.et.liminbao.ui.call.DialActivity;
import net.ot24.et.liminbao.ui.call.RecordingActivity;
import net.ot24.et.liminbao.ui.contact.ContactActivity;
import net.ot24.et.liminbao.ui.contact.CustomerActivity;
import net.ot24.et.liminbao.ui.found.FoundNewActivity;
import net.ot24.et.liminbao.ui.guide.EtGuide;
import net.ot24.et.liminbao.ui.guide.Guide;
import net.ot24.et.liminbao.ui.guide.WelcomeCNLandActivity;
import net.ot24.et.liminbao.ui.login.LoginActivity;
import net.ot24.et.liminbao.ui.login.RegisterManuActivity;
import net.ot24.et.liminbao.ui.publicinterface.MainActivityPublicInterface;
import net.ot24.et.liminbao.ui.recharge.ChargeActivity;
import net.ot24.et.liminbao.ui.setting.SettingUpdateActivity;
import net.ot24.et.liminbao.ui.setting.other.ChargeAdvisoryActivity;
import net.ot24.et.liminbao.ui.setting.other.MigrateActivity;
import net.ot24.et.liminbao.ui.setting.other.TaskSouthActivity;
import net.ot24.et.liminbao.ui.view.MainSlideHost;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.BannerAd;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.TipsCall;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.LoginAutoTask;
import net.ot24.et.logic.task.MerchantConfTask;
import net.ot24.et.logic.task.tools.ErrorCode;
import net.ot24.et.ui.base.BaseActivityGroup;
import net.ot24.et.ui.base.EtIntent;
import net.ot24.et.ui.base.EtUiMar;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;
import net.ot24.et.utils.WebUtils;

import org.json.JSONObject;

/**
 * 主入口Activity，管理底部Tab及启动时的引导、登录和升级提示
 */
public class MainActivity extends BaseActivityGroup implements MainActivityPublicInterface {
	/**
	 * Action registered by MainStatusReceiver; onReceive currently takes no action for it.
	 */
	public static final String REG_SUCCESS = "reg.success";
	/**
	 * Action that makes MainStatusReceiver switch to the SETTING tab.
	 */
	public static final String CHANGE_TO_SETTING = "change.setting";
	
	/** 控制是客户和顶盒的界面展示 */
	public boolean isCustomer = true;
	/**用来判断是否显示在线升级提示*/
	public static boolean isUpdateCheck = true;
	
	/**
	 * Reassigned in onCreate to the launch intent so its data string can be read for the deep
	 * link.
	 */
	Intent intent;
	public MainSlideHost mTabHost;
	public User mUser;
	/**
	 * Created with the activity, registered in onStart and unregistered in onStop, so broadcasts
	 * are only heard between those two calls.
	 */
	MainStatusReceiver mReceiver = new MainStatusReceiver();
	/**
	 * Stays null until handleLoginAuto or the dial button handler loads the user from the
	 * database.
	 */
	User user = null;
	/**
	 * Unread-count badge, set only in addTab under the customer config; while it is null,
	 * setNewmsg does nothing.
	 */
	private Button newMsg;
	LinearLayout mBottomLyt; // 底部添加联系人，拨号
	RelativeLayout mDial;// 底部添加联系人，拨号
	ImageView mIcon; // 底部图片 添加或联系人
	TextView mTitle; // 底部文字 添加或联系人
	ImageView mDailIcon; // 显示或隐藏拨号盘
	/**
	 * The last state passed to changeDialIcon. changeDialShowState reads it: any value other than
	 * SHOW makes it show the pad.
	 */
	private DialType mDialShowType = DialType.SHOW; // 默认显示状态
	MerchantConfTask mMerchantConfTask;
	
	/**
	 * Must run after setContentView, because the lookups search the inflated layout; setupTabs and
	 * the bottom-button methods depend on these fields.
	 */
	public void initUi() {
		mTabHost = (MainSlideHost) findViewById(android.R.id.tabhost);
		mBottomLyt = (LinearLayout) findViewById(R.id.main_bottom_layout);
		mDial = (RelativeLayout) findViewById(R.id.main_bottom_dial);
		mIcon = (ImageView) findViewById(R.id.main_tab_icon);
		mTitle = (TextView) findViewById(R.id.main_tab_title);
		mDailIcon = (ImageView) findViewById(R.id.main_bottom_dial_icon);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		EtVoip.mainActivityOnCreate(this);
		setContentView(R.layout.activity_main);
		initUi();
		
		// 在启动的时候设置tab标页
		setupTabs();

		// 需要在mainActivity中加载的初始化
		Et.Lazy.mainOnCreate(mContext);

		// 判断是否显示引导吗界面
		if ("true".equals(mContext.getString(R.string.config_isShowGuide))) {
			handleShowGuide();
		} else {
			handleLoginAuto();
		}
		// Applies the launch intent's "what" extra through the same path as later intents. It must
		// come after setupTabs, because parseIntent switches tabs and fetches the tab activities
		// by tag.
		onNewIntent(getIntent());

		checkForUpdate();

		// 判断从EJump进来的时候所有页面
		intent = getIntent();
		String Url = intent.getDataString();
		if(Strings.notEmpty(Url)){
			Url =Url.replaceAll("EJump://qrl/merchant/info/", "");
			if (Strings.notEmpty(Url)) {
				Log.i("see", "mDate is "+Url);
				// only the app's own server gets the user's id
				if(Url.startsWith("http:") && Strings.equals(Uri.parse(Url).getHost(), Uri.parse("http://" + Et.Lazy.getBaseUrl()).getHost())){
					String mUid = LogicSetting.getUid();
					Intent in = new Intent(this,WebMessage.class);
					in.putExtra("url", Url+"&userId=" + mUid + "&check=false");
					startActivity(in);
				}
			}
			
		}
		// Runs after checkForUpdate and after the guide branch, which may already have written the
		// stored next version.
		listenVer();
	}
	/**
	 * Unless the stored flag equals "6", deletes every contact that has a data row whose DATA1
	 * equals either of two fixed numbers, then stores "6" so the pass is not repeated. Deleting
	 * through the lookup URI removes the whole aggregated contact, not just the matching row. A
	 * failure on one row is printed and the loop goes on to the next row.
	 */
	private void addServiceNum() {
		String addedFlag = LogicSetting.isAddContactNewding();
		if(!Strings.equals("6", addedFlag)){

			ContentResolver cr = getContentResolver(); 
			String servicePhone="0000-12345678";
			// The selection has no MIME type filter, so any data kind whose DATA1 column equals
			// the text matches, not only phone rows.
			Cursor cur = cr.query(Data.CONTENT_URI, null, Data.DATA1 + "=" +"'"+ servicePhone+"'", null, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					try {
						String lookupKey = cur.getString(cur.getColumnIndex("lookup"));
						Uri uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey);
						cr.delete(uri, null, null);
					} catch (Exception e) {
						System.out.println(e.getStackTrace());
					}
				}
				cur.close();
			}
			String servicePhone1="13000000000";
			ContentResolver cr1 = getContentResolver(); 
			Cursor cur1 = cr1.query(Data.CONTENT_URI, null, Data.DATA1 + "=" +"'"+ servicePhone1+"'", null, null);
			if (cur1 != null) {
				while (cur1.moveToNext()) {
					try {
						String lookupKey = cur1.getString(cur1.getColumnIndex("lookup"));
						Uri uri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI, lookupKey);
						cr1.delete(uri, null, null);
					} catch (Exception e) {
						System.out.println(e.getStackTrace());
					}
				}
				cur1.close();
			}
			// Written only after both passes, so an exception that escapes earlier leaves the flag
			// unset and the pass runs again next time.
			LogicSetting.setAddContactNewding("6");
			LogicSetting.setCallNoNetCalling(true);
		}

	}
	/**
	 * Returns true both when a match already exists and when the contact was added, and false only
	 * when an insert throws. The duplicate check compares DATA2 across every data kind. A new raw
	 * contact is created, one data row is written per field that passes its check, and then a
	 * photo row is written.
	 */
	public boolean insert(String given_name,String mobile_number,String mobile2_number,
			String work_number,String work_email,String work_website,String im_qq){  
		Cursor cursor = Runtimes.getContext().getContentResolver().query(Data.CONTENT_URI, null, Data.DATA2 + " = ?", new String[] { String.valueOf(given_name) }, null); //判断姓名是不是有相同的姓名  
		if(cursor.getCount() > 0){  //如果存在 则coursor记录数量大于0；  
			return true;  //返回已存在联系人  
		} else{    //如果不存在 则添加  
			try{  
				ContentValues values = new ContentValues();  

				// Inserting empty values lets the provider fill in defaults; the returned row id
				// ties every following data row to this raw contact.
				Uri rawContactUri = Runtimes.getContext().getContentResolver().insert(RawContacts.CONTENT_URI, values);  
				long rawContactId = ContentUris.parseId(rawContactUri);  

				if (given_name != "") {  
					values.clear();  
					values.put(StructuredName.RAW_CONTACT_ID, rawContactId);  
					values.put(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);  
					values.put(StructuredName.GIVEN_NAME, given_name);  
					Runtimes.getContext().getContentResolver().insert(Data.CONTENT_URI, values);  
				}
				if (mobile_number != "") {  
					values.clear();  
					values.put(Phone.RAW_CONTACT_ID, rawContactId);  
					values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);  
					values.put(Phone.NUMBER, mobile_number);  
					values.put(Phone.TYPE,Phone.TYPE_MOBILE);  
					Runtimes.getContext().getContentResolver().insert(Data.CONTENT_URI, values);  
				}
				if (work_number != "") {  
					values.clear();  
					values.put(Phone.RAW_CONTACT_ID, rawContactId);  
					values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);  
					values.put(Phone.NUMBER, work_number);  
					values.put(Phone.TYPE,Phone.TYPE_WORK);  
					Runtimes.getContext().getContentResolver().insert(Data.CONTENT_URI, values);  
				}

				// The second mobile number is also stored with TYPE_MOBILE, so the two mobile
				// numbers are told apart only by their values.
				if (mobile2_number != "") {  
					values.clear();  
					values.put(Phone.RAW_CONTACT_ID, rawContactId);  
					values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);  
					values.put(Phone.NUMBER, mobile2_number);  
					values.put(Phone.TYPE,Phone.TYPE_MOBILE);  
					Runtimes.getContext().getContentResolver().insert(Data.CONTENT_URI, values);  
				}

				if (work_email != "") {  
					values.clear();  
					values.put(Email.RAW_CONTACT_ID, rawContactId);  
					values.put(Email.MIMETYPE, Email.CONTENT_ITEM_TYPE);  
					values.put(Email.DATA1, work_email);  
					values.put(Email.DATA2, Email.TYPE_WORK);  
					Runtimes.getContext().getContentResolver().insert(Data.CONTENT_URI, values);  
				}  

				if (work_website != "") {  
					values.clear();  
					values.put(Website.RAW_CONTACT_ID, rawContactId);  
					values.put(Website.MIMETYPE, Website.CONTENT_ITEM_TYPE);  
					values.put(Website.DATA1, work_website);  
					values.put(Website.TYPE, Website.TYPE_HOMEPAGE);  
					Runtimes.getContext().getContentResolver().insert(Data.CONTENT_URI, values);  
				}  

				if (im_qq != "") {  
					values.clear();  
					values.put(Im.RAW_CONTACT_ID, rawContactId);  
					values.put(Im.MIMETYPE, Im.CONTENT_ITEM_TYPE);  
					values.put(Im.DATA1, im_qq);  
					// For instant-messaging rows, DATA5 is the protocol column; it is set to the
					// library's predefined protocol constant.
					values.put(Im.DATA5, Im.PROTOCOL_QQ);  
					Runtimes.getContext().getContentResolver().insert(Data.CONTENT_URI, values);  
				}  

				Bitmap bitmap = BitmapFactory.decodeResource(Runtimes.getContext().getResources(), R.drawable.ic_launcher);  
				ByteArrayOutputStream os = new ByteArrayOutputStream();  
				// PNG is lossless, so the quality argument of 100 has no effect; the encoded bytes
				// become the photo blob.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);  
				byte[] avatar = os.toByteArray();  
				values.put(StructuredName.RAW_CONTACT_ID, rawContactId);  
				values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);  
				values.put(Photo.PHOTO, avatar);  

				Runtimes.getContext().getContentResolver().insert(Data.CONTENT_URI, values);  
			}catch (Exception e){  
				return false;  //联系人添加失败  
			}finally  
			{  
				// Runs on both the success path and the exception path of the insert block.
				cursor.close();  
			}  
			return true;  //联系人已添加  
		}  
	}	
	/**
	 * 用于针对版本改变时，需要重新在缓存中存储logo
	 */
	private void listenVer (){
		// Acts only when the stored next version differs from the stored last app version. It
		// copies the last version over, resets the banner version to "0.0.0" and deletes every
		// BannerAd row, then renders the launcher icon into app_logo.png in the internal files
		// directory. handleShowGuide writes the same next-version key, and it runs earlier in
		// onCreate.
		String nextVer = LogicSetting.getNextAppVer();
		String onlineVer = LogicSetting.getLastAppVer();
		if (Strings.notEquals(nextVer, onlineVer)) {
			LogicSetting.setNextAppVer(onlineVer);//将版本号更改成最新的版本号
			LogicSetting.setBannerVer("0.0.0");//重置banner版本号
			Et.DB.deleteByWhere(BannerAd.class, null); //将数据库中BannerAd的表内容全部删除
			
			// An ARGB_8888 bitmap starts fully transparent, so everything outside the icon drawn
			// at the top-left corner stays transparent in the saved 800x600 PNG.
			Bitmap bitmap =Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(bitmap);

	        Bitmap bmps = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

	        canvas.drawBitmap(bmps,0,0,null);

	        canvas.save(Canvas.ALL_SAVE_FLAG);
	        canvas.restore();
	        Environment.getExternalStorageDirectory ().toString();
	        FileOutputStream fos;
			try {
				// The file sits in internal storage; if the file cannot be opened or written, the
				// stack trace is printed and the rest of the reset still stands.
				fos = new FileOutputStream (mContext.getFilesDir ().getAbsolutePath ()+ File.separator+"app_logo.png" );
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close(); 
				} catch (FileNotFoundException e) {

					e.printStackTrace();
					} catch (IOException e) {

						e.printStackTrace();
						}
		}
	}

	@Override
	protected void onResume() {
		// The voip hook runs before super.onResume.
		EtVoip.mainActivityOnResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Also called directly from onCreate with the launch intent, so launch requests and later
		// requests share one routing path.
		super.onNewIntent(intent);
		parseIntent(intent);
	}

	/**
	 * Routes on the "what" extra. The literals are the receivers of equals, so a null or unknown
	 * value matches no branch and leaves the current tab unchanged.
	 */
	private void parseIntent(Intent intent) {
		String what = intent.getStringExtra("what");
		D.i(what);
		if ("1".equals(what)) {
			 // "1" is the value set by getMissCallIntent. The cast relies on setupTabs registering
			 // DialActivity under the DIAL tag. The missed-call list is shown first, then the
			 // stored notification ids are cancelled.
			 mTabHost.setCurrentTabByTag(TabName.DIAL.name());
			((DialActivity) getLocalActivityManager().getActivity(TabName.DIAL.name())).updateCallLogList(DialActivity.CallLogType.CALL_LOG_SHOW_MISS);
			cancelMissCallNotify(getMissCallIds());
		} else if ("dial".equals(what)) {
			 mTabHost.setCurrentTabByTag(TabName.DIAL.name());
		} else if ("contact".equals(what)) {
			 mTabHost.setCurrentTabByTag(TabName.CONTACT.name());
		} else if ("recharge".equals(what)) {
			 mTabHost.setCurrentTabByTag(TabName.RECHARGE.name());
			// setupTabs registers FoundNewActivity under this tag. The instanceof check keeps the
			// cast from failing when the tab holds a class other than ChargeActivity.
			Activity activity = getLocalActivityManager().getActivity(TabName.RECHARGE.name());
			if (activity != null && activity instanceof ChargeActivity) {
				((ChargeActivity) 
						getLocalActivityManager().getActivity(TabName.RECHARGE.name())).updateWebView();
			}
		} else if ("setting".equals(what)) {
			 mTabHost.setCurrentTabByTag(TabName.SETTING.name());
		}else if("message".equals(what)){
			mTabHost.setCurrentTabByTag(TabName.CONTACT.name());
			// Starts CustomerActivity only if it is not already showing, so repeated messages do
			// not stack copies.
			if (!Et.UiMar.isShowing(Et.UiMar.get(CustomerActivity.class))) {
				Et.Log.onEvent(this, "sqt097");
				startActivity(new Intent(this, CustomerActivity.class));
			}
		} else if ("system.brower".equals(what)) {
			// Either extra may be null; both are passed on to WebMessage unchanged, with the
			// SETTING tab selected underneath.
			String url = intent.getStringExtra("weburl");
			String title = intent.getStringExtra("title");
			 mTabHost.setCurrentTabByTag(TabName.SETTING.name());
			Intent in = new Intent(this,WebMessage.class);
			in.putExtra("url", url);
			in.putExtra("title", title);
			startActivity(in);
		} else if("activity.prefer".equals(what)) {//跳转到优惠活动界面
			Intent in = new Intent(this,ChargeAdvisoryActivity.class);
			startActivity(in);
		} else if("activity.pay".equals(what)) {//跳转到充值界面
			 mTabHost.setCurrentTabByTag(TabName.RECHARGE.name());
		} else if("activity.persional".equals(what)) {//跳转到个人中心界面
			 mTabHost.setCurrentTabByTag(TabName.SETTING.name());
		} else if("activity.task".equals(what)) {//跳转到每日任务界面
			 mTabHost.setCurrentTabByTag(TabName.SETTING.name());
			 Intent in = new Intent(this,TaskSouthActivity.class);
			 startActivity(in);
		}
	}

	/**
	 * Builds an intent whose delivery leads parseIntent into its "1" branch.
	 */
	public static Intent getMissCallIntent(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("what", "1");
		return intent;
	}

	/**
	 * Ids are stored joined by ";", so "12;15" gives ["12","15"]. An empty stored value gives
	 * [""], which cancelMissCallNotify rejects through its parse.
	 */
	private String[] getMissCallIds() {
		String[] ids = Settings.getString("missCallIds", "").split(";");
		D.i(ids.length);
		return ids;
	}

	/**
	 * Cancels each id and then clears the stored list so the same ids are not cancelled again. A
	 * non-numeric entry such as "" is printed and skipped.
	 */
	private void cancelMissCallNotify(String[] ids) {
		NotificationManager nm = (NotificationManager) 
				getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		for (String id : ids) {
			try {
				int i = Integer.parseInt(id);
				nm.cancel(i);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		Settings.putString("missCallIds", "");
	}

	@Override
	protected void onDestroy() {
		// Teardown hooks run before super.onDestroy.
		EtVoip.mainActivityOnDestory();
		Et.Log.mainOnDestory();
		Et.Lazy.mainOnDestory(mContext);
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mReceiver.register();
	}

	@Override
	protected void onStop() {
		if (mReceiver != null) {
			mReceiver.unRegister();
		}
		super.onStop();
	}

	/**
	 * If the stored next version is not "1.0.4", forces the guide flag on. When the flag is set,
	 * the guide is shown once, the flag is cleared and "1.0.4" is stored. In that case auto-login
	 * is reached later, through the guide-end listener, rather than here.
	 */
	private void handleShowGuide() {
		String usedVer = LogicSetting.getNextAppVer();
		String nowVer = "1.0.4";
		if (!Strings.equals(usedVer, nowVer)) {
			LogicSetting.setShowGuide(true);
		}
		Boolean ShowGuide = LogicSetting.isShowGuide();
		if (ShowGuide) {
			showGuide();
			LogicSetting.setShowGuide(false);
			LogicSetting.setNextAppVer(nowVer);
		} else {
			handleLoginAuto(); // 进入自动登陆判断
		}
	}
	
	/**
	 * Registers a page listener that logs each newly reached page, and an end listener that
	 * continues to handleLoginAuto. It then feeds the guide an adapter over three images with
	 * matching button texts.
	 */
	private void showGuide () {
		Et.Log.onEvent(this, "sqt002");
		LogicSetting.getGuideStatic();
		Guide.getInstance().setOnPageChangeListener(new WelcomeCNLandActivity.GuidePagerChangeListener() {
			@Override
			public void onPageSelected(int position) {
				String mString = "";
				// Positions 0 to 3 map to event keys; any other position passes an empty key.
				if (position == 0) {
					mString = "sqt002";
				}
				if (position == 1) {
					mString = "sqt003";
				}
				if (position == 2) {
					mString = "sqt004";
				}
				if (position == 3) {
					mString = "sqt005";
				}
				guideStaticHandke(position,mString);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
		
		Guide.getInstance().setonGuidendListener(new EtGuide.GuideEndListener() {
			@Override
			public void onGuideEnd() {
				handleLoginAuto();
			}
		});

		Guide.getInstance().setBootGuidePointwidth(12);
		
		// guidelist and guideTextList must have the same length: getCount uses guidelist, but
		// getView indexes both arrays by position.
		final int[] guidelist = {
			R.drawable.guide_1,
			R.drawable.guide_2,
			R.drawable.guide_3,
		};

		final int [] guideTextList = {
				R.string.guide_text_1,
				R.string.guide_text_2,
				R.string.guide_text_3,

		};
		Guide.getInstance().showBootGuideByBaseAdapter(mContext, new BaseAdapter() {
			@Override
			public int getCount() {
				return guidelist.length;
			}

			@Override
			public Object getItem(int position) {
				return guidelist[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {

				// A recycled page view reuses the holder stored in its tag, so the child lookups
				// run only when a page is inflated.
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.view_guide_full_screen, null);
					holder = new ViewHolder();
					holder.view = convertView;
					holder.image = (ImageView) convertView.findViewById(R.id.guide_image);
					holder.button = (Button) convertView.findViewById(R.id.guide_button);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.image.setImageResource(guidelist[position]);
				holder.view.setTag(position);
				holder.button.setText(guideTextList[position]);
				holder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each page's button moves the guide to the following position.
						Guide.getInstance().setCurrentItem(position + 1);
					}
				});
				return convertView;
			}

			class ViewHolder {
				View view;
				ImageView image;
				Button button;
			}
		}, R.drawable.guide_focus, R.drawable.guide_default);
	}
	
	/**
	 * Keeps the highest page index reached and logs an event only when a page goes past it. For
	 * example, with 1 stored, selecting page 2 stores 2 and logs; going back to page 1 logs
	 * nothing.
	 */
	protected void guideStaticHandke(int position, String mString) {
		int guideStatic = LogicSetting.getGuideStatic();
		if (position > guideStatic) {
			LogicSetting.setGuideStatic(position);
			Et.Log.onEvent(this, mString);
		}
	}

	/**
	 * 定义一个登录的逻辑监管
	 */
	private void handleLoginAuto() {
		// The checks run in order, and each early branch returns. A quit status of "1" opens the
		// login screen with the stored phone. A missing or too-short uid opens registration. A
		// migration flag of "false" may open the migration screen and skips auto-login on this
		// run. Otherwise the auto-login task runs.
		String quiteStatus = LogicSetting.getQuiteStatus();
		if (Strings.equals("1", quiteStatus)) {
			user = User.getFromDB();
			Intent i = new Intent(this, LoginActivity.class);
			i.putExtra("ACCOUNT", user.getPhone());
			startActivity(i);
			return;
		}
		// 判断uid存不存在
		String mUid = LogicSetting.getUid();
		// A uid of "" or a single character such as "7" sends the user to registration, with its
		// back control hidden.
		if (Strings.isEmpty(mUid) || mUid.length() < 2) {
			// 未注册则进入注册界面
			Intent i = new Intent(this, RegisterManuActivity.class);
			i.putExtra("hide_back", "hide_back");
			startActivity(i);
			return;
		}
		//判断是否迁移
		String isExit = LogicSetting.getIdExit();
		// Only the exact value "false" enters this branch. After the flag is set to "true", later
		// launches reach the auto-login task.
		if (Strings.equals("false",isExit)) {
			if (!"".equals(LogicSetting.getOldSqtUid())) {
				Intent intent = new Intent(this,MigrateActivity.class);
				intent.putExtra("from", "upgrade");
				startActivity(intent);
			}
			LogicSetting.setIdExit("true");
		}else{
			LoginAutoTask task = (LoginAutoTask) new LoginAutoTask(this)
			.setShowDialogWhenNetError(false)
			.execute(new LoginAutoTask.NetListener() {
				@Override
				public void onSuccess(String msg) {
					// The merchant configuration is fetched only after a successful auto-login.
					checkBannerAdNew ();
				}

				@Override
				public void onError(String code, String title, final String msg) {
					// Codes 301 and 302 clear the uid, so the next handleLoginAuto takes the
					// registration branch. Their dialogs lead to registration or to login, and any
					// other code only shows the message.
					if (Strings.equals("301", code)) {
						LogicSetting.setUid("");
						Et.QDialog.show(StaticConstant.DialogType.MainActivity_HandleLoginAuto_onError_301.ordinal(),
								new MyDialog(MainActivity.this)
								.setTitle(title)
								.setMessage(msg)
								.createInfoDialog(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										Intent intent = new Intent(MainActivity.this, RegisterManuActivity.class);
										MainActivity.this.startActivity(intent);
									}
								}));
					} else if (Strings.equals("302", code)) {
						LogicSetting.setUid("");
						Et.QDialog.show(StaticConstant.DialogType.MainActivity_HandleLoginAuto_onError_302.ordinal(),
								new MyDialog(MainActivity.this)
								.setTitle(title)
								.setMessage(msg)
								.createInfoDialog(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										Intent intent = new Intent(MainActivity.this, LoginActivity.class);
										MainActivity.this.startActivity(intent);
									}
								}));
					} else {
						Et.QDialog.show(StaticConstant.DialogType.MainActivity_HandleLoginAuto_onError_ELSE.ordinal(),
								new MyDialog(MainActivity.this)
								.setTitle(title)
								.setMessage(msg)
								.createInfoDialog(new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
									}
								}));
					}
				}

				@Override
				public void onCancelled() {
				}
			});
		}
	}

	// 拉取商户配置
	private void checkBannerAdNew (){
		// The listener's callbacks are empty, so anything the fetch changes happens inside the
		// task itself.
		mMerchantConfTask = new MerchantConfTask(mContext, false);
		mMerchantConfTask.setShowDialogWhenNetError(false).execute(new MerchantConfTask.NetListener() {
			@Override
			public void onSuccess(boolean isReresh, JSONObject response) {
				
			}
			@Override
			public void onError(String code, String title, String msg) {
				
			}
			@Override
			public void onCancelled() {
				
			}
		});
	}
	
	/**
	 * 底部Tab设置 
	 * 
	 * 先用tabHost.setup(getLocalActivityManager()); 得到所有的tab标签
	 * 用tabHost.newTabSpec(String机当标签) 然后定义一个本地的Activity
	 */
	void setupTabs() {
		//noinspection deprecation
		mTabHost.setup(getLocalActivityManager());
		// setup must run before any addTab. The order of the calls fixes the child indices used
		// elsewhere: child 0 is DIAL, read by changeDialIcon, and child 3 is RECHARGE, hidden by
		// changeLastItem.
		addTab(TabName.DIAL.name(), getString(R.string.main_tab_item_call), R.drawable.arrow_down, DialActivity.class);
		addTab(TabName.CONTACT.name(), getString(R.string.main_tab_item_contact), R.drawable.main_tab_item_contact, ContactActivity.class);
		addTab(TabName.RECORDING.name(), "通话记录", R.drawable.main_tab_item_recording, RecordingActivity.class);
		addTab(TabName.RECHARGE.name(), "发现", R.drawable.main_tab_item_charge, FoundNewActivity.class);
		addTab(TabName.SETTING.name(), "我", R.drawable.main_tab_item_setting, SettingUpdateActivity.class);
		// Selected before the change listener is attached, so this first selection does not fire
		// it.
		mTabHost.setCurrentTabByTag(TabName.DIAL.name());
		// Leaving DIAL sets the state to OTHER. Coming back calls changeDialShowState, which sees
		// a value other than SHOW and shows the pad.
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if (!tabId.equals(TabName.DIAL.name())) {
					changeDialIcon(DialType.OTHER);
				} else {
					changeDialShowState();
				}
			}
		});
	}

	/**
	 * 添加本地Activity 
	 * 
	 * @param tabLabel String 标签
	 * @param textId String 标题的名字
	 * @param drawableId int 标题样式
	 * @param c 本地Activity
	 */
	void addTab(String tabLabel, String textId, int drawableId, Class<?> c) {
		// Looks up the same tab host that initUi already stored.
		mTabHost = (MainSlideHost) findViewById(android.R.id.tabhost);
		Intent intent = new EtIntent(this, c);
		TabHost.TabSpec spec = mTabHost.newTabSpec(tabLabel);
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.view_main_tab_indicator, null);
		TextView title = (TextView) tabIndicator.findViewById(R.id.main_tab_title);
		title.setText(textId);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.main_tab_icon);
		icon.setImageResource(drawableId);
		if("true".equals(mContext.getString(R.string.config_isCustomer))) {
			Button msg = (Button) tabIndicator.findViewById(R.id.simpl_main_msg_new);
			if(msg != null && getString(R.string.main_tab_item_charge).equals(textId)){
				newMsg = msg;
				newMsg.setVisibility(View.VISIBLE);

				int msnCon = getNewMsg();
				if(msnCon > 0){
					newMsg.setVisibility(View.VISIBLE);
					newMsg.setText(msnCon+"");
				}else{
					newMsg.setVisibility(View.GONE);
				}
			}	
		}
		// Only the dial tab gets the touch listener, set on the indicator and on both of its
		// children, so a press on any part of the tab can toggle the pad.
		if (tabLabel.equals(TabName.DIAL.name())) {
			setOnDialTabClickListener(tabIndicator, icon, title);
		}
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		mTabHost.addTab(spec);
	}

	/**
	 * 为拨号Tab的各个视图设置触摸监听
	 * 
	 * @param p Tab指示视图
	 * @param icon Tab图标
	 * @param title Tab标题
	 */
	private void setOnDialTabClickListener(View p, ImageView icon, TextView title) {
		OnDialpadClickListener listener = new OnDialpadClickListener();
		p.setOnTouchListener(listener);
		icon.setOnTouchListener(listener);
		title.setOnTouchListener(listener);
	}

	/**
	 * 切换拨号盘的显示或隐藏
	 */
	private void changeDialShowState() {
		// DialActivity is resolved through EtUiMar; if none is returned, nothing happens. The
		// state field is not changed here; it changes only through changeDialIcon.
		DialActivity dialer = EtUiMar.getInstance().get(DialActivity.class);
		D.i("changeDialShowState");
		if (dialer != null) {
			if (mDialShowType != DialType.SHOW) {
				dialer.showDialPad();
				D.i("changeDialShowState  DIAL_PAD_SHOW");
			} else {
				D.i("changeDialShowState  hideDialPad");
				dialer.hideDialPad();
			}
		}
	}

	/**
	 * 点击改变底部拨号按钮
	 */
	@Override
	public void changeDialIcon(DialType type) {
		// The state is stored before the views are updated. Child 0 is the dial tab indicator,
		// because of the order of the addTab calls.
		mDialShowType = type;
		TextView dialTv = (TextView) mTabHost.getTabWidget()
				.getChildAt(0).findViewById(R.id.main_tab_title);
		ImageView dialImg = (ImageView)mTabHost.getTabWidget()
				.getChildAt(0).findViewById(R.id.main_tab_icon);
		switch (type) {
		case SHOW:
			dialImg.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
			dialTv.setText(getString(R.string.main_tab_item_hide));
			break;
		case HIDE:
			dialImg.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
			dialTv.setText(getString(R.string.main_tab_item_show));
			break;
		case OTHER:
			dialImg.setImageDrawable(getResources().getDrawable(R.drawable.main_tab_item_dial_src));
			dialTv.setText(getString(R.string.main_tab_item_call));
			break;
		}
	}

	/**
	 * 设定当前tabName
	 * 
	 * @param tabName
	 */
	@Override
	public void setCurrentTabByTag(TabName tabName) {
		mTabHost.setCurrentTabByTag(tabName.name());
	}

	/**
	 * 显示添加联系人和拨号的按钮
	 */
	@Override
	public void showDialContactBtns() {
		// Sets the click handlers again on every call, which replaces the previous ones, and hides
		// tab child 3 through showLastItem.
		mBottomLyt.setVisibility(View.VISIBLE);
		setupDialEvent();
		showLastItem();
		D.i("showDialContactBtns");
	}

	/**
	 * 设置底部拨号按钮和拨号盘图标的点击事件
	 */
	private void setupDialEvent() {
		mDial.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tips of type 1 are balance tips and are shown when the amount is below their
				// value; they never block the call. Tips of type 0 open one dialog each, and only
				// the last dialog's OK or cancel places the call. For example, with three tips,
				// only j=2 matches k=3. With no call tips, or with call tips closed, the call is
				// placed at once.
				final DialActivity dialActivity = (DialActivity) getLocalActivityManager().getActivity(TabName.DIAL.name());
				List<TipsCall> listC = new ArrayList<TipsCall>();
				listC = Et.DB.findAllByWhere(TipsCall.class, "type like '0'");
				List<TipsCall> listE = new ArrayList<TipsCall>();
				listE = Et.DB.findAllByWhere(TipsCall.class, "type like '1'");
				if (Strings.equals(LogicSetting.getTipsBlanceCLose(), "false")) {
					if (listE != null && listE.size() != 0) {
						user = User.getFromDB();
						String base = user.getAmount();
						// The stored amount and each tip value must parse as numbers, or
						// parseDouble throws out of the click handler.
						Double base1 = Double.parseDouble(base);
						for (int i = 0; i < listE.size(); i++) {
						
							String mV = listE.get(i).getVal();
							Double baseV = Double.parseDouble(mV);
							// For example, an amount of 5.0 and a tip value of 10 shows that tip's
							// dialog; an amount of 12 shows nothing.
							if (base1 < baseV) {
								Et.QDialog.show(0, new MyDialog(mContext)
								.setTitle(listE.get(i).getTitle())
								.setMessage(listE.get(i).getMsg())
								.setCancelButtomText("不再提醒")
								.setOkButtomText("确定")
								.createConfirmDialog(new MyDialog.ConfirmListener() {
									@Override
									public void ok() {
									}
								}, new MyDialog.CancelListener() {
									@Override
									public void cancel() {
										LogicSetting.setTipsBanlanceCLoser("true");
									}
								}));
							}
						}
					}
				}
				if (Strings.equals(LogicSetting.getTipsCallCLose(), "false")) {
					if (listC != null && listC.size() != 0) {
						final int k = listC.size();
						for (int i = 0; i < listC.size(); i++) {
							final int j = i;
							Et.QDialog.show(0, new MyDialog(mContext)
							.setTitle(listC.get(i).getTitle())
							.setMessage(listC.get(i).getMsg())
							.setCancelButtomText("不再提醒")
							.setOkButtomText("确定")
							.createConfirmDialog(new MyDialog.ConfirmListener() {
								@Override
								public void ok() {
									if (k == j + 1) {
										dialActivity.call();
									}

								}
							}, new MyDialog.CancelListener() {
								@Override
								public void cancel() {
									LogicSetting.setTipsCallCLoser("true");
									if (k == j + 1) {
										dialActivity.call();
									}
								}
							}));
						}
					} else {
						dialActivity.call();
					}
				} else {
					dialActivity.call();
				}
			}
		});
		// Hides the bottom buttons first, then toggles the pad from the current state.
		mDailIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideDialContactBtns();
				changeDialShowState();
			}
		});
	}

	/**
	 * 显示最底部右边的按钮
	 */
	@SuppressWarnings("deprecation")
	public void showLastItem() {
		// Shows the contact entry and hides tab child 3; tapping the entry switches to CONTACT and
		// restores the tab bar.
		mIcon.setImageResource(R.drawable.main_tab_item_contact);
		mTitle.setText(R.string.contact_title);
		changeLastItem(View.INVISIBLE);
		findViewById(R.id.main_bottom_contact).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTabHost.setCurrentTabByTag(TabName.CONTACT.name());
				hideDialContactBtns();
			}
		});
	}

	/**
	 * 切换底部右边的按钮样式
	 * 
	 * @param isVisible
	 *            the new visibility
	 */
	private void changeLastItem(int isVisible) {
		// The null check covers a tab bar with fewer than four children. INVISIBLE, unlike GONE,
		// keeps the tab's space in the layout.
		if(mTabHost.getTabWidget().getChildAt(3) != null) {
			mTabHost.getTabWidget().getChildAt(3).setVisibility(isVisible);
			D.i("hideDialContactBtnsD.i----->" + isVisible);
		}
	}
	/**
	 * 隐藏不必要的底部按钮
	 */
	@Override
	public void hideDialContactBtns() {
		// Reverses showDialContactBtns. INVISIBLE keeps the bottom layout's space, so the tab bar
		// does not shift.
		changeLastItem(View.VISIBLE);
		mBottomLyt.setVisibility(View.INVISIBLE);
		D.i("hideDialContactBtns");
	}

	/**
	 * Null means no observer is registered. The register and unregister methods check it, so
	 * repeated calls neither register twice nor unregister twice.
	 */
	private ContentObserver contactObserve = null;

	/**
	 * 注册联系人变化的监听，联系人变化时重新加载并刷新缓存
	 */
	public void registerContentObserver() {
		if (contactObserve == null) {
			contactObserve = new ContentObserver(new Handler()) {
				@Override
				public void onChange(boolean selfChange) {
					// On each change the contacts are reloaded first and the cache is refreshed
					// after that.
					Et.Contact.startLoad(mContext);
					Et.Contact.refreshCache();
					super.onChange(selfChange);
				}
			};
			Et.Contact.registerContentObserver(mContext, contactObserve);
		}
	}

	/**
	 * 注销联系人变化的监听
	 */
	public void unRegisterContentObserver() {
		if (contactObserve != null) {
			Et.Contact.unRegisterContentObserver(mContext, contactObserve);
			contactObserve = null;
		}
	}

	/**
	 * Acts only when the stored online version is not "1.0.4". The prompt is limited to three
	 * launches by a stored counter. For example, a count of 0 is stored as 1 and the tip is posted
	 * 2000 ms later; a count of 3 clears the URL and hint, so showUpdateTip returns early.
	 */
	void checkForUpdate() {
		String onlienVer = LogicSetting.getOnlineAppVer();
		String mVer = "1.0.4";
		if (!Strings.equals(onlienVer, mVer)) {
			if (Strings.notEmpty(onlienVer)) {
				onlienVer.split(".");
			}
			if (Strings.notEmpty(mVer)) {
				mVer.split(".");
			}
			final int times = LogicSetting.getAppVerTime();
			if (times >= 3) {
				LogicSetting.setAppUrl("");
				LogicSetting.setAppHint("");
			} else {
				LogicSetting.setAppVerTime(times + 1);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showUpdateTip();
					}
				}, 2000);
			}
		}
	}
	
	/**
	 * 提示升级版本
	 */
	void showUpdateTip() {
		// Returns when no URL is stored and falls back to a default message when no hint is
		// stored. The isFinishing check keeps the dialog off an activity that is closing.
		final String url = LogicSetting.getAppUrl();
		if (Strings.isEmpty(url)) return;
		String msg = LogicSetting.getAppHint();
		if (Strings.isEmpty(msg)) {
			msg = getString(R.string.more_ver);
		}
		if (isUpdateCheck){
			if (!isFinishing()) {
				Et.QDialog.show(StaticConstant.DialogType.MainActivity_ShowUpdateTip.ordinal(), 
					new MyDialog(mContext).setTitle(ErrorCode.getMeaning("-100")).setMessage(msg)
					.createConfirmDialog(new MyDialog.ConfirmListener() {
						@Override
						public void ok() {
							if (Strings.notEmpty(url) && url.length() > 8) {
								WebUtils.open(mContext, url);
								LogicSetting.setAppUrl("");
								LogicSetting.setAppHint("");
							}
						}
					}));
			}
		}
	}
	/**
	 * Counts unread messages for the current uid; a uid of two characters or fewer gives 0. With
	 * no wildcards, the "like" clauses act as equality matches.
	 */
	public int getNewMsg() {
		String uid = LogicSetting.getUid();
		int size = 0;
		if (uid.length() > 2) {
			List<Msg> msl = Et.DB.findAllByWhere(Msg.class, "uid like '" + uid + "' and isread like '0' ");
			 size = msl.size();
		}
		return size;
	}
	
	/**
	 * Refreshes the badge count: a positive count is shown as text, and a zero count hides the
	 * badge.
	 */
	public void setNewmsg(){
		if(newMsg != null){
			int is = getNewMsg();
		        if (is > 0) {
		        	newMsg.setText(is+"");
					newMsg.setVisibility(View.VISIBLE);
				} else {
					newMsg.setText("");
					newMsg.setVisibility(View.GONE);
				}
		           newMsg.invalidate();
		}	
	}
	
	/**
	 * 拨号Tab上按下时切换拨号盘状态
	 */
	class OnDialpadClickListener implements View.OnTouchListener {
		/**
		 * Consumes ACTION_DOWN only while DIAL is already the current tab, so a press there
		 * toggles the pad. Other touches return false, so the tab host still handles them, for
		 * example switching to DIAL from another tab.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mTabHost.getCurrentTabTag().equals(TabName.DIAL.name()) 
					&& event.getAction() == MotionEvent.ACTION_DOWN) {
				changeDialShowState();
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Registered and unregistered through the activity's context.
	 */
	class MainStatusReceiver extends BroadcastReceiver {
		public void register() {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(REG_SUCCESS);
			intentFilter.addAction(CHANGE_TO_SETTING);
			registerReceiver(this, intentFilter);
		}
		public void unRegister() {
			unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(REG_SUCCESS)) {
				
			}
			if (action.equals(CHANGE_TO_SETTING)) {
				Log.i("see", "应用墙");
				 mTabHost.setCurrentTabByTag(TabName.SETTING.name());
			}
		}
	}
}
