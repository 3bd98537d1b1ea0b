/*
 * Shows the VIP state of the user loaded from the local database: a level line with an expiry
 * message, three privilege rows and three VIP number slots. Every part is driven by mLevel, which
 * is parsed from the user's vip string. Values 1 to 3 count as active levels, and 0 or below dim
 * the rows and lock the slots. Slots above the level show a disabled "need level N" text. Stored
 * numbers, separated by ';', fill the slots in order. A slot left empty becomes "click to set",
 * which asks for a phone number and rejects the user's own phone. Otherwise it runs VipnumTask and
 * writes the returned numbers back into the slots. onCreate must load mUser and mLevel before
 * initView, because each set* step reads them.
 */
package net.ot24.et.liminbao.ui.setting.account;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.VipnumTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;
import net.ot24.et.utils.VerifyUtils;

/**
 * 绑定VIPnumber
 * 
 */
public class VipnumActivity extends BaseActivity {

	/**
	 * Refers to the activity itself, so the anonymous listeners below can build dialogs and toasts
	 * without reaching for VipnumActivity.this.
	 */
	Context mContext = this;
	private View activity_vipnum_view_1;
	private View activity_vipnum_view_2;
	private LinearLayout expand_vip_levelLayout;
	private TextView expand_vip_level;
	private TextView expand_vip_level2;
	private TextView expand_vip_expire;
	private LinearLayout expand_title_item_lay_title1;
	private TextView expand_title_item_title1;
	private TextView expand_title_item_info1;
	private LinearLayout expand_title_item_lay_title2;
	private TextView expand_title_item_title2;
	private TextView expand_title_item_info2;
	private LinearLayout expand_title_item_lay_title3;
	private TextView expand_title_item_title3;
	private TextView expand_title_item_info3;
	private View expand_title_item_phone;
	private TextView expand_num_item_phone1;
	private TextView expand_num_item_phone2;
	private TextView expand_num_item_phone3;
	N2D_User mUser = null;
	/**
	 * Parsed once in onCreate and never updated, so a successful bind does not change which slots
	 * are locked.
	 */
	int mLevel ;
	VipnumTask mVipnumTask = null;
	/**
	 * Tick counter for beginAnimation. Only its value modulo 6 matters.
	 */
	private int animStep = 0;
	/**
	 * Refreshed from mUser.getPhone() on each confirmed input and compared with the entered
	 * number.
	 */
	String mBindNum = "";
	/**
	 * Slot i shows the number for VIP level i+1. onSuccess writes into these same views by index.
	 */
	TextView[] mPhones;
	/**
	 * Set to true after a successful bind.
	 */
	boolean mRefresh;
	/**
	 * Grey marks locked or dimmed text, and blue marks usable slots and active numbers.
	 */
	public static final int COLOR_ENABLED_FALSE = Color.parseColor("#a2a2a2");
	public static final int COLOR_ENABLED_TRUE = Color.parseColor("#5280bd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vipnum);




		// A vip value that is not an integer makes parseInt throw NumberFormatException here,
		// before any view is set up.
		mUser = N2D_User.getFromDB();
		mLevel = Integer.parseInt(mUser.getVip());
		Log.i("see","mLevel is ---->"+mLevel);
		initView();
	}

	private void initView(){
		Button mBackBtn = (Button)findViewById(R.id.view_title_back);
		TextView mTitleTv = (TextView) findViewById(R.id.view_title);
		mTitleTv.setText(R.string.vip_title);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		activity_vipnum_view_1 = (View)findViewById(R.id.activity_vipnum_view_1);
		activity_vipnum_view_2 = (View)findViewById(R.id.activity_vipnum_view_2);
		expand_vip_levelLayout = (LinearLayout)findViewById(R.id.expand_vip_levelLayout);
		expand_vip_level = (TextView)findViewById(R.id.expand_vip_level);
		expand_vip_level2 = (TextView)findViewById(R.id.expand_vip_level2);
		expand_vip_expire = (TextView)findViewById(R.id.expand_vip_expire);
		// Each set* step runs only after the views it touches have been looked up. Calling one
		// earlier would hit null fields.
		setVipLevel();
		expand_title_item_lay_title1 = (LinearLayout)findViewById(R.id.expand_title_item_lay_title1);
		expand_title_item_title1 = (TextView)findViewById(R.id.expand_title_item_title1);
		expand_title_item_info1 = (TextView)findViewById(R.id.expand_title_item_info1);

		expand_title_item_lay_title2 = (LinearLayout)findViewById(R.id.expand_title_item_lay_title2);
		expand_title_item_title2 = (TextView)findViewById(R.id.expand_title_item_title2);
		expand_title_item_info2 = (TextView)findViewById(R.id.expand_title_item_info2);


		expand_title_item_lay_title3 = (LinearLayout)findViewById(R.id.expand_title_item_lay_title3);
		expand_title_item_title3 = (TextView)findViewById(R.id.expand_title_item_title3);
		expand_title_item_info3 = (TextView)findViewById(R.id.expand_title_item_info3);

		setTitleItem();
		expand_title_item_phone = (View)findViewById(R.id.expand_title_item_phone);
		expand_num_item_phone1 = (TextView)findViewById(R.id.expand_num_item_phone1);
		expand_num_item_phone2 = (TextView)findViewById(R.id.expand_num_item_phone2);
		expand_num_item_phone3 = (TextView)findViewById(R.id.expand_num_item_phone3);
		setPhone();

		// Runs last, after setTitleItem has wired all three rows, so only the first privilege row
		// and the parts outside the two views stay visible.
		hideItem();
	}


	private void hideItem() {
		activity_vipnum_view_1.setVisibility(View.GONE);
		activity_vipnum_view_2.setVisibility(View.GONE);


		expand_title_item_lay_title2.setVisibility(View.GONE);
		expand_title_item_lay_title3.setVisibility(View.GONE);
	}

	private void setVipLevel() {
		String vipLevel = "";
		String vip_date = "";
		// Levels 1 to 3 show the level name and use the limit message as the expiry line. Levels 0
		// to -3 show their own string with an empty expiry. Any other value leaves both texts
		// empty.
		switch (mLevel) {
		case 3:
			vipLevel = getString(R.string.vip_level3);
			vip_date = mUser.getLimitmsg();
			break;
		case 2: 
			vipLevel = getString(R.string.vip_level2);
			vip_date = mUser.getLimitmsg();
			break;
		case 1: 
			vipLevel = getString(R.string.vip_level1);
			vip_date = mUser.getLimitmsg();
			break;
		case -3:
			vipLevel = getString(R.string.vip_lose3);
			break;
		case -2: 
			vipLevel = getString(R.string.vip_lose2);
			break;
		case -1: 
			vipLevel = getString(R.string.vip_lose1);
			break;
		case 0:
			vipLevel = getString(R.string.vip_lose0);
			break;
		}
		expand_vip_level.setText(vipLevel);
		expand_vip_expire.setText(vip_date);
		if(mLevel>0){

		}
	}

	/**
	 * After a 2 s delay the timer fires every 2 s and posts the work to the UI thread. In each
	 * 6-tick cycle, tick 0 slides the level block up by half its height over 2 s. Tick 2 slides it
	 * back, and ticks 1, 3, 4 and 5 do nothing. For example: up at 2 s, down at 6 s, up again at
	 * 14 s.
	 */
	private void beginAnimation() {
		Timer timer = new Timer();
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TranslateAnimation ta;
						if (animStep % 6 == 0) {
							ta = new TranslateAnimation(0f, 0f,
									0f, 
									-expand_vip_levelLayout.getHeight()/2);
							ta.setDuration(2000);
							ta.setFillEnabled(true); // 使动画的最后一幅图停留
							ta.setFillAfter(true); // 动画结束后保持最终位置
							expand_vip_levelLayout.startAnimation(ta);
						} else if (animStep % 6 == 2) {
							ta = new TranslateAnimation(0f, 0f,
									-expand_vip_levelLayout.getHeight()/2, 
									0f);
							ta.setDuration(2000);
							ta.setFillEnabled(true); // 使动画的最后一幅图停留
							ta.setFillAfter(true); // 动画结束后保持最终位置
							expand_vip_levelLayout.startAnimation(ta);
						}
						animStep++;
					}
				});
			}
		};
		timer.schedule(task, 2000, 2000); // 延时2秒，每隔2秒执行一次
	}

	private void setTitleItem() {
		// Only the first two columns are filled: [i][0] is row i's title and [i][1] its info text.
		TextView[][] tvs = new TextView[3][3];
		tvs[0][0] = expand_title_item_title1;
		tvs[0][1] = expand_title_item_info1;

		tvs[1][0] = expand_title_item_title2;
		tvs[1][1] = expand_title_item_info2;

		tvs[2][0] = expand_title_item_title3;
		tvs[2][1] = expand_title_item_info3;

		LinearLayout[] layouts =new LinearLayout[]{
				expand_title_item_lay_title1,
				expand_title_item_lay_title2,
				expand_title_item_lay_title3,
		};

		for (int i = 0; i < 3; i++) {
			// Every row shows the same "need level 1" note, not a note based on i.
			tvs[i][1].setText("("+getString(R.string.vip_need_h)+"1"+getString(R.string.vip_need_e)+")");

			// At level 0 or below, all titles and notes turn grey. Above 0, the colours and
			// visibility come from the layout.
			if(mLevel<=0){
				tvs[i][0].setTextColor(COLOR_ENABLED_FALSE);
				tvs[i][1].setTextColor(COLOR_ENABLED_FALSE);
				tvs[i][1].setVisibility(View.VISIBLE);
			}
		}
		
		expand_title_item_lay_title1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUpdateVIP();
			}
		});
		expand_title_item_lay_title2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showUpdateVIP();
			}
		});
		expand_title_item_lay_title3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showUpdateVIP();
			}
		});
	}
	
	private void showUpdateVIP() {
		// The message is the privilege text, a CRLF, then the configured URL. The OK listener does
		// nothing.
		String info = getString(R.string.vip_context);
		String url = getString(R.string.company_wap_url);
		String title = getString(R.string.vip_privilege);
		Et.QDialog.show(0,
				new MyDialog(mContext).setTitle(title)
				.setMessage(info+"\r\n"+url).
				setCancelable(true).
				createInfoDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
					}
				})
				);
	}


	private void setPhone() {
		mPhones = new TextView[3];
		mPhones[0] = expand_num_item_phone1;
		mPhones[1] = expand_num_item_phone2;
		mPhones[2] = expand_num_item_phone3;
		String num = mUser.getVipnum();
		Log.i("see","mUser.getVipnum(); is ---->"+mUser.getVipnum());
		Log.i("see","mUser; is ---->"+mUser);
		// Java's split drops trailing empty strings: "a;b" gives two entries and "a;;" gives one.
		// An empty vipnum gives a single empty entry.
		String[] nums = num.split(";");

		for (int i = 0; i < 3; i++) {

			// Slot i needs level i+1 or higher. At level 2, slots 0 and 1 stay open, while slot 2
			// reads "need 3", is grey and is disabled. At level 0 or below, all three are locked.
			if(mLevel<i+1){
				mPhones[i].setText(getString(R.string.vip_need_h)+(i+1)+getString(R.string.vip_need_e)+"");
				mPhones[i].setTextColor(COLOR_ENABLED_FALSE);
				mPhones[i].setEnabled(false);
			}

			Log.i("see", "ci chu nums is ------->"+nums[0]);
			Log.i("see", "nums.length   is  "+nums.length);
			// A non-empty stored entry replaces whatever text the slot had, including a "need"
			// text. Its colour then depends only on whether mLevel is positive.
			if (nums != null && nums.length > i) {
				if (Strings.notEmpty(nums[i])) {
					mPhones[i].setText(nums[i]);
				}
				if(mLevel<=0){
					mPhones[i].setTextColor(COLOR_ENABLED_FALSE);
				}else{
					mPhones[i].setTextColor(COLOR_ENABLED_TRUE);
				}
				Log.i("see", "mPhones[0]  num  is ----->---"+mPhones[0].getText().toString()+"---");
				Log.i("see", "nums[i]  is ----->---"+nums[i]+"---");

			}

			// Only a slot whose text is still empty after the steps above becomes "click to set".
			// Locked slots hold their "need" text and filled slots hold a number, so neither gets
			// a listener here.
			if (Strings.isEmpty(mPhones[i].getText().toString())) {
				Log.i("see", i+"mPhones[i].getText().toString()"+mPhones[i].getText().toString());
				Log.i("see", "mPhones[0]  id ----->"+mPhones[0].getText().toString());
				mPhones[i].setText(R.string.vip_click_set);
				mPhones[i].setTextColor(COLOR_ENABLED_TRUE);
				mPhones[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TextView tv = (TextView) v;
						String nowText = tv.getText().toString();
						// The listener stays attached after a bind. This check makes it do nothing
						// once the slot shows a number instead of the set prompt.
						if(getString(R.string.vip_click_set).equals(nowText)){//只有设置VipNumber的时候显示
							Et.QDialog.show(0, 
									new MyDialog(mContext, false).setTitle(R.string.vip_click_num)
									.setInputMsg(R.string.vip_set_num_info, Color.BLACK)
									.createInputDialog(new MyDialog.InputListener() {
										@Override
										public void ok(String input) {
											mBindNum = mUser.getPhone();
											//如果输入键与绑定号码相同
											if (Strings.equals(input,mBindNum)) {//bind number
												Et.QDialog.show(0,
														new MyDialog(mContext).
														setTitle(getString(R.string.vip_family_number)).
														setMessage(getString(R.string.vip_family_con)).
														setCancelable(true).createInfoDialog(new DialogInterface.OnClickListener() {
															@Override
															public void onClick(DialogInterface dialog,
																	int which) {
															}

														}));
											} else {
												// The task gets a one-element array holding the
												// entered number and shows a loading indicator while
												// it runs.
												mVipnumTask = (VipnumTask) new VipnumTask(VipnumActivity.this,new String[] { input},true)
												.setShowLoading(true).execute(new VipnumTask.NetListener() {

													@Override
													public void onCancelled() {
														D.tl(mContext, R.string.canceled);
													}

													@Override
													public void onError(String code, String title, String msg) {
														// No dialog is shown while the activity is
														// finishing. An empty server message is replaced by
														// a local error text.
														if (!isFinishing()) {
															if (Strings.isEmpty(msg)) {
																msg = getString(R.string.vip_family_error);
															}
															Et.QDialog.show(0,
																	new MyDialog(mContext, false)
																	.setTitle(title).setMessage(msg)
																	.setCancelable(true)
																	.createInfoDialog(new DialogInterface.OnClickListener() {
																		@Override
																		public void onClick(DialogInterface dialog,
																				int which) {
																		}
																	})
																	);
														}
													}

													/**
													 * 点击设置VipNumber后绑定号码
													 * 绑定成功后
													 */
													@Override
													public void onSuccess(String msg, String[] vipnums) {
														// Returned numbers fill slots from index 0 upward
														// and replace any "click to set" text, which makes
														// those slots' listeners inert. A null array leaves
														// the slots unchanged and shows no toast.
														if (vipnums != null) {
															//绑定成功后将绑定好的号码显示在对文件上
															for (int i = 0; i < vipnums.length; i++) {
																mPhones[i].setText(vipnums[i]);//设置显示绑定好的号码
																mPhones[i].setTextColor(COLOR_ENABLED_TRUE);
															}
															mRefresh = true;
															D.tl(mContext, 
																	getString(R.string.vip_family_success));
														}
													}

												});
											}
										}

										@Override
										public int getInputType() {
											// A numeric keypad is requested. Input is accepted
											// only if VerifyUtils.checkPhone passes, and
											// vip_num_err_info is the error text supplied for a
											// rejected number.
											return InputType.TYPE_CLASS_NUMBER;
										}

										@Override
										public boolean isInputTrue(String input) {
											return VerifyUtils.checkPhone(input);
										}

										@Override
										public String getErrMsg() {
											return getString(R.string.vip_num_err_info);
										}

										@Override
										public void cancel() {
										}
									}));
						}
					}
				});
			}

		}
	}
}
