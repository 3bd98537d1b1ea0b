/*
 * Shows the signed-in user's phone, balance and shopping-coin count in a settings menu, and opens
 * another screen for each row that is tapped. onCreate looks up the views, attaches the click
 * listeners and fills the text from locally stored user data. onResume may start a UserGetTask
 * that reloads the user from the network, at most once every three seconds. The time of the last
 * run is stored in LogicSetting, so the limit also holds across new instances of this screen. The
 * update row runs an AppUpdateTask, and its success path opens UpdateActivity with INFO and URL
 * extras built from the stored hint and download address.
 */
package net.ot24.et.liminbao.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.StaticConstant;
import net.ot24.n2d.lib.ui.ExitHintActivity;
import net.ot24.n2d.lib.ui.login.LoginActivity;
import net.ot24.n2d.lib.ui.recharge.ChargeEntryActivity;
import net.ot24.n2d.lib.ui.setting.account.BalanceActivity;
import net.ot24.n2d.lib.ui.setting.account.GouWuBiExchangeActivity;
import net.ot24.n2d.lib.ui.setting.appset.AutoAnswerActivity;
import net.ot24.n2d.lib.ui.setting.more.AboutUsActivity;
import net.ot24.n2d.lib.ui.setting.more.FeedbackActivity;
import net.ot24.n2d.lib.ui.setting.more.ModifyPwdActivity;
import net.ot24.n2d.lib.ui.setting.more.UpdateActivity;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.AppUpdateTask;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;

/**
 *
 * Description:更多选项
 * 
 */
public class SettingUpdateActivity extends ExitHintActivity {
	/** 我的流程*/
	LinearLayout mMoreLy;
	/** 账户充值*/
	LinearLayout mChargeLy;
	/** 余额查询*/
	LinearLayout mBalanceLy;

	/** 修改密码*/
	LinearLayout mModifyPwdLy;
	/**应用升级*/
	LinearLayout mUpdateLy;
	/** 用户反馈 */
	LinearLayout mFeedbackLy;
	/** 关于我们*/
	LinearLayout mAboutLy;
	/** 退出登录 */
	LinearLayout mLoginLy;
	/** 我的购物币 */
	LinearLayout mPointLy;
	/** 我的账户 */
	LinearLayout mAccountLy;
	
	/**
	 * Filled only by refreshInfo, which blanks the three of them it sets when no uid is stored.
	 */
	TextView mAccount,mBalance,mPoint,mDuihuan;
	/*查询次数控制*/
	long mTaskApartTime = 0;
	/**
	 * Minimum gap in milliseconds between balance refreshes. Example: last run stored at 10000,
	 * resume at 12500 gives 2500, which is not above 3000, so no task; resume at 13001 starts one.
	 */
	final long shouldApartTime = 3 * 1000;
	long nowTime = 0;
	
	boolean isFirst =true;
	/**
	 * Must run after setContentView, since findViewById searches the current layout; listener and
	 * refreshInfo dereference these fields without null checks.
	 */
	public void initUi() {
		mMoreLy = (LinearLayout) findViewById(R.id.update_more_ly);

		mChargeLy = (LinearLayout) findViewById(R.id.update_charge_ly);

		mBalanceLy = (LinearLayout) findViewById(R.id.update_balance_ly);

		mModifyPwdLy = (LinearLayout) findViewById(R.id.update_pwd_ly);

		mUpdateLy = (LinearLayout) findViewById(R.id.update_update_ly);

		mFeedbackLy = (LinearLayout) findViewById(R.id.update_feedback_ly);

		mAboutLy = (LinearLayout) findViewById(R.id.update_about_ly);

		mLoginLy = (LinearLayout) findViewById(R.id.update_login_ly);

		mPointLy = (LinearLayout) findViewById(R.id.update_point_ly);

		mAccountLy = (LinearLayout) findViewById(R.id.update_account_ly);

		mAccount = (TextView) findViewById(R.id.update_account);

		mBalance = (TextView) findViewById(R.id.update_balance);

		mPoint = (TextView) findViewById(R.id.update_point);

		mDuihuan = (TextView) findViewById(R.id.update_user_duihuanbi);
	}//initUi()


	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_liminbao);
		// Order matters: views first, then listeners and text, all of which use the fields set
		// here.
		initUi();
		listener();
		refreshInfo();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read from persistent settings rather than a field, so a freshly created instance still
		// sees the previous run's time.
		mTaskApartTime = LogicSetting.getTaskApartTime();
		nowTime = System.currentTimeMillis();
		if(nowTime - mTaskApartTime > shouldApartTime){
			startBalanceTask();
			// Stamped even when startBalanceTask sent the user to login instead of starting a
			// task.
			LogicSetting.setTaskApartTime(nowTime);
		}
		// Shows stored data at once; the task callbacks call refreshInfo again when fresh data
		// arrives.
		refreshInfo();
	}
	//获取余额
    UserGetTask balanceTask = null;
    
	private void startBalanceTask() {
		// Without a login this screen cannot show anything, so it opens login and closes itself.
		if(N2D_User.isNoLogin(SettingUpdateActivity.this)) {
			N2D_User.login(SettingUpdateActivity.this);
			finish();
		} else {
			// Network errors raise no dialog here; onError only prints the code and message.
			balanceTask = (UserGetTask) new UserGetTask(SettingUpdateActivity.this,false).setShowDialogWhenNetError(false).execute(new UserGetTask.NetListener() {

				@Override
				public void onError(String code, String title, String msg) {
					System.out.println(  "code = " + code + ", msg = " + msg);
				}

				@Override
				public void onCancelled() {
					D.t(mContext, getString(R.string.balance_cancel));
					refreshInfo();
				}

				@Override
				public void onSuccess() {
					D.i( "onSuccess() ---> balanceTask ");
					refreshInfo();
					if("true".equals(mContext.getString(R.string.config_purchaseCharge))){
					}
				}
			});
		}
	}
	/**
	 * refreshInfo
	 */
	private void refreshInfo() {
		// Rebuilds the three labels from the user record in the database and from LogicSetting, so
		// it reflects whatever the last task stored. Example: amount "12.5" with unit "u" shows
		// "12.5u".
		N2D_User user=N2D_User.getFromDB();
		String mPhone = user.getPhone();
		String uid = LogicSetting.getUid();
		final String mAmount = user.getAmount();
		final String  mUnit = user.getUnit();
		String mScore = LogicSetting.getGouWuBi();
		// An empty stored uid counts as logged out, and the labels are cleared instead of showing
		// stale values.
		if (uid.length() != 0) {
			mAccount.setText(mPhone);
			mBalance.setText(mAmount + mUnit);
			mPoint.setText(mScore);	
		} else {
			mAccount.setText("");
			mBalance.setText("");
			mPoint.setText("");	
		}
	}
	/**
	 * listener
	 */
	private void listener() {

		//――我的流程
		mMoreLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startIntent(SettingUpdateActivity.this, AutoAnswerActivity.class);
			}
		});

		mChargeLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				startIntent(SettingUpdateActivity.this, ChargeEntryActivity.class);
			}
		});
		mBalanceLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				startIntent(SettingUpdateActivity.this, BalanceActivity.class);
			}
		});

		mModifyPwdLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				startIntent(SettingUpdateActivity.this, ModifyPwdActivity.class);
			}
		});

		mUpdateLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This row opens no screen directly; the update check runs first and its result
				// decides what opens.
				startUpdataTask();
				
			}
		});

		mFeedbackLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				startIntent(SettingUpdateActivity.this, FeedbackActivity.class);
			}
		});

		mAboutLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				startIntent(SettingUpdateActivity.this, AboutUsActivity.class);
			}
		});
		
		mLoginLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The quit status is stored before LoginActivity opens; this screen is not
				// finished here.
				LogicSetting.setQuiteStatus("1");
				
				startIntent(SettingUpdateActivity.this, LoginActivity.class);
			}
		});
		
		mPointLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(SettingUpdateActivity.this, GouWuBiExchangeActivity.class);
				startActivity(intent);
			}
		});
		
		// The account row and the balance row both lead to BalanceActivity.
		mAccountLy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(SettingUpdateActivity.this, BalanceActivity.class);
				startActivity(intent);
			}
		});
	}//listener()


	/**
	 * startIntent
	 * @param from
	 * @param to
	 */
	void startIntent(Context from, Class<?> to) {
		// Starts the target activity with no extras; from only supplies the Intent's context.
		Intent intent = new Intent(from, to);
		startActivity(intent);
	}//startIntent()

	AppUpdateTask mUpdateTask = null;

	protected void startUpdataTask() {
		// On success the task hands over to handleForceUpdate, which reads the hint and URL from
		// LogicSetting.
		mUpdateTask = (AppUpdateTask) new AppUpdateTask(this).execute(new AppUpdateTask.NetListener() {

			@Override
			public void onError(String code, String title, String msg) {
				// Errors are shown as an info dialog queued through Et.QDialog, keyed by this enum
				// constant's ordinal.
				Et.QDialog.show(
						StaticConstant.DialogType.MoreAppActivity_StartUpdataTask_onError.ordinal(),
						new MyDialog(SettingUpdateActivity.this)
								.setTitle(title).setMessage(msg)
								.createInfoDialog());
			}

			@Override
			public void onCancelled() {
				// A cancelled check only shows a toast, reusing the balance-cancel text.
				D.t(SettingUpdateActivity.this,  getString(R.string.balance_cancel));
			}

			@Override
			public void onSuccess() {

				handleForceUpdate();
			}
		});
	}

	String mReason = "";
	/**
	 * Both branches open UpdateActivity; they differ in the INFO text and in whether URL carries
	 * an address.
	 */
	protected void handleForceUpdate() {
	    String reason = LogicSetting.getAppHint();
		String url = LogicSetting.getAppUrl();
		D.i( "handleForceUpdate== " + url);
		if (!url.contains("http")) { //服务器没有返回下载地址
			
			if (Strings.notEmpty(reason)){
				mReason = reason;
			} else {
				mReason = getString(R.string.update_now_version);
			}
			Intent resultIntent = new Intent(this, UpdateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("INFO", mReason);
			// URL is sent as an empty string rather than left out.
			bundle.putString("URL", "");
			resultIntent.putExtras(bundle);
			startActivity(resultIntent);

		} else {//服务器有返回下载地址
			
			if (Strings.notEmpty(reason)){
				mReason = reason;
			} else {
				mReason = getString(R.string.update_fetching_version);
			}

			String msg = LogicSetting.getAppHint();
			if (Strings.isEmpty(msg)){
				msg = getString(R.string.more_ver);
			}
			url = LogicSetting.getAppUrl();
			
			Intent resultIntent = new Intent(this, UpdateActivity.class);
			Bundle bundle = new Bundle();
			// In this branch INFO carries the stored hint, or the more_ver text when the hint is
			// empty.
			bundle.putString("INFO",msg);
			bundle.putString("URL", url);
			resultIntent.putExtras(bundle);
			startActivity(resultIntent);
		}
	}//handleForceUpdate()
	
	
}//endclass()
