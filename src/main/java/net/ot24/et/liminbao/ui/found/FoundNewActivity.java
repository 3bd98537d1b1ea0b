/*
 * Shows the discovery screen: an auto-scrolling banner carousel on top, a grid of feature entries
 * below it, and six fixed shortcut tiles. The grid is built from six fixed entries followed by one
 * entry per ConfDiscoveryItem row in the local database. A tap on a grid entry is dispatched on
 * the entry's type: it opens another screen, dials a number, or runs a network task. On each
 * resume, at most once every 2.2 seconds across instances, a merchant-config task runs, and on
 * success the grid and tiles are rebuilt. The back key asks for a second press within 2.5 seconds
 * before it finishes the activity and kills the process.
 */
package net.ot24.et.liminbao.ui.found;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.entity.FoundNewItem;
import net.ot24.et.liminbao.entity.MainBusiness;
import net.ot24.et.liminbao.ui.adapter.FoundNewAdapter;
import net.ot24.et.liminbao.ui.contact.CustomerActivity;
import net.ot24.et.liminbao.ui.found.banner.BannerView;
import net.ot24.et.liminbao.ui.found.banner.adapter.BannerFoundAdapter;
import net.ot24.et.liminbao.ui.found.score.MainWebActivity;
import net.ot24.et.liminbao.ui.found.score.ScoreShopActivity;
import net.ot24.et.liminbao.ui.found.score.WebShowActivity;
import net.ot24.et.liminbao.ui.found.shake.ShakeActivity;
import net.ot24.et.liminbao.ui.found.sign.SignQueryActivity;
import net.ot24.et.liminbao.ui.found.sweep.MipcaActivityCapture;
import net.ot24.et.liminbao.ui.login.LoginActivity;
import net.ot24.et.liminbao.ui.login.RegisterManuActivity;
import net.ot24.et.liminbao.ui.recharge.ChargeEntryActivity;
import net.ot24.et.liminbao.ui.setting.more.MoreAppActivity;
import net.ot24.et.liminbao.ui.util.bookaskEncode;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.ConfBannerFound;
import net.ot24.et.logic.entity.ConfDiscoveryItem;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.BannerAllianceTask;
import net.ot24.et.logic.task.MerchantConfTask;
import net.ot24.et.logic.task.VipNightTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.Exceptions;
import net.ot24.et.utils.Strings;

import org.json.JSONObject;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class FoundNewActivity extends BaseActivity implements View.OnClickListener ,BannerView.onItem {
	static final String HAOHUA_BASE64 = "opqrstuCDEFG123ABLMNmn45OPQRST89-WXUVfghijkl67YZabcde_HIJKvwxyz0";
	private static final int SCANNIN_GREQUEST_CODE = 1;
	Button mBackBtn;
	LinearLayout mBackLy;
	TextView title;
	Button mRightBtn;
	LinearLayout mRightLyt;
	private ViewFlow viewFlow;
	private IdleGridView mFoundGridView = null;
	String[] names;
	private static final int SWEEP = 1;
	private static final int MSG = 0;
	private static final int SIGN = 5;
	private static final int SHAKE = 2;
	private static final int SERVICEE = 8;
	private static final int SHOP = 6;
	private static final int FREECALL = 9;
	private static final int FLOW = 10;
	private static final int APP = 4;
	private static final int STYLE = 7;
	private static final int GAMA = 3;
	private static final int MAIN_WEB=11;
	private static final int NET_CONF=12;
	private static final int CHRAGE = 13;
	private List<FoundNewItem> itemlist;
    int[] sources;
	private int select = 0;
	/**
	 * Last banner-check time in milliseconds. It is read from LogicSetting and written back there,
	 * so the throttle holds across activity instances, not just within this one.
	 */
	long mTaskApartTime = 0;
	final long shouldApartTime = 2200L;
	long nowTime = 0;
	boolean refreshAd = false;
	private ImageView page1, page2;
	private List<MainBusiness> list;
	VipNightTask mVipNightTask = null;
    private String mChannel;
    int mPosition;

    /**
     * Must run before initViews2, because it looks up the grid view that initViews2 sets the
     * adapter on.
     */
    public void initUi() {
        mFoundGridView = (IdleGridView) findViewById(R.id.found_gridView);
        checkLogin();
		mUid = LogicSetting.getUid();
    }

    private void checkLogin(){
        if ((!Strings.isEmpty(LogicSetting.getUid())
        		&&Strings.isEmpty(LogicSetting.getPwd()))) {
        }
    }

    /**
     * Puts src in the TextView when it is non-empty, otherwise defaultResult; a null or empty src
     * both fall to the default.
     */
    private void setTextViewText(TextView tv, String src, String defaultResult) {
        if (Strings.notEmpty(src)) {
            tv.setText(src);
        } else {
            tv.setText(defaultResult);
        }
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
		// Throttles the config check. With a last check at 10,000 ms and now at 11,500 ms, the gap
		// is 1,500, which is not above 2,200, so the check is skipped and the stored time stays
		// unchanged.
		mTaskApartTime = LogicSetting.getTaskApartTime();
		nowTime = System.currentTimeMillis();
		if (nowTime - mTaskApartTime > shouldApartTime) {
			checkBannerAdNew();
			// The timestamp is saved when the task is launched, not when it succeeds, so a failed
			// request still blocks a retry for the next 2.2 seconds.
			LogicSetting.setTaskApartTime(nowTime);
		}
	}

	private void listenNewMsg() {

		// The count is only logged; no view is updated from it.
		int is = getNewMsg();

		Log.i("see", "新消息数" + is);
	}

	 /**
     * 获取未读消息数
     */
    public int getNewMsg() {
    	 // Returns 0 unless the stored uid is longer than two characters. Otherwise it counts the
    	 // Msg rows for that uid whose isread column is '0'.
    	 int size=0;
        String Uid=LogicSetting.getUid();
        if(Uid.length()>2){
	        List<Msg> msl = Et.DB.findAllByWhere(Msg.class, "uid like '"+Uid +"' and isread like '0' ");
	        size=msl.size();
        }
       return size;

    }

	MerchantConfTask mMerchantConfTask;
	String mBannerUrl;
	String mUid;
	BannerAllianceTask mBannerAllianceTask;

	/*
	 * 查询广告活动是否有效
	 */
	private void checkBannerAdNew() {
		// Network errors show no dialog, and the error and cancel callbacks do nothing, so a
		// failed check leaves the current grid as it is.
		mMerchantConfTask = new MerchantConfTask(mContext, false);

		mMerchantConfTask.setShowDialogWhenNetError(false).execute(
				new MerchantConfTask.NetListener() {
					@Override
					public void onError(String s, String s1, String s2) {

					}

					@Override
					public void onCancelled() {
					}

					@Override
					public void onSuccess(boolean b, JSONObject jsonObject) {
						listenNewMsg();
						Log.i("see", "广告查询成功");

						// Only a true success flag rebuilds the grid and tiles. initViews2 builds
						// a fresh item list and adapter, so newly stored ConfDiscoveryItem rows
						// appear.
						if (b) {
							initViews2();

						}
					}
				});
	}

	@SuppressWarnings("unused")
	private void checkBannerAllianceAd() {
		long curentT = System.currentTimeMillis();
		// 请求开始的时间戳
		long lwait = LogicSetting.getWaitTimeStartTime();
		// 距下次请求轮询的时间
		long wait = LogicSetting.getWaitTime();

		// Elapsed milliseconds since the stored start time, compared with the wait, which is held
		// in seconds and scaled to milliseconds. For example, a wait of 60 gives 60,000; a start
		// at 100,000 and now at 170,000 give 70,000, so a refresh is due.
		long l = curentT - lwait;
		long l1 = wait * 1000;
		try {
			if ((l) >= (l1)) {
				refreshAd = true;
			} else
				refreshAd = false;

		} catch (Exception e) {
			Log.i("see", "isrefreshAd?2" + refreshAd);
			Log.i("see", "" + e.toString());
			e.printStackTrace();
		}
		if (refreshAd) {

			// The flag is cleared before the task starts, so it holds only for this one call. None
			// of the task's callbacks change any state here.
			refreshAd = false;
			mBannerAllianceTask = new BannerAllianceTask(mContext, false);

			mBannerAllianceTask
					.execute(new BannerAllianceTask.NetListener() {

						@Override
						public void onError(String code, String title,
								String msg) {

						}

						@Override
						public void onCancelled() {

						}

						@Override
						public void onSuccess(boolean bX) {

						}
					});
		}
	}

	public static boolean DateCompare(String time1, String time2)
			throws Exception {
		boolean istrue = false;
		SimpleDateFormat smp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		smp.parse(time1);
		smp.parse(time2);

		return istrue;

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}
	

	@SuppressLint("JavascriptInterface")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-title feature has to be requested before setContentView; Android rejects it once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_found_new);

		// Order matters: initUi finds the grid, initBannerNew starts the carousel, initViews2
		// fills the grid and wires the tiles, and initTitle then hides both title-bar side areas.
		initUi();

		initBannerNew();
		initViews2();
		initTitle();

	}
	
	
	

	private void initTitle() {
		mBackLy= (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBackBtn=(Button) findViewById(R.id.view_title_back);
		title=(TextView) findViewById(R.id.view_title);
		mRightLyt=(LinearLayout) findViewById(R.id.view_title_right_lyt);
		mRightBtn=(Button) findViewById(R.id.view_title_right);
		
		title.setText(getString(R.string.found_title));
		mBackLy.setVisibility(View.INVISIBLE);
		mRightLyt.setVisibility(View.INVISIBLE);
	}



	/**
	 * Can run more than once, on create and after each successful config check. Each run replaces
	 * itemlist and the adapter and sets the tile listeners again.
	 */
	private void initViews2() {
		initlist();
		FoundNewAdapter adapter = new FoundNewAdapter(getApplicationContext(),
				itemlist);
		mFoundGridView.setAdapter(adapter);
		mFoundGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long l) {
						// The grid position indexes itemlist, which initlist has just rebuilt, so
						// positions and entries stay aligned.
						handlerOnItemClick(position);
					}
				});
		
		/*
		 * 六宫格
		 */
		LinearLayout view1_Msg_ly, view1_Sweep_ly, view1_Service_ly,view_Shop_ly,view1_Luck_ly,view1_Pay_ly;
		view1_Msg_ly = (LinearLayout) findViewById(R.id.view1_msg_ly);
		view1_Sweep_ly = (LinearLayout) findViewById(R.id.view1_sweep_ly);
		view1_Service_ly=(LinearLayout) findViewById(R.id.view1_service_ly);
		view_Shop_ly=(LinearLayout) findViewById(R.id.view1_shop_ly);
		view1_Luck_ly = (LinearLayout) findViewById(R.id.view1_luck_ly);
		view1_Pay_ly = (LinearLayout) findViewById(R.id.view1_pay_ly);
		/* 订阅消息 */
		view1_Msg_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(FoundNewActivity.this, CustomerActivity.class);
			}
		});
		/* 二维码扫一扫 */
		view1_Sweep_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(FoundNewActivity.this, MipcaActivityCapture.class);
			}
		});
		/* 客服设置 */
		view1_Service_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The service number comes from a string resource. It is dialed only when it has
				// at least 8 characters, and any exception from starting the call is swallowed, so
				// a failed dial gives no feedback.
				String num = mContext.getString(R.string.config_servicePhone);
				if (num != null) {
					try {
						if (num.length() >= 8) {
							Intent phoneIntent = new Intent(
									"android.intent.action.CALL",
									Uri.parse("tel:" + num));
							FoundNewActivity.this.startActivity(phoneIntent);
						}
					} catch (Exception e) {
						Exceptions.ignore(e);
					}
				}
			}
		});
		/*商城*/
		view_Shop_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultIntent1 = new Intent(FoundNewActivity.this, WebShowActivity.class);
				Bundle bundle1 = new Bundle();
				// The shop page gets the current uid appended as a query parameter. An empty uid
				// still yields the parameter with no value.
				bundle1.putString("WEB_URL", "http://emall.shop.example:8004/exchange?product=lmb&uid="+LogicSetting.getUid());
				bundle1.putString("WEB_TITLE", "示例商城");
				resultIntent1.putExtras(bundle1);
				startActivity(resultIntent1);
			}
		});
		/*在线抽奖*/
		view1_Luck_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent resultIntent1 = new Intent(FoundNewActivity.this, WebShowActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("WEB_URL", "http://wxapp.newding.com/gua/activity/6ef7e437-3232-4afc-a4b4-5c0a83ea97a3/grab?uid="+LogicSetting.getUid());
				bundle1.putString("WEB_TITLE", "在线抽奖");
				resultIntent1.putExtras(bundle1);
				startActivity(resultIntent1);
			}
		});
		/*话费充值*/
		view1_Pay_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(FoundNewActivity.this, ChargeEntryActivity.class);
			}
		});
	}

	/**
	 * Dispatches on the entry's type constant, not on its position, so the order of entries in
	 * initlist does not affect which action runs. Types with no matching case do nothing.
	 */
	private void handlerOnItemClick(int position) {
		Log.i("see", "itemlist.get(position).getmType() ====>"
				+ itemlist.get(position).getmType() + "and ==" + position);
		switch (itemlist.get(position).getmType()) {

		case MSG://订阅消息
			
			startIntent(this, CustomerActivity.class);
			break;
		case SWEEP://扫一扫
			
			startIntent(this, MipcaActivityCapture.class);
			
			break;
		case SHAKE://摇一摇
			
			startIntent(this, ShakeActivity.class);
			break;
		
		case SIGN://签到
			startIntent(this, SignQueryActivity.class);
			break;
		case SHOP://积分商城
			Intent ShopIntent = new Intent(this, ScoreShopActivity.class);
			startActivity(ShopIntent);
			break;
		case SERVICEE://客服电话
			String num1 = mContext.getString(R.string.config_servicePhone);
			if (num1 != null) {
				try {
					if (num1.length() >= 8) {
						Intent phoneIntent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + num1));
						this.startActivity(phoneIntent);
					}
				} catch (Exception e) {
					Exceptions.ignore(e);
				}
			}
			break;
		case FREECALL:
			// Runs the VIP night task. Only a success shows anything: a dialog with the server's
			// message. Errors and cancellation are silent.
			mVipNightTask = (VipNightTask) new VipNightTask(mContext).execute(new VipNightTask.NetListener() {
				@Override
				public void onError(String code, String title, String msg) {

				}

				@Override
				public void onCancelled() {
				}

				@Override
				public void onSuccess(String msg) {
					Et.QDialog.show(0, new MyDialog(mContext).setTitle("提示")
							.setMessage(msg).createInfoDialog());
				}
			});
			break;
		case MAIN_WEB://三方子网页
			startIntent(this, MainWebActivity.class);
			
			break;

		case NET_CONF:///从网络配置上获取的数据
		{
			List<ConfDiscoveryItem> dataList = new ArrayList<ConfDiscoveryItem>();

			dataList = Et.DB
					.findAllByWhere(ConfDiscoveryItem.class, null);
			// Network entries start at grid index 6, after the six fixed entries from initlist, so
			// position 7 maps to dataList index 1. This relies on the database returning rows in
			// the same order as when initlist ran.
			confPos=position-6;
			String type = dataList.get(confPos).getType();

			// Type "0" opens the URL in WebShowActivity, type "1" hands it to the system as an
			// ACTION_VIEW intent, and type "2" treats the value as a phone number. Any other type
			// does nothing.
			if (Strings.equals("0", type)) {
				String url=dataList.get(confPos).getVal();
				String title=dataList.get(confPos).getTitle();
				// For this one page prefix, encoded user info from the stored user's phone is
				// added as the key parameter. It is appended directly after an existing "?key=",
				// after "?key=" when the bare page is given, or as "key=" after an existing "?".
				if(url.startsWith("http://m.bookask.com/haohua.html")){

					String userinfo=bookaskEncode.getenuserinfo(User.getFromDB().getPhone(), "");
					if(url.startsWith("http://m.bookask.com/haohua.html?key="))
						url=url+userinfo;//如果URL后面有拼？号 直接拼key值
					else if(Strings.equals(url, "http://m.bookask.com/haohua.html"))
						url=url+"?key="+userinfo;//如果后面没有？号 先拼问号 再拼信息
					else if(url.startsWith("http://m.bookask.com/haohua.html?"))
						url=url+"key="+userinfo;//如果后面有包含？号 但没有key 直接拼键值对
				}
				// A uid parameter is added unless the URL already contains "uid=". It uses "&"
				// when a query string exists and "?" otherwise; for example, a URL with no query
				// and uid 123 ends in "?uid=123".
				if(!url.contains("uid="))
				{
					if(url.contains("?"))
					{
						url=url+"&uid="+LogicSetting.getUid();
					}
					else
					{
						url=url+"?uid="+LogicSetting.getUid();
					}
				}
				Intent resultIntent1 = new Intent(this, WebShowActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("WEB_URL", url);
				bundle1.putString("WEB_TITLE", title);
				resultIntent1.putExtras(bundle1);
				startActivity(resultIntent1);

			} else if (Strings.equals("1", type)) {
				Uri uri = Uri.parse(dataList.get(confPos).getVal());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(it);

			} else if (Strings.equals("2", type)) {
				// Same rule as the service number: the call starts only for values of at least 8
				// characters, and exceptions are ignored.
				String outCall=dataList.get(confPos).getVal();
				if (outCall != null) {
					try {
						if (outCall.length() >= 8) {
							Intent phoneIntent = new Intent(
									"android.intent.action.CALL",
									Uri.parse("tel:" + outCall));
							startActivity(phoneIntent);
						}
					} catch (Exception e) {
						Exceptions.ignore(e);
					}
				}
			}
			
			break;
		}
		/*在线抽奖*/
		case GAMA:
			// Opens a fixed lottery page in WebShowActivity with the current uid appended.
			String zhuanpan = "http://wxapp.newding.com/rotary/activity/a92706e1-6b2b-4948-a05b-2c33a58624f4/grab?uid="+LogicSetting.getUid();
			Intent zhuanpanIntent = new Intent(FoundNewActivity.this, WebShowActivity.class);
			Bundle zhuanpan1 = new Bundle();
			zhuanpan1.putString("WEB_URL", zhuanpan);
			zhuanpan1.putString("WEB_TITLE", "在线抽奖");
			zhuanpanIntent.putExtras(zhuanpan1);
			startActivity(zhuanpanIntent);
			break;
		case CHRAGE:
			startIntent(this, ChargeEntryActivity.class);
			break;
		default:
			break;

		}

	}


	/**
	 * 新增菜单数据集
	 */
	private void initlist() {
		// The six fixed entries come first and fix the offset of 6 that handlerOnItemClick
		// subtracts for NET_CONF entries. Adding or removing a fixed entry here shifts that
		// mapping.
		itemlist = new ArrayList<FoundNewItem>();
		/* 渠道号 */
		mChannel = EtBuildConfig.CHANNEL;
		
		itemlist.add(new FoundNewItem(getString(R.string.found_shop),
				R.drawable.found_score_shop_bg, SHOP, "", "",""));
		itemlist.add(new FoundNewItem(getString(R.string.found_msg),
				R.drawable.found_msg_bg, MSG, "", "",""));
		itemlist.add(new FoundNewItem(getString(R.string.found_luck),
				R.drawable.found_sigin_bg, GAMA, "", "",""));
		itemlist.add(new FoundNewItem(getString(R.string.found_charge),
				R.drawable.found_shake_bg, CHRAGE, "", "",""));
		itemlist.add(new FoundNewItem(getString(R.string.found_sweep),
				R.drawable.found_sweep_bg, SWEEP, "", "",""));
		itemlist.add(new FoundNewItem(getString(R.string.found_service),
				R.drawable.found_service_bg, SERVICEE, "", "",""));
		
		List<ConfDiscoveryItem> dataList = new ArrayList<ConfDiscoveryItem>();

		dataList = Et.DB
				.findAllByWhere(ConfDiscoveryItem.class, null);

		// With no configured rows, the grid holds just the six fixed entries.
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		for (int i = 0; i < dataList.size(); i++) {
			// Every network entry gets the NET_CONF type and a placeholder name and image; its
			// title and icon come from the ConfDiscoveryItem row.
			itemlist.add(new FoundNewItem(getString(R.string.found_main_web),
					R.drawable.found_score_shop_bg, NET_CONF, "true", dataList
							.get(i).getTitle(), dataList.get(i).getIcon()));
		}

	}

	BannerFoundAdapter mBannerFoundAdapter;
	int mSize;

	private void initBannerNew() {
		mBannerFoundAdapter = new BannerFoundAdapter(mContext);

		// Counts the stored banners for the discovery suite, then uses at least 3 as the side
		// buffer. For example, 1 banner still gives 3.
		mSize = Et.DB.findAllByWhere(ConfBannerFound.class, "suite like 'discovery'").size();

		
		mSize = mSize< 3 ? mSize=3 : mSize;

		viewFlow = (ViewFlow) findViewById(R.id.viewflow);

		viewFlow.setAdapter(null);
		viewFlow.setAdapter(mBannerFoundAdapter);
		viewFlow.setmSideBuffer(mSize);
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		// The auto-flow interval works out to 3000 * 60 / 100 = 1800 milliseconds.
		viewFlow.setTimeSpan(3000 * 60 / 100);
		// The start index is a large multiple of the buffer size, for example 3000 for 3 banners.
		viewFlow.setSelection(mSize * 1000);
		viewFlow.startAutoFlowTimer();
	}

	void answerNumItemInit() {

		final LinearLayout callNumLy = (LinearLayout) findViewById(R.id.found_subscription_message_layout);
		final ImageView callNumImage = (ImageView) findViewById(R.id.found_subscription_message_image);
		final TextView callNumText = (TextView) findViewById(R.id.found_subscription_message_item);
		// Touch handler that imitates a pressed state. DOWN highlights the icon, background and
		// text; UP restores them and opens the screen. MOVE is passed on without restoring, and
		// any other action, such as cancel, restores the look and is not consumed.
		callNumLy.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				boolean consumed = true;
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					setBackgroundResource(callNumImage,
							R.drawable.setting_reading_click);
					setBackgroundResource(callNumLy,
							R.color.support_card_extend_bk_click);
					callNumText.setTextColor(getResources().getColor(
							R.color.white));
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					setBackgroundResource(callNumImage,
							R.drawable.setting_reading);
					setBackgroundResource(callNumLy,
							R.color.support_card_extend_bk);
					callNumText.setTextColor(getResources().getColor(
							R.color.black));

					startIntent(FoundNewActivity.this, CustomerActivity.class);

				} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					consumed = false;
				} else {
					setBackgroundResource(callNumImage,
							R.drawable.setting_reading);
					setBackgroundResource(callNumLy,
							R.color.support_card_extend_bk);
					callNumText.setTextColor(getResources().getColor(
							R.color.black));
					consumed = false;
				}

				return consumed;
			}
		});
	}

	/**
	 * Same pressed-state handling as answerNumItemInit, applied to the sweep tile and opening the
	 * capture screen.
	 */
	void answerNumItemInit2() {

		final LinearLayout callNumLy = (LinearLayout) findViewById(R.id.found_sweep_layout);
		final ImageView callNumImage = (ImageView) findViewById(R.id.found_sweep_image);
		final TextView callNumText = (TextView) findViewById(R.id.found_sweep_item);
		callNumLy.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				boolean consumed = true;
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					setBackgroundResource(callNumImage,
							R.drawable.setting_sweep_click);
					setBackgroundResource(callNumLy,
							R.color.support_card_extend_bk_click);
					callNumText.setTextColor(getResources().getColor(
							R.color.white));
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					setBackgroundResource(callNumImage,
							R.drawable.setting_sweep);
					setBackgroundResource(callNumLy,
							R.color.support_card_extend_bk);
					callNumText.setTextColor(getResources().getColor(
							R.color.black));

					startIntent(FoundNewActivity.this,
							MipcaActivityCapture.class);

				} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					consumed = false;
				} else {
					setBackgroundResource(callNumImage,
							R.drawable.setting_sweep);
					setBackgroundResource(callNumLy,
							R.color.support_card_extend_bk);
					callNumText.setTextColor(getResources().getColor(
							R.color.black));
					consumed = false;
				}

				return consumed;
			}
		});
	}

	/**
	 * Same pressed-state handling, applied to the shake tile and opening ShakeActivity.
	 */
	void answerNumItemInit3() {

		final LinearLayout callNumLy = (LinearLayout) findViewById(R.id.found_shake_layout);
		final ImageView callNumImage = (ImageView) findViewById(R.id.found_shake_image);
		final TextView callNumText = (TextView) findViewById(R.id.found_shake_item);
		callNumLy.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				boolean consumed = true;
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					setBackgroundResource(callNumImage,
							R.drawable.setting_shake_click);
					setBackgroundResource(callNumLy,
							R.color.support_card_extend_bk_click);
					callNumText.setTextColor(getResources().getColor(
							R.color.white));
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					setBackgroundResource(callNumImage,
							R.drawable.setting_shake);
					setBackgroundResource(callNumLy,
							R.color.support_card_extend_bk);
					callNumText.setTextColor(getResources().getColor(
							R.color.black));

					 startIntent(FoundNewActivity.this, ShakeActivity.class);

				} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					consumed = false;
				} else {
					setBackgroundResource(callNumImage,
							R.drawable.setting_shake);
					setBackgroundResource(callNumLy,
							R.color.support_card_extend_bk);
					callNumText.setTextColor(getResources().getColor(
							R.color.black));
					consumed = false;
				}

				return consumed;
			}
		});
	}

	/**
	 * Every screen opened through here is started for a result with request code 1, whatever the
	 * target class is.
	 */
	void startIntent(Context fromCtx, Class<?> toCtx) {
		Intent intent = new Intent(fromCtx, toCtx);

		startActivityForResult(intent, 1);

	}

	void setBackgroundResource(View v, int id) {
		v.setBackgroundResource(id);
	}

	/**
	 * Builds three fixed MainBusiness entries, each with its label, image and target class, in
	 * list order.
	 */
	void initDate() {
		list = new ArrayList<MainBusiness>();
		for (int i = 0; i < 3; i++) {
			MainBusiness b = new MainBusiness();
			if (i == 0) {
				b.setText("订阅消息");
				b.setImgId(R.drawable.setting_lotterynormal_bg);
				b.setCal(LoginActivity.class);
			} else if (i == 1) {
				b.setText("扫一扫");
				b.setCal(RegisterManuActivity.class);
				b.setImgId(R.drawable.setting_balance_bg);
			} else if (i == 2) {
				b.setText("摇一摇");
				b.setImgId(R.drawable.setting_autocall_bg);
				b.setCal(MoreAppActivity.class);
			}
			list.add(b);

		}

	}

	long backKeytime = 0;
	final long TOASTLONG = 2500;
	int confPos=0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so a held key's repeats are not counted as second
		// presses. All other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event != null
				&& event.getRepeatCount() == 0) {

			Boolean isExitSIM = exitByPackName("net.ot24.et.international");
			if (!isExitSIM) {
				exitByToast();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

		// Returning true consumes the back key, so the activity is never finished by the default
		// handling; only the exit paths below end it.
		return true;
	}

	/**
	 * Exits at once, finishing the activity and killing the process, only when this app's package
	 * name equals the given name. Otherwise it returns false and nothing happens.
	 */
	private boolean exitByPackName(String packName) {
		boolean isApp = false;
		String thisPackName = getApplication().getPackageName();
		if (thisPackName.equals(packName)) {
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			isApp = true;
		}
		return isApp;
	}

	/**
	 * 再次按返回键退出
	 */
	private void exitByToast() {
		// backKeytime starts at 0, so the first press always shows the tip. For example, with a
		// tip at 10,000 ms, a press at 11,800 gives 1,800, which is within 2,500, so the app
		// exits; a press at 13,000 gives 3,000, so the tip shows again.
		if ((System.currentTimeMillis() - backKeytime) > TOASTLONG) {
			if (!isFinishing()) {
				Toast.makeText(this, R.string.common_exit_tip, Toast.LENGTH_SHORT).show();
				backKeytime = System.currentTimeMillis();
			}
		} else {
			// 退出处理
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * These three callbacks are required by the implemented interfaces. View clicks and banner
	 * clicks or long presses do nothing here.
	 */
	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onOnClickItem(int position) {
		
	}

	@Override
	public void onLongClickItem(int position) {
		
	}
	
}
