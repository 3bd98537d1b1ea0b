/*
 * Runs a three-page picture introduction and then moves on to LoginActivity. initViews builds one
 * full-size ImageView page and one indicator dot per drawable, and MyOnPageChangeListener moves
 * the focused dot as pages change. Dragging past the last page and pressing back both go to
 * startRegister, which opens login and closes this screen.
 */
package net.ot24.n2d.lib.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.adapter.GuideAdapter;
import net.ot24.n2d.lib.ui.login.LoginActivity;

public class GuideActivity extends Activity {
	private int[] drawables = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };

	private List<ImageView> mImageViews;
	private ViewPager mViewPager;
	private LinearLayout mIndicator;
	private GuideAdapter mGuideAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initViews();
	}

	private void initViews() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (LinearLayout) findViewById(R.id.indicator);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mImageViews = new ArrayList<ImageView>();
		for (int i = 0; i < drawables.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(drawables[i]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageViews.add(imageView);

			ImageView dot = new ImageView(this);
			// Only the first dot starts focused, matching page 0, which is shown on open.
			if (i == 0) {
				dot.setImageResource(R.drawable.guide_focus);
			} else {
				dot.setImageResource(R.drawable.guide_default);
			}
			mIndicator.addView(dot);
		}
		mGuideAdapter = new GuideAdapter(mImageViews);
		mViewPager.setAdapter(mGuideAdapter);
	}

	@Override
	public void onBackPressed() {
		startRegister();
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Both start at 0: the first page, and the pager's idle state.
		 */
		int lastPos;
		int state;

		@Override
		public void onPageScrollStateChanged(int newState) {
			state = newState;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// dragging further past the last page leaves the guide, once: the drag goes on calling this
			if (!isFinishing() && lastPos == drawables.length - 1 && positionOffsetPixels == 0 && state == ViewPager.SCROLL_STATE_DRAGGING) {
				startRegister();
			}
		}

		@Override
		public void onPageSelected(int position) {
			((ImageView) mIndicator.getChildAt(position)).setImageResource(R.drawable.guide_focus);
			((ImageView) mIndicator.getChildAt(lastPos)).setImageResource(R.drawable.guide_default);
			// Must come after the dot updates above, since the old dot is found through lastPos.
			lastPos = position;
		}

	}

	private void startRegister() {
		Intent i = new Intent(this, LoginActivity.class);
		// The "hide_back" extra is handed to LoginActivity. finish removes this guide from the
		// back stack, so going back from login does not return here.
		i.putExtra("hide_back", "hide_back");
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}
}
