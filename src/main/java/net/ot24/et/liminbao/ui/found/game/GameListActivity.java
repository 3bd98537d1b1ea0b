/*
 * Shows the games screen with two touch-driven entries. The egg entry fetches lottery info through
 * LotteryInfoTask and then opens LotteryEggActivity, while the lottery entry opens
 * WebLotteryActivity directly. onCreate sets the window feature and layout first, then wires the
 * two entries and the title bar. Both entries act only on finger-up. They require a login and a
 * stored phone number; without a login they show a toast and call N2D_User.login.
 */
package net.ot24.et.liminbao.ui.found.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.found.banner.BannerView;
import net.ot24.et.liminbao.ui.setting.other.WebLotteryActivity;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.LotteryInfoTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;

public class GameListActivity extends BaseActivity implements
		android.view.View.OnClickListener ,BannerView.onItem{
	/**
	 * Request code that startIntent passes to startActivityForResult, so the launched screen's
	 * result can be matched to that launch.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	int mPosition;
	Button mBackBtn,  mRightBtn;
	LinearLayout mBackLy, mRightLyt;
	TextView title;
	private int select = 0;
	 String mUid; 
     /**
      * Holds the most recent LotteryInfoTask started from the egg entry; it is reassigned on each
      * qualifying tap.
      */
     LotteryInfoTask mLotteryInfoTask = null;	
	
	/**
	 * Runs checkLogin, then caches the stored uid in mUid.
	 */
	public void initUi() {			
		checkLogin();	
		mUid = LogicSetting.getUid();
	}

	// 检查用户是否登录
	private void checkLogin() {
		if (!Strings.isEmpty(LogicSetting.getUid())) {
			if (Strings.isEmpty(LogicSetting.getPwd())) {
			}
		}
	}

	/**
	 * 如果view有值，则显示，如果没有显示默认值
	 */
	private void setTextViewText(TextView tv, String text, String defaultStr) {
		// Falls back to defaultStr whenever Strings.notEmpty rejects text, so the view never keeps
		// content from an earlier call.
		if (Strings.notEmpty(text)) {
			tv.setText(text);
		} else {
			tv.setText(defaultStr);
		}
	}
	@Override
	@SuppressLint("JavascriptInterface") 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Must run before setContentView, because Android rejects window features requested after
	    // the content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_game_list);
		// These calls use findViewById, so they depend on setContentView having already run.
		initUi();
		answerNumItemInit();
		answerNumItemInit2();
		initTitle();		

	}

	/**
	 * 设置标题栏
	 */

	private void initTitle() {
		mBackLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);
		mBackBtn = (Button) findViewById(R.id.view_title_back);
		title = (TextView) findViewById(R.id.view_title);
		mRightLyt = (LinearLayout) findViewById(R.id.view_title_right_lyt);
		mRightBtn = (Button) findViewById(R.id.view_title_right);
		title.setText(getString(R.string.found_game));
		mBackLy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// INVISIBLE rather than GONE keeps the right-hand slot's space in the title bar layout.
		mRightLyt.setVisibility(View.INVISIBLE);
	}


	/**
	 * 砸蛋入口
	 */
	void answerNumItemInit() {
		final LinearLayout callNumLy = (LinearLayout)this
				.findViewById(R.id.found_subscription_message_layout);
		final ImageView callNumImage = (ImageView)this
				.findViewById(R.id.found_subscription_message_image);
		final TextView callNumText = (TextView)this
				.findViewById(R.id.found_subscription_message_item);
		// Press feedback is handled by hand instead of a click listener: DOWN highlights, UP
		// restores and acts, MOVE changes nothing, and any other action restores.
		callNumLy.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean bool = false;
		        if (event.getAction() == 0)/* ACTION_DOWN */
		        {
						setBackgroundResource(callNumImage, R.drawable.found_game_egg);
						setBackgroundResource(callNumLy, R.color.support_card_extend_bk_click);										
					callNumText.setTextColor(getResources().getColor(R.color.white));	
					// Returning true on DOWN claims the gesture, which keeps the later UP event
					// coming to this listener.
					bool =  true;
		        }
		        else {
		            if (event.getAction() == 1)/* ACTION_UP */
		            {
						setBackgroundResource(callNumImage, R.drawable.found_game_egg);
						setBackgroundResource(callNumLy, R.color.support_card_extend_bk);											
		            	callNumText.setTextColor(getResources().getColor(R.color.black));	
						// When a login exists, the entry proceeds only if the stored user has a
						// phone number; otherwise the tap does nothing.
						if (N2D_User.isNoLogin(mContext)) {
							D.tl(getApplicationContext(),
									R.string.user_logining);
							N2D_User.login(mContext);
						} else {

							if (!Strings.isEmpty(N2D_User.getFromDB().getPhone())) {
								// The fetch runs asynchronously and only onSuccess acts, passing
								// the free count, integral and last values to LotteryEggActivity.
								mLotteryInfoTask = (LotteryInfoTask) new LotteryInfoTask(
										GameListActivity.this)
										.execute(new LotteryInfoTask.NetListener() {

											@Override
											public void onCancelled() {
											}

											@Override
											public void onSuccess(
													String free,
													String integral,
										
													String rule, String last) {
												Intent intent = new Intent(GameListActivity.this,LotteryEggActivity.class);
												intent.putExtra("freetimes", free);
												intent.putExtra("integral", integral);
											
												intent.putExtra("last", last);															
												startActivity(intent);

											}

											@Override
											public void onError(
													String code,
													String title,
													String msg) {
											}
										});
							}
						}
						bool =  true;
						
		            }
		            else if (event.getAction() == 2)
		            {
		            	
		            }
		            else 
		            {
		            	// 还原
						setBackgroundResource(callNumImage, R.drawable.found_game_egg);
						setBackgroundResource(callNumLy, R.color.support_card_extend_bk);											
						callNumText.setTextColor(getResources().getColor(R.color.black));		            	
		            }
		        }
				
				return bool;
			}
		});
	}
    /**
     * 抽奖入口
     */
	void answerNumItemInit2() {
		final LinearLayout callNumLy = (LinearLayout)this
				.findViewById(R.id.found_sweep_layout);
		final ImageView callNumImage = (ImageView)this
				.findViewById(R.id.found_sweep_image);
		final TextView callNumText = (TextView)this
				.findViewById(R.id.found_sweep_item);
		callNumLy.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Starts true so DOWN and UP are consumed; MOVE and other actions set it to false.
				boolean bool = true;
		        if (event.getAction() == 0)/* ACTION_DOWN */
		        {
						setBackgroundResource(callNumImage, R.drawable.found_game_lottery);
						setBackgroundResource(callNumLy, R.color.support_card_extend_bk_click);											
						callNumText.setTextColor(getResources().getColor(R.color.white));		                	
					
		        }
		        else {
		            if (event.getAction() == 1)/* ACTION_UP */
		            {
						setBackgroundResource(callNumImage, R.drawable.found_game_lottery);
						setBackgroundResource(callNumLy, R.color.support_card_extend_bk);											
		            	callNumText.setTextColor(getResources().getColor(R.color.black));	
						if (N2D_User.isNoLogin(mContext)) {
							D.tl(getApplicationContext(),
									R.string.user_logining_weblottery);
							N2D_User.login(mContext);
						} else {

							// Uses the same phone-number rule as the egg entry but opens
							// WebLotteryActivity at once, with no network call first.
							if (!Strings.isEmpty(N2D_User.getFromDB().getPhone())) {
								Intent in = new Intent(GameListActivity.this,WebLotteryActivity.class);
								startActivity(in);

							}
						}
						bool =  true;
						
		            }
		            else if (event.getAction() == 2)
		            {
		            	bool =  false;
		            }
		            else 
		            {
		            	// 还原
						setBackgroundResource(callNumImage, R.drawable.found_game_lottery);
						setBackgroundResource(callNumLy, R.color.support_card_extend_bk);											
						callNumText.setTextColor(getResources().getColor(R.color.black));
		            	bool =  false;
		            }
		        }
				
				return bool;
			}
		});
	}	
	
	/**
	 * Launches toCtx for a result tagged with SCANNIN_GREQUEST_CODE, which is delivered back to
	 * this activity.
	 */
	void startIntent(Context fromCtx, Class<?> toCtx) {
		Intent intent = new Intent(fromCtx, toCtx);
		startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
	}
	
	/**
	 * Shared helper that the touch listeners call to swap press-state backgrounds on both the
	 * image and the layout.
	 */
	void setBackgroundResource(View v,int i)
	{
		v.setBackgroundResource(i);
	}
	@Override
	public void onOnClickItem(int position) {

	}

	@Override
	public void onLongClickItem(int position) {

	}
	@Override
	public void onClick(View v) {
		
	}
}
