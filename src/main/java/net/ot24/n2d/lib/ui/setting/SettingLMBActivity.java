/*
 * Runs the account settings screen. On create it binds the row views, attaches click handlers,
 * fills the account, balance and points text from stored data, and then creates the WeChat API
 * handle that the authorization request uses. Each resume compares the current time with a
 * last-fetch time kept in LogicSetting and, when more than 3000 ms have passed, starts a
 * UserGetTask whose callbacks refill the text. Most rows just open another activity. The
 * distribution-center row branches on stored WeChat authorization, the update row runs
 * AppUpdateTask and opens UpdateActivity, and the logout row clears the stored uid and
 * authorization state and ends the process.
 */
package net.ot24.n2d.lib.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Random;

import net.ot24.et.Et;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.AppUpdateTask;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.ExitHintActivity;
import net.ot24.n2d.lib.ui.found.score.OpenWebActivity;
import net.ot24.n2d.lib.ui.found.score.Util;
import net.ot24.n2d.lib.ui.found.score.WebShowActivity;
import net.ot24.n2d.lib.ui.recharge.ChargeEntryActivity;
import net.ot24.n2d.lib.ui.setting.account.BalanceActivity;
import net.ot24.n2d.lib.ui.setting.account.GouWuBiExchangeActivity;
import net.ot24.n2d.lib.ui.setting.appset.AutoAnswerActivity;
import net.ot24.n2d.lib.ui.setting.appset.PushSettingActivity;
import net.ot24.n2d.lib.ui.setting.more.AboutUsActivity;
import net.ot24.n2d.lib.ui.setting.more.FeedbackActivity;
import net.ot24.n2d.lib.ui.setting.more.ResetPwdActivity;
import net.ot24.n2d.lib.ui.setting.more.UpdateActivity;
import net.ot24.n2d.lib.ui.util.UrlParameter;

/**
 * 设置
 * */

public class SettingLMBActivity extends ExitHintActivity {
	/**
	 * 更多
	 */
	LinearLayout mMoreLy;
	/**
	 * 充值
	 */
	LinearLayout mChargeLy;
	/**
	 * 余额
	 */
	LinearLayout mBalanceLy;
	
	/**
	 * 授权登录
	 */
	LinearLayout mAuthorizationLy;
	
	/**
	 * 推荐分享
	 */
	LinearLayout mUnAuthorizationLy;
	
	/**
	 * 积分
	 */
	LinearLayout mPointLy;
	
	/**
	 * 消息推送
	 */
	LinearLayout mPushLy;
	
	/**
	 * 修改密码
	 */
	LinearLayout mModifyPwdLy;
	/**
	 * 检测更新
	 */
	LinearLayout mUpdateLy;
	/**
	 * 用户反馈
	 */
	LinearLayout mFeedbackLy;

	/**
	 * 关于
	 */
	LinearLayout mAboutLy;

	/**
	 * 注销账户
	 */
	LinearLayout mLoginLy;

	/** 账户管理 */
	LinearLayout mAccountLy;

	/** 账户名 */
	TextView mAccount;
	/** 余额 */
	TextView mBalance;
	/** 积分 */
	TextView mPoint;

	/** 兑换 */
	TextView mDuihuan;
	
	
	/**
	 * Set by registerWXAPI, which onCreate calls last; the authorization request in the
	 * user-center click handler calls sendReq on it, so it must exist before any click arrives.
	 */
	private IWXAPI msgApi;//微信授权信息

	/**
	 * Last balance-fetch time, reloaded from LogicSetting in every onResume; nowTime minus this
	 * value must exceed shouldApartTime (3000 ms) before a new UserGetTask starts.
	 */
	long mTaskApartTime = 0;
	final long shouldApartTime = 3000;
	long nowTime = 0;
	boolean isFirst = true;
	/**
	 * Holds the most recent UserGetTask; each accepted resume replaces it with a new task.
	 */
	UserGetTask balanceTask = null;
	N2D_User user = null;
	/** 强制更新 */
	AppUpdateTask mUpdateTask = null;
	/**
	 * Written by handleForceUpdate; only its no-update branch places it in the intent sent to
	 * UpdateActivity.
	 */
	String mReason = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initUi must run before listener and refreshInfo, because both read the view fields it
		// assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_liminbao);
		initUi();
		listener();
		refreshInfo();
		registerWXAPI();
	}

	private void registerWXAPI() {
		// Builds the handle with signature checking on, then registers the same app id with the
		// WeChat SDK.
		msgApi = WXAPIFactory.createWXAPI(Runtimes.getContext(),
				"YOUR_WX_APP_ID", true);
		msgApi.registerApp("YOUR_WX_APP_ID");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Example: stored 10000 and now 12000 gives 2000, which is not over 3000, so no fetch; at
		// now 14000 the gap is 4000, so the task starts and 14000 becomes the new stored time.
		mTaskApartTime = LogicSetting.getTaskApartTime();
		nowTime = System.currentTimeMillis();
		if (nowTime - mTaskApartTime > shouldApartTime) {
			startBalanceTask();
			LogicSetting.setTaskApartTime(nowTime);
		}
		// Runs on every resume, so the stored values show at once, before any task finishes.
		refreshInfo();
	}

	/** 启动UserGetTask任务 */
	private void startBalanceTask() {
		// Without a login it starts the login flow and closes this screen instead of fetching the
		// balance.
		if (N2D_User.isNoLogin(this)) {
			N2D_User.login(this);
			finish();
		} else {
			// Network errors show no dialog; onError only prints the code and message to standard
			// output.
			balanceTask = (UserGetTask) new UserGetTask(this, false)
					.setShowDialogWhenNetError(false).execute(
							new UserGetTask.NetListener() {

								@Override
								public void onError(String code, String title,
										String msg) {
									System.out.println("code = " + code
											+ ", msg = " + msg);
								}

								@Override
								public void onCancelled() {
									// Reuses the balance_cancel string as a toast, then redraws
									// from the stored data.
									D.t(mContext, getString(R.string.balance_cancel));
									refreshInfo();
								}

								@Override
								public void onSuccess() {
									D.i("onSuccess() ---> balanceTask ");
									// Refreshes the text from the user record that the task has
									// just updated.
									refreshInfo();
									if ("true".equals(mContext
											.getString(R.string.config_purchaseCharge))) {
									}
								}
							});
		}
	}

	/** 更新余额和额度 */
	private void refreshInfo() {
		// Reads a fresh user record into a local on each call. The uid decides the display: an
		// empty uid, as set by logout, blanks all three text views.
		N2D_User user = N2D_User.getFromDB();

		/** 账户名 */
		String phone = user.getPhone();
		/** 用户id */
		String id = LogicSetting.getUid();
		/** 余额 */
		String mAmount = user.getBalance();
		/** 积分 */
		String mScore = LogicSetting.getGouWuBi();

		
		if (id.length() != 0) {
			mAccount.setText(phone);
			mBalance.setText(mAmount);
			mPoint.setText(mScore);
		} else {
			mAccount.setText("");
			mBalance.setText("");
			mPoint.setText("");

		}
	}
	/**内容接入*/
    void testWx(){
    	// Builds a webpage share message with a title, a description and the launcher icon as its
    	// thumbnail. The encoded thumbnail must be no larger than 32*1024 = 32768 bytes, or only a
    	// toast is shown and nothing is sent.
    	WXWebpageObject webpage = new WXWebpageObject(); 
 	    webpage.webpageUrl = "http://download.example";
	    WXMediaMessage msg = new WXMediaMessage(webpage);
	    //微信分享显示的标题
	    msg.title = "示例通话";
	    //微信显示的descrption
	    msg.description = "最好的通话软件";
	    
	    //微信分享显示的图标
	    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
	    if(thumb==null){
	    	//如果没有图标就显示下面的Toast
	    	  Toast.makeText(Runtimes.getContext(), "图片为空",
	   				   Toast.LENGTH_LONG).show();
	    }else{
			  //将图片转为二进制数据
	    	  msg.thumbData = Util.bmpToByteArray(thumb, true);
	    	  if(msg.thumbData.length >32*1024){
	   	    	   //如果图片的Size超过32k就显示下面的Toast 
	    		  Toast.makeText(Runtimes.getContext(), "图片大于32k",
	    				   Toast.LENGTH_LONG).show();
	    	  }else{
		    	  SendMessageToWX.Req req = new SendMessageToWX.Req();
		    	  // A unique transaction string lets a reply be matched to this request.
		    	  req.transaction = buildTransaction("webpage");
		    	  req.message = msg;
		    	  // Scene 0 is the friend-chat target, as the trailing note says.
		    	  req.scene = 0;//分享给好友
		    	  if(msgApi.sendReq(req)){//发送到微信
		    		  Log.i("see","分享成功");
		    	  }else{
		    		  Log.i("see","分享失败");
		    	  }
	    	  }
	    	  
	    }
	  
    }
    /** 构造内容*/
	private String buildTransaction(final String type) { 
        // Appends the current millisecond count to the type, so "webpage" becomes "webpage"
        // followed by those digits; a null type yields only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis(); 
    } 

	
	/** 初始化所有页面组件 */
	public void initUi() {
		
		// Every id must exist in activity_setting_liminbao, or the later setOnClickListener and
		// setText calls fail on null.
		mMoreLy = (LinearLayout) findViewById(R.id.update_more_ly);
		mChargeLy = (LinearLayout) findViewById(R.id.update_charge_ly);
		mBalanceLy = (LinearLayout) findViewById(R.id.update_balance_ly);
		mModifyPwdLy = (LinearLayout) findViewById(R.id.update_pwd_ly);
		mUpdateLy = (LinearLayout) findViewById(R.id.update_update_ly);
		mFeedbackLy = (LinearLayout) findViewById(R.id.update_feedback_ly);
		mAboutLy = (LinearLayout) findViewById(R.id.update_about_ly);
		mLoginLy = (LinearLayout) findViewById(R.id.update_login_ly);
		/*用户*/
		mAuthorizationLy = (LinearLayout) findViewById(R.id.update_user_center_ly);
		mUnAuthorizationLy = (LinearLayout) findViewById(R.id.update_authorization_ly);
		mPushLy = (LinearLayout) findViewById(R.id.update_push_ly);
		
		/*积分*/
		mPointLy = (LinearLayout) findViewById(R.id.update_point_ly);
		/** 账户管理 */
		mAccountLy = (LinearLayout) findViewById(R.id.update_account_ly);

		mAccount = (TextView) findViewById(R.id.update_account);
		mBalance = (TextView) findViewById(R.id.update_balance);
		mPoint = (TextView) findViewById(R.id.update_point);

		mDuihuan = (TextView) findViewById(R.id.update_user_duihuanbi);
		String exchange = getString(R.string.config_gouwubi_exchange);
		
		// The points row is shown only when the config_gouwubi_exchange resource is exactly
		// "true"; any other value hides it.
		if (Strings.equals("true", exchange)) {
			mPointLy.setVisibility(View.VISIBLE);
		} else {
			mPointLy.setVisibility(View.GONE);
		}
	}

	/** 为页面组件添加事件 */

	private void listener() {
		
		//自动回复
		mMoreLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "more" row opens the auto-answer screen.
				startIntent(SettingLMBActivity.this, AutoAnswerActivity.class);

			}
		});
		/*充值*/
		mChargeLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(SettingLMBActivity.this, ChargeEntryActivity.class);

			}
		});
		mBalanceLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(SettingLMBActivity.this, BalanceActivity.class);

			}
		});
		/*用户中心*/
		mAuthorizationLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// An authorization flag of "1" opens the distribution web page. Any other value,
				// including the "2" that logout writes, stores "setting" as the source and sends a
				// WeChat SendAuth request with scope snsapi_userinfo.
				final String isAuth = LogicSetting.isAuthorizeted();
				String shop_url = "http://sales.example/sales/index?wx=false&app_auth=";
				if (Strings.equals("1", isAuth)) {
					
					if (Strings.notEmpty(shop_url)) {
						String shopUrl = shop_url;
						Random rand=new Random();
						// The base URL is passed through base64Encode_fenxiao. A random number
						// from Math.abs is then appended as rand, so each visit gets a different
						// URL.
						shopUrl = UrlParameter.base64Encode_fenxiao(shopUrl);
						shopUrl += "&rand="+Math.abs(rand.nextInt());
						Log.i("see","地址是"+shopUrl);
						
						// WebShowActivity receives the URL, a fixed title and an empty ISSHOP
						// value under these keys.
						Intent shopIt = new Intent(SettingLMBActivity.this, WebShowActivity.class);
						Bundle shopBd = new Bundle();
						shopBd.putString("WEB_URL", shopUrl);
						shopBd.putString("WEB_TITLE", "分销中心");
						shopBd.putString("ISSHOP", "");
						shopIt.putExtras(shopBd);
						startActivity(shopIt);
					}
					else {
						LogicSetting.setFrom_author("setting");
						Toast.makeText(mContext, "验证已过期，请重新授权", 1).show();
						// 登陆验证
						Log.i("see","使用授权登录");
						SendAuth.Req req = new SendAuth.Req();
						
						
						req.scope = "snsapi_userinfo";
						req.state = "wechat_sdk_demo_test";
						msgApi.sendReq(req);
					}
				} else {

					LogicSetting.setFrom_author("setting");
					Toast.makeText(mContext, "请先通过微信授权后再进入", 1).show();
					// 登陆验证
					Log.i("see","使用授权登录");
					SendAuth.Req req = new SendAuth.Req();
					
					
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo_test";
					msgApi.sendReq(req);
				}

			}
		});

		/*获取分享链接*/
		mUnAuthorizationLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Encodes the promotion URL with base64Encode_share and hands it, with a fixed
				// message and title, to OpenWebActivity under the keys INFO, URL and TITLE.
				String shareUrl = "http://appweb.example/promote?app=";
				shareUrl = UrlParameter.base64Encode_share(shareUrl);
				Intent resultIntent = new Intent(mContext, OpenWebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("INFO", "推荐你也来用，兑换金多多，下载登录即可使用！");
				bundle.putString("URL",shareUrl);
				bundle.putString("TITLE", "我在用示例通话APP");
				resultIntent.putExtras(bundle);
				startActivity(resultIntent);
			}
		});

		mPushLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(SettingLMBActivity.this, PushSettingActivity.class);

			}
		});
		/*修改密码*/
		mModifyPwdLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(SettingLMBActivity.this, ResetPwdActivity.class);

			}
		});
		/*检测版本*/
		mUpdateLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUpdataTask();
				

			}
		});
		/*用户反馈*/
		mFeedbackLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(SettingLMBActivity.this, FeedbackActivity.class);
				
			}
		});
		/*关于我们*/
		mAboutLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(SettingLMBActivity.this, AboutUsActivity.class);
			}
		});
		/*注销账户*/
		mLoginLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm dialog acts only on ok. That sets the quit status to "1" and the
				// authorization flag to "2", clears the uid, closes this screen and exits the
				// process. Cancel does nothing.
				Et.QDialog.show(0,
						new MyDialog(mContext)
								.setTitle("提示")
								.setMessage("将为您清除账户信息并退出应用")
								.createConfirmDialog(new MyDialog.ConfirmListener() {

									@Override
									public void ok() {
										LogicSetting.setQuiteStatus("1");
										LogicSetting.setAuthorizeted("2");
										
										LogicSetting.setUid("");
										SettingLMBActivity.this.finish();
										System.exit(0);
									}
								}, new MyDialog.CancelListener() {

									@Override
									public void cancel() {

									}
								}));

			}
		});
		
		/*积分*/
		mPointLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The points row goes straight to the shopping-coin exchange screen.
				Intent intent = new Intent(SettingLMBActivity.this, GouWuBiExchangeActivity.class);
				startActivity(intent);

			}
		});

		mAccountLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account row opens the same BalanceActivity as the balance row.
				Intent intent = new Intent(SettingLMBActivity.this, BalanceActivity.class);
				startActivity(intent);

			}
		});
		

	}


	/**
	 * fromCtx is used only to build the intent; the launch always goes through this activity's
	 * startActivity.
	 */
	void startIntent(Context fromCtx, Class<?> toCtx) {
		Intent intent = new Intent(fromCtx, toCtx);
		startActivity(intent);
	}



	/***********************强制升级功能（自动更新）*****************************/
	/** 开启更新任务 */
	protected void startUpdataTask() {
		// On error it shows an info dialog with the title and message from the task. Cancel shows
		// the balance_cancel toast, and success hands over to handleForceUpdate, which reads the
		// values the task stored.
		mUpdateTask = (AppUpdateTask) new AppUpdateTask(this).execute(

				new AppUpdateTask.NetListener() {

					@Override
					public void onError(String code, String title, String msg) {
						Et.QDialog.show(
								0,
								new MyDialog(SettingLMBActivity.this).setTitle(
										title).setMessage(msg)
										.createInfoDialog());
					}

					@Override
					public void onCancelled() {
						D.t(SettingLMBActivity.this,
								getString(R.string.balance_cancel));
					}

					@Override
					public void onSuccess() {
						handleForceUpdate();
					}
				});
		return;
	}

	/** 处理强制更新 */
	protected void handleForceUpdate() {
		String reason = LogicSetting.getAppHint();
		String url = LogicSetting.getAppUrl();
		D.i("handleForceUpdate== " + url);
		if (url.contains("http")) {// 强制更新
			if (Strings.notEmpty(reason)) {
				mReason = reason;
			} else {
				mReason = getString(R.string.update_fetching_version);
			}
			// 跳转到更新页面
			String msg = LogicSetting.getAppHint();
			// In the update branch, INFO carries the stored hint, or more_ver when the hint is
			// empty, along with the download URL.
			if (Strings.isEmpty(msg)) {
				msg = getString(R.string.more_ver);
			}
			url = LogicSetting.getAppUrl();
			// 启动新的更新界面
			Intent resultIntent = new Intent(this, UpdateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("INFO", msg);
			bundle.putString("URL", url);
			resultIntent.putExtras(bundle);
			startActivity(resultIntent);

		} else {
			// 提示最新版本
			if (Strings.notEmpty(reason)) {
				mReason = reason;
			} else {
				mReason = getString(R.string.update_now_version);
			}
			// In the current-version branch, INFO is the hint or update_now_version, and URL is
			// empty, so UpdateActivity receives no download link.
			Intent resultIntent = new Intent(this, UpdateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("INFO", mReason);
			bundle.putString("URL", "");
			resultIntent.putExtras(bundle);
			startActivity(resultIntent);
		}
	}
}
