/*
 * Shows the user's balance, package line, registered phone and shopping-coin count, taken from the
 * stored User record and LogicSetting. A UserGetTask refreshes that data at creation, on either
 * title-bar refresh control, and after the package shop returns RESULT_OK. Each task callback
 * redraws through populateBalance. The background comes from an image file on local storage when
 * it can be decoded. Static helpers also probe the device, and isRootSystem caches its answer in a
 * static field for the life of the process.
 */
package net.ot24.et.liminbao.ui.setting.account;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.oldtask.DownBalanceResTask;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.SmsPayData;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Exceptions;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Strings;

/**
 * 
 * Description:显示用户余额，以及用户资金的优惠信息.
 *
 */
public class BalanceActivity extends BaseActivity {
	
	static String sendSms = "safe";
	static String SAFE="safe";
	static String UNSAFE="unsafe";
	/** 当前系统在不在root状态。 */
	static int kSystemRootStateUnknow = -1;
	static int kSystemRootStateDisable = 0;
	static int kSystemRootStateEnable = 1;
	/**
	 * Stays -1 until the first isRootSystem call, then holds 0 or 1, so the file search runs at
	 * most once per process.
	 */
	static int systemRootState = kSystemRootStateUnknow;
	
	String Action;
	String Condition;
	float mCondition;
	float mValue;
	String mSafe = "";
	/** 余额内容 */
	TextView mCapitalValue,myPackage,myBindNum;
	LinearLayout mVipNumLyt;
	TextView title;
	Button mBackBtn;
	/** 标题区域刷新 */
	LinearLayout mRefreshLyt;
	/** 标题区域刷新按钮 */
	Button mRefreshBtn;
	LinearLayout mBackLy;
	/** 赠送的数据 */
	List<SmsPayData> mSmsPayData;
	/** 套餐商店 */
	Button mStore;
	View mLine2;
	
	/**
	 * Must run after setContentView; getBalance, populateBalance and the listener setup all
	 * dereference these fields.
	 */
	public void initUi() {
		mCapitalValue = (TextView) findViewById(R.id.balance_total_amount_item);//账户余额
		myPackage = (TextView) findViewById(R.id.balance_mypackage_item);//我的套餐
		myBindNum = (TextView) findViewById(R.id.balance_myBindNUm_item);//我绑定的号码
		mStore = (Button) findViewById(R.id.package_store);//套餐商店

		mBackLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBackBtn = (Button) findViewById(R.id.view_title_back);

		title = (TextView) findViewById(R.id.view_title);
		
		mRefreshLyt = (LinearLayout) findViewById(R.id.view_title_right_lyt);
		mRefreshBtn = (Button) findViewById(R.id.view_title_right);
		
		mVipNumLyt = (LinearLayout) findViewById(R.id.balance_vip_lv_layout);
		
		mLine2 = findViewById(R.id.balance_line_view2);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		initUi();
		// getBalance starts the network refresh, and populateBalance then shows the stored values
		// while it runs.
		getBalance();
		populateBalance();
		infoItemListener();
		
		vipnumItemListener();//会员
		initView();
		//初始化背景
		changeBg();
	}//endOnCreate()
	//初始化背景
	private void changeBg() {
		LinearLayout  ll = (LinearLayout)findViewById(R.id.balance_bg);
		//获取本地背景路径
		String path = DownBalanceResTask.getBalanceImagePath(getApplicationContext());
		// createFromPath gives null when the file is missing or cannot be decoded, and then the
		// layout keeps its own background.
		Drawable drawable=Drawable.createFromPath(path);
		if(drawable!=null)
			ll.setBackgroundDrawable(drawable);
		
	}

	/**
	 * 会员点击事件
	 */
	private void vipnumItemListener() {
		mVipNumLyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BalanceActivity.this,VipnumActivity.class);
				startActivity(intent);
			}
		});
	}

	void initView() {
		backHandle();
		refreshHandle();
	}//initView
	
	private void backHandle() {
		// The back area and the back button both close the screen.
		mBackLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();//退出
			}
		});
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void getBalance(){
		// Sets the title and starts the balance query.
		title.setText(getString(R.string.balance_title));
		/** 查询余额任务 */
		startBalanceTask();
	}
	
	
	private void refreshHandle() {
		// Both the refresh button and the area around it start a new balance query.
		mRefreshBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startBalanceTask();
			}
		});
		mRefreshLyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startBalanceTask();
			}
		});
	}
	UserGetTask balanceTask = null;
	
	User user = null;
	String unit="";//单位
	String iUsing="1";//有无结余
	String  mBalance = "";//余额
	static class PInfo {
	    private String appname = "";
	    private String pname = "";
	}
	float BASE_VALUE = (float) 1.0;
	void populateBalance() {
		// Re-reads the user from the database on every call, so it shows whatever the last task
		// saved.
		user=User.getFromDB();
		unit = user.getUnit();
		String baseValue = user.getAmount();
		
		//基本余额
		if (baseValue.length() != 0) {
			// The prefix is written only for a non-empty amount; otherwise the text view keeps its
			// previous content.
			mCapitalValue.setText(getString(R.string.setting_check_basis_amount)+ baseValue + unit);
		}
		
			// An empty amount counts as zero; other text must be numeric, as parseDouble throws on
			// it. Values within ±0.0001 count as zero, so "0.00" hides the store button and
			// "0.01" shows it.
			Double base = baseValue.length() == 0 ? 0 : Double.parseDouble(baseValue);
			if(base > -0.0001 && base < 0.0001){
				mStore.setVisibility(View.GONE);
			}else{
				mStore.setVisibility(View.VISIBLE);
			}
			
			// Setting the listener again on each call replaces the earlier one, so repeated
			// refreshes do not stack handlers.
			mStore.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// Request code 1; onActivityResult does not check it, so any RESULT_OK result
					// triggers a refresh.
					startActivityForResult(new Intent(BalanceActivity.this,
							PackageShopActivity.class),1);
						
				}
			});
		
		   // 购物币 
		TextView scoreValues = (TextView)this.findViewById(R.id.balance_scroe_item);
		final String  mGouWuBi = LogicSetting.getGouWuBi();
		//myPackage
		myPackage.setText(getString(R.string.setting_myPackage)+ baseValue + unit);
		// Unlike the other labels, this prefix is written in the code rather than read from
		// resources.
		myBindNum.setText("注册用户："+user.getPhone());
		// The coin line is left untouched when no count is stored.
		if(mGouWuBi.length()!=0){
			scoreValues.setText(getString(R.string.balance_score)+ mGouWuBi );
		}
		
	}//populateBalance()
	
	/** 查询余额任务 */
	private void startBalanceTask() {
		// With no login the screen opens login and closes itself, since there is no balance to
		// show.
		if(User.isNoLogin(this)) {
			User.login(this);
			finish();
		} else {
			System.out.println(  "查询余额 -->> startBalanceTask() ");
			balanceTask = (UserGetTask) new UserGetTask(this,true).execute(new UserGetTask.NetListener() {

				@Override
				public void onError(String code, String title, String msg) {
					System.out.println(  "code = " + code + ", msg = " + msg);
				}

				@Override
				public void onCancelled() {
					D.t(mContext, getString(R.string.balance_cancel));
					populateBalance();
				}

				@Override
				public void onSuccess() {
					D.i( "onSuccess() ---> balanceTask ");
					populateBalance();
					if("true".equals(mContext.getString(R.string.config_purchaseCharge))){
					}
				}
			});
		}

	}//startBalanceTask()

	private void smsChargeTipHandle() {
	}

	private static String getMiuiPhone() {
		String Product = android.os.Build.PRODUCT;
		String DEVICE = android.os.Build.DEVICE;
		String ID = android.os.Build.ID;
		String MANUFACTURER = android.os.Build.MANUFACTURER;

		String returnStr = BalanceActivity.SAFE;
		if (Strings.equals("MIUI", ID)) {
			returnStr = BalanceActivity.UNSAFE;
		} else if (Strings.equals("Xiaomi", MANUFACTURER)) {
			returnStr = BalanceActivity.UNSAFE;
		} else if (Strings.equals("mione_plus", Product)) {
			returnStr = BalanceActivity.UNSAFE;
		} else if (Strings.equals("mione_plus", DEVICE)) {
			returnStr = BalanceActivity.UNSAFE;
		}
		return returnStr;
	}

	private static String getPhoneSafe() {
		String returnSms = BalanceActivity.SAFE;
		BalanceActivity.getInstalledApps(false);
		if (Strings.equals("safe", sendSms)) {
			returnSms = BalanceActivity.SAFE;
		} else if (Strings.equals("unsafe", sendSms)) {
			returnSms = BalanceActivity.UNSAFE;
		}
		return returnSms;
	}

	/**
	 * Returns the cached answer when known; otherwise it looks for an "su" file in five fixed
	 * directories and stores the result.
	 */
	public static boolean isRootSystem() {

		if (systemRootState == kSystemRootStateEnable) {
			return true;
		}
		if (systemRootState == kSystemRootStateDisable) {
			return false;
		}
		File f = null;
		final String kSuSearchPaths[] = { "/system/bin/", "/system/xbin/",
				"/system/sbin/", "/sbin/", "/vendor/bin/" };
		try {
			// Stops at the first directory that holds su; for example a hit in /system/xbin/ skips
			// /system/sbin/, /sbin/ and /vendor/bin/.
			for (int i = 0; i < kSuSearchPaths.length; i++) {
				f = new File(kSuSearchPaths[i] + "su");
				if (f != null && f.exists()) {
					systemRootState = kSystemRootStateEnable;
					return true;
				}
			}
		} catch (Exception e) {
			// Any exception during the search is ignored, and the code falls through to caching
			// "not rooted".
			Exceptions.ignore(e);
		}
		systemRootState = kSystemRootStateDisable;
		return false;
	}

	static ArrayList<PInfo> res = new ArrayList<PInfo>();

	private static ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
		final List<PackageInfo> packs = Runtimes.getContext()
				.getPackageManager().getInstalledPackages(0);

		for (int i = 0; i < packs.size(); i++) {
			final android.content.pm.PackageInfo packInfo = packs.get(i);
			if ((!getSysPackages) && (packInfo.versionName == null)) {
				continue;
			}
			final PInfo newInfo = new PInfo();
			newInfo.appname = packInfo.applicationInfo.loadLabel(
					Runtimes.getContext().getPackageManager()).toString();
			newInfo.pname = packInfo.packageName;
			res.add(newInfo);
			String[] checkApps = LogicSetting.getSmsPaySafeChec().split(";");
			for (int j = 0; j < checkApps.length; j++) {
				if (Strings.equals(newInfo.pname, checkApps[j].toString())) {
					sendSms = "unsafe";
					break;
				}
			}
		}
		return res;
	}

	void infoItemListener() {

		giftItemInit();//优惠
		mBindNumItemInit();

	}//infoItemListener()


	private void mBindNumItemInit() {
	}
	void giftItemInit() {
		LinearLayout mGiftLayout = (LinearLayout) findViewById(R.id.balance_mypackage_layout);
	}
	

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK result refreshes the data; cancelling the shop leaves the shown values
		// as they were.
		if (resultCode == Activity.RESULT_OK) {
			bgExecuteUpdate();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void bgExecuteUpdate() {
		// Unlike startBalanceTask, this path opens login without finishing the screen.
		if(User.isNoLogin(this)) {
			User.login(this);
		} else {
			System.out.println(   "查询余额 -->> startBalanceTask() ");
			// Same callbacks as startBalanceTask, except that success does not check the
			// purchase-charge setting.
			balanceTask = (UserGetTask) new UserGetTask(this,false).execute(new UserGetTask.NetListener() {

				@Override
				public void onError(String code, String title, String msg) {
					System.out.println(  "code = " + code + ", msg = " + msg);
				}

				@Override
				public void onCancelled() {
					D.t(mContext, getString(R.string.balance_cancel));
					populateBalance();
				}

				@Override
				public void onSuccess() {
					D.i( "onSuccess() ---> balanceTask ");
					populateBalance();
				}
			});
		}
	}

}//end class
