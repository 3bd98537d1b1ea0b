/*
 * Runs an egg-smashing lottery screen. While idle, the egg floats up and down and a light rotates
 * behind it. Tapping the egg starts the hammer animation and sends a LotteryEggTask request. On
 * success the prize text is stored and the egg plays a frame-by-frame explosion. A delayed Handler
 * message then reveals the prize with retry and exit buttons, while an error resets the egg for
 * another tap. The note and score texts come first from the launching Intent, then from each
 * server reply, and the score is refreshed from LogicSetting on every resume.
 */
package net.ot24.et.liminbao.ui.found.game;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.et.liminbao.ui.setting.other.RecommedTipActivity;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.task.LotteryEggTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.util.Strings;

/**
 * 砸金蛋
 * 
 */
public class LotteryEggActivity extends BaseActivity implements
		OnClickListener, AnimationListener {

	/**
	 * Request-type codes; the egg-tap path passes GETUSERLOTTERYRESULT to sendforResult.
	 */
	public static final String GETUSERLOTTERYSTATE = "1";
	public static final String GETUSERLOTTERYRESULT = "2";

	/**
	 * Intent extra keys read by initDatafromIntent; each value is shown as text by
	 * initUserLotteryState.
	 */
	public static final String FREETIMES = "freetimes";
	public static final String INTEGRAL = "integral";
	public static final String LAST = "last";

	private View layout;
	private ImageView close;
	private ImageView egg_image;
	private ImageView ligth_image;
	private ImageView hammer_image;
	private ImageView ligth_image_end;
	private Button exchange_button;
	private TextView score_text;
	private TextView rule_text;

	private TextView lastresult_text;
	private TextView result_text;
	private TextView note_text;
	private Button exit_button;
	private Button retry_button;
	private View text_layout;

	/**
	 * True while the egg is idle: it keeps the float loop in onAnimationEnd running and lets
	 * playLigth start the hammer once; playLigth clears it and retsetlottery sets it again.
	 */
	private boolean isFirst = true;;
	/**
	 * Which float direction just played; onAnimationEnd flips it so up and down alternate.
	 */
	private boolean isfloatup = true;
	private boolean isShowUseScoreNotify = true; // 显示扣除托宝提示

	private Animation floatupAnim = null;
	private Animation floatdownAnim = null;
	private Animation rotateAnim = null;
	private Animation rotateAnimslowup = null;
	private Animation rotateAnimslowdown = null;
	private Animation rotateAnimhammer = null;

	private Resources res;

	/**
	 * Prize text from the last successful reply, read later by the ENDEXPOLED message, so it must
	 * be set before the explosion starts.
	 */
	private String prizefromserver = null;

	private int freetimefromserver = 0;
	private int scorefromserver = 0;

	LotteryEggTask mLotteryTask = null;

	private Context mContext;

	/**
	 * Sum of the explosion frame durations in ms; retsetlottery zeroes it because
	 * startEggExpoldeAnimation adds to it.
	 */
	private int duration = 0;

	private final int ENDEXPOLED = 1;

	/**
	 * Created on the main thread while the activity is constructed, so ENDEXPOLED updates views on
	 * the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case ENDEXPOLED:
				// The result, buttons and egg change only for a non-empty prize.
				if (Strings.notEmpty(prizefromserver)) {
					result_text.setVisibility(View.VISIBLE);
					result_text.setText(prizefromserver);
					initResetAndExitButton();
					egg_image.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be found before animations start and listeners are set; the egg becomes
		// tappable only in initDatafromIntent.
		setContentView(R.layout.activity_lottery_egg);
		initView();
		initAnimation();
		startdefaultAnimation();
		initViewListener();
		initDatafromIntent();
		showLastPrize();

		endScreen();

	}

	private void endScreen() {
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initView() {
		mContext = getApplicationContext();
		res = getResources();
		layout = findViewById(R.id.lottery_layout);
		close = (ImageView) findViewById(R.id.lottery_close);
		egg_image = (ImageView) findViewById(R.id.lottery_image_egg);
		// The background is a frame animation so startEggExpoldeAnimation can cast getBackground()
		// to AnimationDrawable.
		egg_image.setBackgroundResource(R.anim.anim_eggexplode);
		ligth_image = (ImageView) findViewById(R.id.lottery_image_ligth);
		hammer_image = (ImageView) findViewById(R.id.lottery_image_hammer);
		ligth_image_end = (ImageView) findViewById(R.id.lottery_image_ligth_end);
		exchange_button = (Button) findViewById(R.id.lottery_button_exchange);
		score_text = (TextView) findViewById(R.id.lottery_text_point);
		rule_text = (TextView) findViewById(R.id.lottery_text_rule);
		rule_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
		lastresult_text = (TextView) findViewById(R.id.lottery_text_last_result);
		result_text = (TextView) findViewById(R.id.lottery_text_result);
		note_text = (TextView) findViewById(R.id.lottery_text_note);
		exit_button = (Button) findViewById(R.id.lottery_button_exit);
		retry_button = (Button) findViewById(R.id.lottery_button_retry);
		text_layout = findViewById(R.id.lottery_text_layout);
	}

	private void initDatafromIntent() {
		Intent intent = getIntent();
		initViewListener();
		egg_image.setOnClickListener(this);
		
		// A missing extra is null, which initUserLotteryState treats as empty and replaces with a
		// default text.
		initUserLotteryState(intent.getStringExtra(FREETIMES),
				intent.getStringExtra(INTEGRAL), intent.getStringExtra(LAST));

	}

	/**
	 * onBackPressed only leaves the screen while this is true; every request callback sets it
	 * true.
	 */
	private boolean isBackPressed = true;

	private void showLastPrize() {
		String lastPrize = LogicSetting.getLotteryLast();
		if (Strings.notEmpty(lastPrize)) {
			lastresult_text.setVisibility(View.VISIBLE);
			lastresult_text.setText(lastPrize);
		} else {
			// INVISIBLE rather than GONE keeps the text's space in the layout.
			lastresult_text.setVisibility(View.INVISIBLE);
		}
	}

	private void initResetAndExitButton() {
		exit_button.setVisibility(View.VISIBLE);
		retry_button.setVisibility(View.VISIBLE);
		exit_button.setOnClickListener(this);
		retry_button.setOnClickListener(this);
	}

	private void initViewListener() {
		exchange_button.setOnClickListener(this);
		score_text.setOnClickListener(this);
		rule_text.setOnClickListener(this);
	}

	private void initAnimation() {
		floatupAnim = AnimationUtils.loadAnimation(this, R.anim.float_up);
		floatdownAnim = AnimationUtils.loadAnimation(this, R.anim.float_down);
		rotateAnim = AnimationUtils.loadAnimation(this, R.anim.ligth_rotate);
		rotateAnimhammer = AnimationUtils.loadAnimation(this,
				R.anim.hammer_rotate);

		rotateAnimslowup = AnimationUtils.loadAnimation(this,
				R.anim.ligth_rotate_slow_up);
		rotateAnimslowdown = AnimationUtils.loadAnimation(this,
				R.anim.ligth_rotate_slow_down);
		// 添加动画播放的匀速添加器
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimslowup.setInterpolator(lin);
		rotateAnimslowdown.setInterpolator(lin);
		rotateAnim.setInterpolator(lin);

		// setAnimationListener
		floatupAnim.setAnimationListener(this);
		floatdownAnim.setAnimationListener(this);
		rotateAnimhammer.setAnimationListener(this);

	}

	private void startdefaultAnimation() {
		// Starts with float-up while isfloatup is true, so the first end switches to float-down.
		egg_image.startAnimation(floatupAnim);
		ligth_image.startAnimation(rotateAnimslowup);
	}

	private void sendforResult(String doreq) {
		mLotteryTask = (LotteryEggTask) new LotteryEggTask(this)
				.setCallBackWhenNetError(true).execute(
						new LotteryEggTask.NetListener() {

							@Override
							public void onError(String code, String title,
									String msg) {
								// Only code 1106 shows a dialog; any other error resets the screen
								// with no message.
								if (Strings.equals("1106", code)) {
									Et.QDialog.show(0,
											new MyDialog(LotteryEggActivity.this).setTitle(title)
													.setMessage(msg)
													.setOkButtomText("确定")
													.createInfoDialog());
								}
								hammer_image.clearAnimation();
								hammer_image.setVisibility(View.GONE);
								isBackPressed = true;
								// retsetlottery makes the egg clickable again and restarts the
								// idle animations.
								retsetlottery();
								egg_image.setOnClickListener(LotteryEggActivity.this);
							}

							@Override
							public void onCancelled() {
								isBackPressed = true;
								hammer_image.clearAnimation();
								hammer_image.setVisibility(View.GONE);
							}

							@Override
							public void onSuccess(String msg, String freetimes,
									String integral, String rule, String last) {
								initViewListener();
								egg_image.setOnClickListener(LotteryEggActivity.this);
								// setOnClickListener makes a view clickable, so this must come
								// after it to keep the egg untappable during the explosion.
								egg_image.setClickable(false);
								prizefromserver = msg;
								playAnimationAfterhammerhit();
								hammer_image.clearAnimation();
								hammer_image.setVisibility(View.GONE);
								isBackPressed = true;
								initUserLotteryState(freetimes,integral,last);
							}

						});

	}

	/**
	 * Shows both texts as given. For example, null freetimes shows the lottery_title string, and
	 * empty integral shows 兑换币：0(0次).
	 */
	private void initUserLotteryState(String freetimes, String integral,
			String last) {

		if (Strings.notEmpty(freetimes)) {
			note_text.setText(freetimes);
		} else {
			String note = res.getString(R.string.lottery_title);
			note_text.setText(note);
		}

		if (Strings.notEmpty(integral)) {
			score_text.setText(integral);
		} else {
			score_text.setText("兑换币：" + 0 + "(0次)");
		}
	}

	/**
	 * Overwrites the score only when a stored value exists; otherwise the Intent or server text
	 * stays.
	 */
	private void updateUsersore() {
		String locate = LogicSetting.getLotteryIntegral();
		if (Strings.notEmpty(locate)) {
			setPointText(locate);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.lottery_image_egg) { // 点击砸蛋
			clickEgg();

		} else if (id == R.id.lottery_text_rule) {
			showRuleAndPrize();
			// Disabled so repeated taps don't open several rule screens; onResume enables it
			// again.
			rule_text.setClickable(false);

		} else if (id == R.id.lottery_button_exit) {
			finish();
		} else if (id == R.id.lottery_button_exchange) {
			Intent intent = new Intent(this, RecommedTipActivity.class);
			startActivity(intent);
		} else if (id == R.id.lottery_button_retry) {

			retsetlottery();
		}
	}

	private void clickEgg() {
		// Disabled before the request so taps while it is in flight send nothing more.
		egg_image.setClickable(false);
		sendLotteryreqAndPlayAmin();
		isShowUseScoreNotify = true;
	}

	private void retsetlottery() {
		egg_image.setVisibility(View.VISIBLE);
		// Drops the played explosion drawable and loads the frame animation again, so the egg
		// shows and can explode again.
		egg_image.setBackgroundDrawable(null);
		egg_image.setBackgroundResource(R.anim.anim_eggexplode);
		startdefaultAnimation();
		egg_image.setClickable(true);
		hammer_image.setVisibility(View.VISIBLE);
		text_layout.setVisibility(View.VISIBLE);
		isFirst = true; // 动画播放标识
		layout.setBackgroundResource(R.drawable.bg_n);

		showLastPrize();

		result_text.setVisibility(View.GONE);
		retry_button.setVisibility(View.GONE);
		exit_button.setVisibility(View.GONE);

		// Must return to 0 because startEggExpoldeAnimation adds to it.
		duration = 0;
	}

	private void sendLotteryreqAndPlayAmin() {
		sendforResult(GETUSERLOTTERYRESULT);
		// 播放锤子砸蛋的动画
		playLigth();
	}

	@Override
	protected void onResume() {
		super.onResume();
		rule_text.setClickable(true);
		exchange_button.setClickable(true);
		// Picks up a score stored in LogicSetting while another screen was in front.
		updateUsersore();
	}
	@Override
	protected void onPause(){
		super.onPause();
	}
	private void showRuleAndPrize() {
		Intent intent = new Intent(mContext, LotteryRuleActivity.class);
		startActivity(intent);
	}

	private void setPointText(String point) {
		String s = "";
		// Empty or null shows "0".
		if (Strings.isEmpty(point)) {
			s = "0";
		} else {
			s = point;
		}
		score_text.setText(s);

	}

	// 播放砸蛋动画 初始化动画标识
	private void playLigth() {
		if (isFirst) {
			hammer_image.startAnimation(rotateAnimhammer);// 榔头动画
			isFirst = false;
		}

	}

	// 启动砸蛋 爆炸效果
	private void startEggExpoldeAnimation() {
		AnimationDrawable animationDrawable = (AnimationDrawable) egg_image
				.getBackground();
		// For example, frames totalling 1500 ms give duration 1500, so ENDEXPOLED is posted after
		// 700 ms, 800 ms before the last frame.
		for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
			duration += animationDrawable.getDuration(i);
		}
		animationDrawable.start();
		setbackgroundAfterEggExtanbdle();
	}

	// 因为砸蛋爆炸的动画是一个逐帧动画，用AnimationDrawable类设置的，所以得延迟设置最后获奖的背景
	private void setbackgroundAfterEggExtanbdle() {
		Log.i("see", "砸蛋延迟" + duration);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(ENDEXPOLED);
			}
		}, duration - 800);

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The hammer's end is ignored here; the request callbacks hide the hammer.
		if (animation != rotateAnimhammer) {

			// Once isFirst is false the next float end starts nothing, so the idle loop stops.
			if (isFirst) {
				if (isfloatup) {// 鸡蛋和背景 启动浮动效果
					ligth_image.startAnimation(rotateAnimslowdown);
					egg_image.startAnimation(floatdownAnim);
				} else {
					ligth_image.startAnimation(rotateAnimslowup);
					egg_image.startAnimation(floatupAnim);
				}
				isfloatup = !isfloatup;
			}
		}

	}

	/**
	 * Replaces the slowly rotating light with the end light, then explodes the egg.
	 */
	private void playAnimationAfterhammerhit() {
		hammer_image.setVisibility(View.GONE);
		ligth_image_end.setVisibility(View.VISIBLE);
		ligth_image_end.startAnimation(rotateAnim);
		ligth_image.clearAnimation();
		ligth_image.setVisibility(View.GONE);
		startEggExpoldeAnimation();

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onBackPressed() {
		// The key does nothing while isBackPressed is false.
		if (isBackPressed)
			super.onBackPressed();
	}

}
