package net.ot24.n2d.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.ot24.et.Et;
import net.ot24.et.contact.NumberColumn;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.BannerAd;
import net.ot24.et.logic.entity.ConfBannerWelcome;
import net.ot24.et.logic.task.tools.ResourceDownloader;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.guide.EtGuide;
import net.ot24.n2d.lib.ui.guide.Guide;
import net.ot24.n2d.lib.ui.guide.GuideActivity;
import net.ot24.n2d.lib.ui.guide.WelcomeCNLandActivity;
import net.ot24.n2d.lib.ui.login.LoginActivity;

public class WelcomeActivity extends BaseActivity {

	public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	public static final Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");
	static int STEP = 1;
	static final int NEXT = 1;

	ImageView welcomeLy;
	int DURATION = 1000;

	Bitmap bm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		MobclickAgent.setCatchUncaughtExceptions(true);
		if (Strings.notEquals(LogicSetting.getMigrate(), "v2.0")) {
			LogicSetting.setUid("");
			LogicSetting.setMigrate("v2.0");
		}

		if (EtVoip.getCallService() != null) {
			startActivity(new Intent(this, MainActivity.class));
			EtVoip.getCallService().showActivityAndNotification();
			finish();
		} else {
			// 预先加载图片
			changeBg();
			if (!callPopSelect(this, getIntent())) {
				scheduleNext(DURATION, NEXT);
			}
		}
	}

	private void listenVer() {
		// 检测版本号
		String nextVer = LogicSetting.getNextAppVer();
		String onlineVer = LogicSetting.getOnlineAppVer();

		if (Strings.notEquals(nextVer, onlineVer)) {
			LogicSetting.setNextAppVer(onlineVer);
			// 重新设置表
			LogicSetting.setBannerVer("0.0.0");
			Log.i("see", "数据清除了 ？");
			Et.DB.deleteByWhere(BannerAd.class, null);
		}
	}

	private void getRegOption() {
		// 获取注册开关，即是否需要自动注册
		if ("true".equals(mContext.getString(R.string.config_autoRegister))) {
			String mUid = LogicSetting.getUid();
			if (Strings.isEmpty(mUid)) {
			}
		}
	}

	private void changeBg() {

		LinearLayout ll = (LinearLayout) findViewById(R.id.welcome_bg);
		Drawable drawable = null;

		int[] drawables = { R.drawable.welcome_bg, R.drawable.welcome_bg2, R.drawable.welcome_bg3 };

		List<ConfBannerWelcome> welcomeAds = Et.DB.findAllByWhere(ConfBannerWelcome.class, null);
		int i;
		int welcomeCount = welcomeAds.size();
		int bgCount = LogicSetting.getWelcomeBannerShowTime();
		if (welcomeCount != 0) {
			i = bgCount % welcomeCount;
			String path = ResourceDownloader.getResPath(this, "welcome" + i);
			drawable = Drawable.createFromPath(path);
		} else {
			i = 0;
		}
		// 读取不到就使用默认图片
		if (null == drawable) {
			if (welcomeCount != 0) {
				String imgUrl = welcomeAds.get(i).getImgUrl();
				if (Strings.notEmpty(imgUrl)) {
					ResourceDownloader downloadTask = ResourceDownloader.getInstance(this);
					downloadTask.download(imgUrl, "welcome" + i);
				}
			}

			i = bgCount % drawables.length;
			drawable = getResources().getDrawable(drawables[i]);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ll.setBackground(drawable);
		} else {
			ll.setBackgroundDrawable(drawable);
		}
		LogicSetting.setWelcomeBannerShowTime(bgCount + 1);
	}

	boolean callPopSelect(final Context context, Intent intent) {
		if (intent != null && intent.getAction() != null && !intent.getAction().equals("android.intent.action.MAIN")) {
			if ((intent.getFlags() & 0x4000) != 0x4000) {
				try {
					String phone = null;
					Uri uriData = intent.getData();
					if (uriData != null) {
						String data = uriData.toString();
						if (data.indexOf("content") == 0) {
							Cursor cur = context.getContentResolver().query(uriData, null, null, null, null);
							cur.moveToFirst();
							String id1 = cur.getString(cur.getColumnIndex(android.provider.ContactsContract.Contacts._ID));
							ArrayList<String> number1 = NumberColumn.create(context).query(Long.parseLong(id1));
							phone = number1 != null ? number1.get(0).toString() : null;
						} else if (data.contains("tel")) {
							phone = data.substring(4);
						}
						if (phone != null && !phone.trim().equals("")) {
							if (phone.startsWith("%2B") || phone.startsWith("+")) {
								phone = URLDecoder.decode(phone, "utf8");
								phone = phone.replaceAll("[^0-9]", "");
								phone = "+" + phone;
							} else {
								phone = URLDecoder.decode(phone, "utf8");
								phone = phone.replaceAll("[^0-9]", "");
							}
							if (phone.length() > 0) {
								gotoMainActivity();
								Et.Call.singleCall(phone, LogicSetting.getCallTactics());
								return true;
							} else {
								D.t(context, getString(R.string.welcom_number_error));
							}
						} else {
							D.t(context, getString(R.string.welcom_number_error));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	private void checkoutBg() {
		welcomeLy = (ImageView) findViewById(R.id.welcome_main_img);
		bm = getwelcomBitmap(R.drawable.welcome);
		welcomeLy.setImageBitmap(bm);
	}

	private Bitmap getwelcomBitmap(int resid) {
		InputStream is = getApplicationContext().getResources().openRawResource(resid);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		return BitmapFactory.decodeStream(is, null, opt);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			bm = null;
		}
		LogicSetting.setRestartWelcome(false);
		System.gc();
	}

	/**
	 * 时间等待
	 * 
	 * @param duration
	 *            等待时间
	 * @param what
	 *            动作指令
	 */
	void scheduleNext(final int duration, final int what) {
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = what;
				mHandler.sendMessage(msg);
			}
		}, duration);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEXT:
				processNext();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	@Override
	public void onBackPressed() {
		return;
	}

	/**
	 * 判断下跳转
	 */
	void processNext() {
		if (STEP == 1) {
			gotoMainActivity();
		}
	}

	/**
	 * 跳转MainActivity
	 */
	void gotoMainActivity() {
		if (LogicSetting.isShowGuide() && "true".equals(mContext.getString(R.string.config_isShowGuide))) {
			startActivity(new Intent(this, GuideActivity.class));
			LogicSetting.setShowGuide(false);
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	private void showGuide() {
		LogicSetting.getGuideStatic();
		Guide.getInstance().setOnPageChangeListener(new WelcomeCNLandActivity.GuidePagerChangeListener() {
			String mString;

			@Override
			public void onPageSelected(int position) {
				mString = "";
				guideStaticHandke(position, mString);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		Guide.getInstance().setonGuidendListener(new EtGuide.GuideEndListener() {
			@Override
			public void onGuideEnd() {
				Intent i = new Intent(WelcomeActivity.this, LoginActivity.class);
				i.putExtra("hide_back", "hide_back");
				startActivity(i);
			}
		});
		Guide.getInstance().setBootGuidePointwidth(12);
		final int[] guidelist = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
		final int[] guideTextList = { R.string.guide_text_1, R.string.guide_text_2, R.string.guide_text_3 };
		Guide.getInstance().showBootGuideByBaseAdapter(mContext, new BaseAdapter() {

			@Override
			public int getCount() {
				return guidelist.length;
			}

			@Override
			public Object getItem(int position) {
				return guidelist[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.view_guide_full_screen, null);
					holder = new ViewHolder();
					holder.view = convertView;
					holder.image = (ImageView) convertView.findViewById(R.id.guide_image);
					holder.button = (Button) convertView.findViewById(R.id.guide_button);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.image.setImageResource(guidelist[position]);
				holder.view.setTag(position);
				holder.button.setText(guideTextList[position]);
				holder.button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Guide.getInstance().setCurrentItem(position + 1);
					}
				});
				return convertView;
			}

			class ViewHolder {
				View view;
				ImageView image;
				Button button;
			}
		}, R.drawable.guide_focus, R.drawable.guide_default);
	}

	protected void guideStaticHandke(int position, String mString) {
		int guideStatic = LogicSetting.getGuideStatic();
		if (position > guideStatic) {
			LogicSetting.setGuideStatic(position);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
