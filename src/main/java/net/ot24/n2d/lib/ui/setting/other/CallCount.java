/*
 * Runs a short call-usage estimate with animation. A spinning dial and a pulsing halo play while
 * text1 cycles through CallLogsAdapter.calls, and 3 seconds later checkIfBindService turns
 * CallLogsAdapter.outgoing into whole minutes and opens CallEnd. The animations are built in
 * onWindowFocusChanged, not onCreate, because the rotation pivot needs the dial's measured size,
 * which is zero before layout. isCount records whether the estimate is running, the button toggles
 * it, and onPause stops both handlers and the animations.
 */
package net.ot24.n2d.lib.ui.setting.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.adapter.CallLogsAdapter;

/**
 * 通话估算工具
 */
public class CallCount extends BaseActivity {

	private AlphaAnimation animation2;
	private RotateAnimation rotateAnimation;
	boolean isCount = true;
	boolean start = false;
	boolean isOver = true;
	/** 转盘 */
	private ImageView image;
	/** 光圈 */
	private ImageView star;
	/** 开始，暂停按钮 */
	private Button button;
	/** 显示号码 */
	private TextView text1;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// start is set only in onCreate and cleared here, so focus changes after the first one do
		// not restart the estimate.
		if (start) {
			initAnimation();
			image.startAnimation(rotateAnimation);
			star.startAnimation(animation2);
			// The estimate ends after a fixed 3000 ms, while runnable starts cycling numbers
			// immediately.
			mHandler.postDelayed(checkIfBindService, 3000);
			handlersd.postDelayed(runnable, 0);
			start = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_conunt);
		initView();
		initUI();
		start = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		image.clearAnimation();
		star.clearAnimation();
		mHandler.removeCallbacks(checkIfBindService);
		handlersd.removeCallbacks(runnable);
		// isOver becomes false only once the estimate has finished, so the button label is not
		// reset while the activity is leaving for CallEnd.
		if (isOver)
			button.setText(getString(R.string.call_count_start));
		isCount = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initUI() {
		text1 = (TextView) findViewById(R.id.text1);
		button = (Button) findViewById(R.id.buttonmessage);
		star = (ImageView) findViewById(R.id.image_star);
		image = (ImageView) findViewById(R.id.images);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCount) {
					image.clearAnimation();
					star.clearAnimation();
					mHandler.removeCallbacks(checkIfBindService);
					handlersd.removeCallbacks(runnable);
					button.setText(getString(R.string.call_count_start));
					isCount = false;
				} else {
					// The animations reused here were built in initAnimation on first focus, so
					// resuming does not need the view size again.
					star.startAnimation(animation2);
					image.startAnimation(rotateAnimation);
					mHandler.postDelayed(checkIfBindService, 3000);
					handlersd.postDelayed(runnable, 0);
					isCount = true;
					button.setText(getString(R.string.call_count_pause));
				}
			}
		});
	}

	Runnable checkIfBindService = new Runnable() {
		public void run() {
			image.clearAnimation();
			mHandler.removeCallbacks(checkIfBindService);
			handlersd.removeCallbacks(runnable);
			// outgoing is treated as seconds and rounded up to whole minutes: 125 gives 2 min 5 s
			// and becomes 3, while 120 gives exactly 2.
			long time = CallLogsAdapter.outgoing;
			isCount = false;
			int minutes = (int) (time / 60);
			int seconds = (int) (time % 60);
			D.i("" + time + "分钟数" + minutes + "秒数" + seconds);
			if (seconds > 0) {
				minutes = minutes + 1;
			}
			isOver = false;
			Intent intent = new Intent(CallCount.this, CallEnd.class);
			intent.putExtra("calltime", minutes);
			startActivity(intent);
			finish();
		}
	};

	public void initAnimation() {
		float x = image.getWidth() / 2.0f;
		float y = image.getHeight() / 2.0f;
		// The dial turns 1080 degrees (three turns) every 5000 ms around its centre, and a repeat
		// count of -1 repeats it indefinitely.
		rotateAnimation = new RotateAnimation(0.0f, 1080.0f, x, y);
		rotateAnimation.setDuration(5000);
		rotateAnimation.setFillAfter(true);
		LinearInterpolator lir = new LinearInterpolator();
		rotateAnimation.setInterpolator(lir);
		rotateAnimation.setRepeatMode(Animation.RESTART); // 重新从头执行
		rotateAnimation.setRepeatCount(-1);// 重复次数
		// The halo fades from transparent to opaque every 1500 ms, repeating indefinitely.
		animation2 = new AlphaAnimation(0, 1);
		animation2.setDuration(1500);
		animation2.setRepeatCount(-1);

	}

	Runnable runnable = new Runnable() {
		public void run() {
			handlersd.sendMessage(handlersd.obtainMessage());
			// The runnable reposts itself every 9 ms, so text1 changes on each tick until
			// removeCallbacks stops it.
			handlersd.postDelayed(this, 9);
		}
	};
	/** 获得拨号记录列表 */
	List<String> num = CallLogsAdapter.calls;

	private Handler handlersd = new Handler() {
		public void handleMessage(Message msg) {
			D.i(num.size());
			// An empty list shows a placeholder string; otherwise i walks the list and wraps, so
			// with three numbers it shows 0, 1, 2, 0, and so on.
			if(num.size() <= 0)
				text1.setText(getString(R.string.call_count_text));
			else{
				text1.setText(num.get(i));
				i++;
				if(i > num.size() - 1)
					i = 0;
			}
		}
	};
	private int i = 0;

	private void initView() {
		TextView title = (TextView) findViewById(R.id.view_title);
		title.setText(getString(R.string.call_estimates_tools));
		Button buttonBack = (Button) findViewById(R.id.view_title_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
