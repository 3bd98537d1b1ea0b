package net.ot24.et.liminbao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.ot24.et.Et;
import net.ot24.et.contact.NumberColumn;
import net.ot24.et.liminbao.R;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.BannerAd;
import net.ot24.et.logic.entity.ConfBannerWelcome;
import net.ot24.et.logic.task.tools.BeginRegUtils;
import net.ot24.et.logic.task.tools.DownBannerResTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;

/*
 * 闪光页面。
 * !!欢迎页按后退键 会阻止系统退出 
 */
public class WelcomeActivity extends BaseActivity {
    int DURATION = 1 * 1000;
    static final int NEXT = 1;
    static int STEP = NEXT;
    ImageView welcomeLy;
    Bitmap bm = null;
    public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    public static final Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getRegOption();
        if (EtVoip.getCallService() != null) {
            startActivity(new Intent(this,MainActivity.class));
            EtVoip.getCallService().showActivityAndNotification();
            finish();
        } else {
            changeBg();
            boolean isJumped = callPopSelect(this, getIntent());
            if (!isJumped) {
                scheduleNext(DURATION, NEXT);
            }
        }
    }

    /**
     * 初始化View 并且开启 次数检测
     */
    private void initView() {
        LinearLayout welcomeBgLy = (LinearLayout) findViewById(R.id.welcome_bg);
        int times = LogicSetting.getWelcomeBannerShowTime();
        // 次数判断
        switch (times % 3) {
            case 0:
            case 1:
            case 2:
                welcomeBgLy.setBackgroundResource(R.drawable.welcome_bg);
                break;
        }
        times++;
        LogicSetting.setWelcomeBannerShowTime(times);
    }

    /**
     * 版本号检测
     */
    private void listenVer() {
        String oldVer = LogicSetting.getNextAppVer();
        String newVer = LogicSetting.getOnlineAppVer();
        boolean notEquals = Strings.notEquals(oldVer, newVer);
        if (notEquals) {
            LogicSetting.setNextAppVer(newVer);
            LogicSetting.setBannerVer("0.0.0");
            Log.i("see", "数据清除了 ？");
            Et.DB.deleteByWhere(BannerAd.class, null);
        }

    }

    /**
     * 注册流程
     */
    private void getRegOption() {
        if ("true".equals(mContext.getString(R.string.config_autoRegister))){
            String uid = LogicSetting.getUid();
            if (Strings.isEmpty(uid)) {
                // 打开后台注册开关
                BeginRegUtils.openBackgroundReg(this);
                BeginRegUtils.beginReg(this, new BeginRegUtils.RegSuccessCallcack() {
                    @Override
                    public void onSuccess() {
                        Activity ac = (Activity)Et.UiMar.get(Et.Lazy.getMainActivityClass());
                        if (ac!=null && Et.UiMar.isShowing(ac) && Strings.equals("false", LogicSetting.getIdExit())) {
                            LogicSetting.setIdExit("true");
                        }
                    }
                });
            }
        }
    }

    /**
     * 修改闪光页背景
     */
    private void changeBg() {
        LinearLayout bgLayout = (LinearLayout) findViewById(R.id.welcome_bg);
        List<String> emptyList = new ArrayList<String>();
        List<ConfBannerWelcome> welcomeBanner = Et.DB.findAllByWhere(
                ConfBannerWelcome.class, "suite like 'welcome'");
        if (welcomeBanner == null || welcomeBanner.size() == 0) {
            return;
        }
        int times = LogicSetting.getWelcomeBannerShowTime();
        int suffix = times % welcomeBanner.size();
        // 显示图片
        String name = DownBannerResTask.getWelcomeImagePath(getApplicationContext(), "welcome" + suffix);
        Drawable d = Drawable.createFromPath(name);
        ImageView imageView = (ImageView) findViewById(R.id.welcome_main_img);
        Log.i("see", "d is " + d);
        if (d != null) {
            imageView.setImageBitmap(null);
            bgLayout.setBackgroundDrawable(d);
        } else {
            String imgUrl = welcomeBanner.get(suffix).getImgUrl();
            if (Strings.notEmpty(imgUrl)) {
                new DownBannerResTask(mContext, imgUrl,
                        "welcome" + suffix).execute();
            }
        }
        times++;
        LogicSetting.setWelcomeBannerShowTime(times);
    }

    /**
     * 判断是否要直接打电话 && 进行拨号
     */
    boolean callPopSelect(Context context, Intent intent) {
        if (null == intent || null == intent.getAction()) {
            return false;
        }
        if (intent.getAction().equals("android.intent.action.MAIN")) {
            return false;
        }

        if((intent.getFlags() & 0x4000) == 0x4000){
            return false;
        }

        try {

            Uri uri = intent.getData();
            if (uri == null) {
                return false;
            }

            String selNumber = null;
            String url = uri.toString();

            if (url.indexOf("content") == 0) {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                cursor.moveToFirst();
                String numberString = cursor.getString(cursor.getColumnIndex("_id"));
                ArrayList<String> numbers = NumberColumn.create(context).query(Long.parseLong(numberString));
                if (numbers != null) {
                    selNumber = numbers.get(0).toString();
                }

            } else if (url.contains("tel")) {
                selNumber = url.substring(4);
            }

            if (selNumber == null || selNumber.trim().equals("")) {
                D.t(context, getString(R.string.welcom_number_error));
                return false;
            }

            // select + handle + to dial
            if (!selNumber.startsWith("%2B") && !selNumber.startsWith("+")) {
                selNumber = URLDecoder.decode(selNumber, "utf8").replaceAll("[^0-9]", "");
            } else {
                selNumber = URLDecoder.decode(selNumber, "utf8");
                selNumber = "+" + selNumber.replaceAll("[^0-9]", "");
            }

            if (selNumber.length() > 0) {
                gotoMainActivity();
                Et.Call.singleCall(selNumber, LogicSetting.getCallTactics());
                return true;
            } else {
                D.t(context, getString(R.string.welcom_number_error));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 前景小图标
     */
    private void checkoutBg() {
        welcomeLy = (ImageView) findViewById(R.id.welcome_main_img);
        bm = getwelcomBitmap(R.drawable.welcome);
        welcomeLy.setImageBitmap(bm);
    }

    /**
     * 背景图
     */
    private Bitmap getwelcomBitmap(int resid) {
        InputStream is = getApplicationContext().getResources().openRawResource(resid);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true; // purgeable
        options.inInputShareable = true; // shareable
        return BitmapFactory.decodeStream(is, null, options);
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

    @Override
    public void onBackPressed() {

    }

    // 定时器
    void scheduleNext(int duration, final int what) {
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
                    break;
            }
        }
    };

    void processNext() {
        switch (STEP) {
            case NEXT:
                gotoMainActivity();
                break;
        }
    }

    void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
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
