/*
 * Plays a counting animation while cycling through the entries of CallLogsAdapter.calls, then
 * after three seconds turns CallLogsAdapter.outgoing into minutes and opens CallEnd with that
 * value. onCreate only sets a flag; the animations are built and started on the first window
 * focus. Two handlers share the work: mHandler fires checkIfBindService once after 3000 ms, and
 * handlersd gets a message every 9 ms from runnable to update the text. The button and onPause
 * stop or restart both, and isCount tracks which state the button is in.
 */
package net.ot24.et.liminbao.ui.setting.other;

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

import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.adapter.CallLogsAdapter;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;

public class CallCount extends BaseActivity {
	private ImageView star;
	private ImageView image;
	private Button button;
	private AlphaAnimation animation2;
	private RotateAnimation rotateAnimation;
	boolean isCount = true;
	boolean start = false;
	/**
	 * Cleared only just before moving to CallEnd, so onPause then leaves the button text alone.
	 */
	boolean isOver = true;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// start is set in onCreate and cleared here, so only the first focus change starts the
		// sequence.
		if (start) {
			initAnimation();
			image.startAnimation(rotateAnimation);
			star.startAnimation(animation2);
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
		if(isOver){
			button.setText(getString(R.string.call_count_start));
		}

		// With isCount false, the next button press restarts the animations and the full
		// three-second delay.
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

	public void initAnimation() {
		// The pivot is the image centre in pixels, which is zero before layout, hence the call
		// from onWindowFocusChanged. 1080 degrees over 5000 ms makes three linear turns every five
		// seconds, repeated forever.
		float xp = image.getWidth() / 2.0f;
		float yp = image.getHeight() / 2.0f;
		rotateAnimation = new RotateAnimation(0, 1080, xp, yp);
		rotateAnimation.setDuration(5000);
		rotateAnimation.setFillAfter(true);
		LinearInterpolator lir = new LinearInterpolator();
		rotateAnimation.setInterpolator(lir);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setRepeatCount(Animation.INFINITE);

		animation2 = new AlphaAnimation(0, 1);
		animation2.setDuration(1500);
		animation2.setRepeatCount(Animation.INFINITE);

	}

	Runnable checkIfBindService = new Runnable() {

		@Override
		public void run() {
			image.clearAnimation();
			mHandler.removeCallbacks(checkIfBindService);
			handlersd.removeCallbacks(runnable);
			// outgoing is taken as seconds and rounded up to whole minutes: 125 gives m 2 and s 5,
			// so 3 is sent, while 120 gives exactly 2.
			long callLong = CallLogsAdapter.outgoing;
			isCount = false;
			int m = (int) (callLong / 60);
			int s = (int) (callLong % 60);
			D.i(callLong + "分钟数" + m + "秒数" + s);
			if (s > 0) {
				m = m + 1;
			}
			isOver = false;
			Intent intent = new Intent(CallCount.this, CallEnd.class);
			intent.putExtra("calltime", m);
			startActivity(intent);
			CallCount.this.finish();

		}
	};
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			handlersd.sendMessage(handlersd.obtainMessage());
			// Reposts itself every 9 ms until a removeCallbacks call stops it.
			handlersd.postDelayed(this, 9);

		}
	};
	private TextView text1;
	List<String> num = CallLogsAdapter.calls;
	private int i = 0;

	private Handler handlersd = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			D.i(num.size());
			// With no entries a fixed placeholder text is shown; otherwise i walks the list and
			// wraps, e.g. with three entries it shows 0, 1, 2, 0.
			if (num.size() <= 0) {
				text1.setText(getString(R.string.call_count_text));
			} else {
				text1.setText(num.get(i));
				i++;
				if (i > num.size() - 1) {
					i = 0;
				}
			}
		}
	};

	private void initView() {
		TextView title = (TextView) findViewById(R.id.view_title);
		title.setText(getString(R.string.call_estimates_tools));
		Button buttonBack = (Button) findViewById(R.id.view_title_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CallCount.this.finish();
			}
		});

	}

}
