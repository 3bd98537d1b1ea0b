/*
 * Runs a full-screen ViewPager guide with a row of indicator dots and opens LoginActivity once the
 * pager comes to rest on the last page. The static launchers store the adapter choice, and for the
 * adapter variant the BaseAdapter, in static fields, then start the activity with the image list
 * and dot drawables as extras. onCreate reads those extras, inflates the layout and builds the
 * pager through initView(). Static fields also keep the latest pager and the page and end
 * listeners, so they are shared by every instance.
 */
package net.ot24.n2d.lib.ui.guide;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.UnitTransformUtil;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.login.LoginActivity;

public class WelcomeCNLandActivity extends BaseActivity {

	private static int mWidth = 35;

	private static GuidePagerChangeListener onGuidePageChangeListener;

	private static final int IMAGEADAAPTER = 0;

	private static final int LAYOUTADAAPTER = 1;

	private static final int BASEADAAPTER = 2;

	/**
	 * Being static, the type set by the last launcher that set it stays in effect for later
	 * launches, including plain createBootGuideActivity calls.
	 */
	private static int adapterType = IMAGEADAAPTER;

	private PagerAdapter mWwelcomeCnLandAdapter;
	/**
	 * Refers to the most recently inflated pager; setCurrentItem and getViewPager act on it.
	 */
	private static ViewPager welcome_cn_land_viewpager;

	private LinearLayout welcome_cn_land_LinearLayout;

	private Activity mActivity = null;
	private int[] mGuideimageList = null;
	public static final String GUIDEIMAGELIST = "Guide_Image_list";
	private int mGuideSelect = -1, mGuideUnselect = -1;

	public static final String GUIDESELECT = "Guide_Image_Select";

	public static final String GUIDEUNSELECT = "Guide_Image_Unselect";

	private static EtGuide.GuideEndListener guideend = null;

	private int size;

	private static BaseAdapter mBaseAdapter;

	private EdgeEffectCompat leftEdge;

	private EdgeEffectCompat rightEdge;

	public static void createBootGuideActivity(Context context,
			int[] guideimageList, int guideSelect, int guideUnselect) {
		Intent intent = new Intent(context, WelcomeCNLandActivity.class);
		intent.putExtra(GUIDEIMAGELIST, guideimageList);
		intent.putExtra(GUIDESELECT, guideSelect);
		intent.putExtra(GUIDEUNSELECT, guideUnselect);
		context.startActivity(intent);
	}

	public static void createBootGuideActivityWithLayout(Context context,
			int[] guideimageList, int guideSelect, int guideUnselect) {
		adapterType = LAYOUTADAAPTER;
		createBootGuideActivity(context, guideimageList, guideSelect,
				guideUnselect);
	}

	/**
	 * The BaseAdapter travels in a static field, not the intent; no image list extra is sent, so
	 * getRes leaves mGuideimageList null.
	 */
	public static void createBootGuideWithAdapter(Context context,
			BaseAdapter baseAdapter, int selectedImage, int unSelectedImage) {
		adapterType = BASEADAAPTER;
		mBaseAdapter = baseAdapter;
		Intent intent = new Intent(context, WelcomeCNLandActivity.class);
		intent.putExtra(GUIDESELECT, selectedImage);
		intent.putExtra(WelcomeCNLandActivity.GUIDEUNSELECT, unSelectedImage);
		context.startActivity(intent);
	}

	private void getRes() {
		Intent intent = getIntent();
		mGuideimageList = intent.getIntArrayExtra(GUIDEIMAGELIST);
		// A missing extra yields -1.
		mGuideSelect = intent.getIntExtra(GUIDESELECT, -1);
		mGuideUnselect = intent.getIntExtra(GUIDEUNSELECT, -1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRes();
		View view = InflaterGudieView(this, mGuideimageList, mGuideSelect,
				mGuideUnselect);
		setContentView(view);
	}

	public View InflaterGudieView(Activity activity, int[] guideimageList,
			int guideSelect, int guideUnselect) {
		mActivity = activity;
		View view = LayoutInflater.from(activity).inflate(
				R.layout.activity_welcome_cn_land, null);
		welcome_cn_land_viewpager = (ViewPager) view
				.findViewById(R.id.welcome_cn_land_viewpager);
		welcome_cn_land_LinearLayout = (LinearLayout) view
				.findViewById(R.id.welcome_cn_land_LinearLayout);
		mGuideimageList = guideimageList;
		mGuideSelect = guideSelect;
		mGuideUnselect = guideUnselect;
		initView();
		return view;
	}

	private PagerAdapter createAdapter(Activity activity, int[] guideimageList) {
		if (guideimageList == null) {
			guideimageList = new int[] {};
		}
		// LAYOUTADAAPTER picks WelcomeBaseAdapter, IMAGEADAAPTER picks WelcomeCnLandAdapter, and
		// any other value picks LoadBaseAdapter over mBaseAdapter.
		return adapterType == LAYOUTADAAPTER ? new WelcomeBaseAdapter(mActivity,
				guideimageList)
				: (adapterType == IMAGEADAAPTER ? new WelcomeCnLandAdapter(
						mActivity, guideimageList) : new LoadBaseAdapter(
						activity, mBaseAdapter));
	}

	private void initView() {
		mWwelcomeCnLandAdapter = createAdapter(mActivity, mGuideimageList);
		// size is the index of the last page. Dots exist only for the pages before it: 4 pages
		// give size 3 and 3 dots.
		size = mWwelcomeCnLandAdapter.getCount() - 1;
		welcome_cn_land_viewpager.setAdapter(mWwelcomeCnLandAdapter);

		welcome_cn_land_viewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					// The page from the latest onPageScrolled call; it is read when scrolling goes
					// idle.
					int lastSelectPage;

					@Override
					public void onPageSelected(int position) {
						if (onGuidePageChangeListener != null) {
							onGuidePageChangeListener.onPageSelected(position);
						}
						setBSelect(position);
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
						if (onGuidePageChangeListener != null) {
							onGuidePageChangeListener.onPageScrolled(position,
									positionOffset, positionOffsetPixels);
						}
						lastSelectPage = position;
						FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) welcome_cn_land_LinearLayout.getLayoutParams();
						// While the user drags from the second-to-last page toward the last, the
						// dots shift left by the scrolled pixels. For example, an offset of 300
						// sets the left margin to -300 and the right margin to 300, so the dots
						// slide out with the page.
						if (position == size -1) {
							layoutParams.setMargins(-positionOffsetPixels, 0, positionOffsetPixels, 0);
						} else {
							layoutParams.setMargins(0, 0, 0, 0);
						}
						if (position == size) {
							welcome_cn_land_LinearLayout.setVisibility(View.GONE);
						}
						welcome_cn_land_LinearLayout.requestLayout();
					}

					@Override
					public void onPageScrollStateChanged(int state) {
						if (onGuidePageChangeListener != null) {
							onGuidePageChangeListener
									.onPageScrollStateChanged(state);
						}
						// State 0 is idle. When the pager rests on the last page, LoginActivity
						// starts with the hide_back extra and the guide finishes.
						if (state == 0) {
							onPageSelectedAfterAnimation(lastSelectPage);
						}
					}

					public void onPageSelectedAfterAnimation(int page) {
						if (page == size) {
							Intent i = new Intent(WelcomeCNLandActivity.this,
									LoginActivity.class);
							i.putExtra("hide_back", "hide_back");
							startActivity(i);
							mActivity.finish();
						}
					}

				});
		// Adds one square dot per page except the last, mWidth dip wide after conversion to
		// pixels.
		for (int i = 0; i < size; i++) {
			ImageView tv = new ImageView(mActivity);
			tv.setImageResource(mGuideUnselect);
			tv.setScaleType(ImageView.ScaleType.CENTER);
			int pxwh = UnitTransformUtil.dip2px(mActivity, mWidth);
			tv.setLayoutParams(new ViewGroup.LayoutParams(pxwh, pxwh));
			welcome_cn_land_LinearLayout.addView(tv);
		}
		setBSelect(0);
	}

	int laseSelect = 0;

	/**
	 * Highlights the dot for nowSelect and reverts the previous one. The last page has no dot, so
	 * it returns early and keeps the earlier highlight. laseSelect starts at 0, matching the first
	 * setBSelect(0).
	 */
	private void setBSelect(int nowSelect) {
		if (nowSelect == size) {
			return;
		}
		ImageView tv = (ImageView) welcome_cn_land_LinearLayout
				.getChildAt(nowSelect);
		tv.setImageResource(mGuideSelect);
		if (laseSelect != nowSelect) {
			ImageView lastView = (ImageView) welcome_cn_land_LinearLayout
					.getChildAt(laseSelect);
			lastView.setImageResource(mGuideUnselect);
		}
		laseSelect = nowSelect;
	}

	public static void setwidth(int width) {
		mWidth = width;
	}

	public static int getwidth() {
		return mWidth;
	}

	public static void setGuideEndListener(EtGuide.GuideEndListener Listener) {
		guideend = Listener;
	}

	@Override
	protected void onPause() {
		// Applies the animation pair to the transition away from this activity, whether it
		// finishes or starts another.
		setAnimToActivity();
		super.onPause();
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private void setAnimToActivity() {
		// overridePendingTransition exists from API level 5, so older devices skip it.
		if (android.os.Build.VERSION.SDK_INT >= 5) {
			overridePendingTransition(R.anim.anim_up, R.anim.anim_left);
		}

	}

	@Override
	protected void onDestroy() {
		// The end listener runs on every destroy, whether after the last page or otherwise.
		if (guideend != null) {
			guideend.onGuideEnd();
		}
		super.onDestroy();
	}

	
	public static void setCurrentItem(int item) {
		// Works only after an instance has inflated its pager.
		if (welcome_cn_land_viewpager != null) {
			welcome_cn_land_viewpager.setCurrentItem(item);
		}
	}

	public static void setOnPageChangeListener(GuidePagerChangeListener listenter) {
		onGuidePageChangeListener = listenter;
	}

	public static interface GuidePagerChangeListener {

		public void onPageSelected(int position);

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels);

		public void onPageScrollStateChanged(int state);

	}
	
	public static ViewPager getViewPager(){
		return welcome_cn_land_viewpager;
	}

}
