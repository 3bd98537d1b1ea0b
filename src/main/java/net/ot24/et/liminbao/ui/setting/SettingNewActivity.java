/*
 * Drives the account screen titled "我". It binds header views for the user's ID, balance, phone
 * and VIP level, and wires the charge, balance, gift, share and more-settings tiles to open their
 * screens once the user is logged in. onCreate binds the views through initUi first, then attaches
 * listeners and sets up the title bar, and it may show a one-time migration prompt when a config
 * string is "true". Each onResume repaints the header from stored user data. At most once per
 * minute, measured by a timestamp kept in LogicSetting, it also starts a UserGetTask whose
 * callbacks repaint the header again. Most navigation first checks User.isNoLogin and sends a
 * logged-out user to login or registration instead.
 */
package net.ot24.et.liminbao.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.loopj.android.image.SmartImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.db.EtSetting;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.ExitHintActivity;
import net.ot24.et.liminbao.ui.adapter.UserItemAdapter;
import net.ot24.et.liminbao.ui.merchant.FavoritesActivity;
import net.ot24.et.liminbao.ui.recharge.ChargeEntryActivity;
import net.ot24.et.liminbao.ui.setting.account.BalanceActivity;
import net.ot24.et.liminbao.ui.setting.account.Call12306Activity;
import net.ot24.et.liminbao.ui.setting.account.GouWuBiExchangeActivity;
import net.ot24.et.liminbao.ui.setting.account.MessageCenterActivity;
import net.ot24.et.liminbao.ui.setting.more.FeedbackActivity;
import net.ot24.et.liminbao.ui.setting.more.MoreAppActivity;
import net.ot24.et.liminbao.ui.setting.other.CallStatistics;
import net.ot24.et.liminbao.ui.setting.other.ChargeAdvisoryActivity;
import net.ot24.et.liminbao.ui.setting.other.MigrateActivity;
import net.ot24.et.liminbao.ui.setting.other.PhoneStoreActivity;
import net.ot24.et.liminbao.ui.setting.other.RecommedTipActivity;
import net.ot24.et.liminbao.ui.share.OnekeyShare;
import net.ot24.et.liminbao.ui.view.SelectPicPopupWindow;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.SqtSettingItem;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.task.UserGetTask;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Exceptions;
import net.ot24.et.utils.Strings;

/**
 * Implements the share-popup callbacks and ShareSDK's PlatformActionListener so this activity can
 * be handed to both. Those callbacks, near the end of the class, either dismiss the popup or take
 * no action.
 */
public class SettingNewActivity extends ExitHintActivity implements
        SelectPicPopupWindow.onLister, PlatformActionListener {
    /**
     * Header text that showUserID fills with the balance line. Tapping it goes through the same
     * login and bound-phone check as the avatar.
     */
    private TextView mUserIDText = null;
    /**
     * VIP badge; showBindNum picks its drawable from the stored vip level string.
     */
    private ImageView mUserVIPText = null;
    /**
     * Shows the bound phone number after its label, or a placeholder string; both are set in
     * showBindNum.
     */
    private TextView mUserPhoneText = null;
    private SmartImageView mUserImage = null;
    private GridView mSettingGridView = null;
    private TextView mCity;
    private TextView mDate;
    private TextView mtemperature;
    private ImageView mUserImageViewBg;
    private RelativeLayout mInfoBgLy;
    /**
     * Becomes an underlined orange "兑换" link in initFetchButton; a tap opens the exchange screen.
     */
    private TextView mGouwubiExChange;
    LinearLayout mBackLy;
    Button mBackBtn;

    LinearLayout mMoreLy;
    Button mMoreBtn;
    TextView mNew;
    TextView title;
    ImageView[] mVipGroup;
    String[] names;
    int[] sources;
    /**
     * Extra keys added to the call intent in call(). Every key is set to the integer 1, so
     * whichever of these names a device's dialer reads, it finds the same value.
     */
    public static final String[] dualSimTypes = new String[]{
            "subscription",
            "Subscription",
            "com.android.phone.extra.slot",
            "phone",
            "com.android.phone.DialingMode",
            "simId",
            "simnum",
            "phone_type",
            "simSlot"
    };
    // 余额
    private static final int BALANCE = 0;
    // 消息中心
    private static final int MSGCENTER = 1;
    // 有奖推荐
    private static final int GIFT = 2;
    // 充值咨询
    private static final int INFORMATION = 3;
    // 商家
    private static final int SHOP = 4;
    // 应用推荐
    private final static int APPPUSH = 5;
    // 抽奖
    private final static int WEBLOTTERY = 6;
    // 数据转移功能
    private final static int MIGRATE = 7;
    // 12306
    private final static int CALL12306 = 8;
    // 预估通话费用
    private final static int CALLCOUNT = 9;
    // 换肤
    private final static int SKIN = 10;
    // 彩蛋
    private final static int EGG = 11;
    // 意见反馈
    private static final int FEEDBACK = 12;

    // VIP
    private static final int VIP = 13;

    UserItemAdapter userItemAdapter;
    /**
     * Grid entries built by initlist. handlerOnItemClick indexes this list by position, so
     * positions follow the order in which items are added. It stays null until initlist runs.
     */
    private List<SqtSettingItem> itemlist;

    private RelativeLayout mWeather;

    /**
     * Target of every SelectPicPopupWindow callback at the end of the class, each of which only
     * dismisses it.
     */
    private SelectPicPopupWindow menuWindow; // 自定义的弹出框类
    // ShareSDK
    Platform wxfriend;
    Platform wxComments;
    Platform sinaBlog;

    /**
     * Sets nowTime to 0 explicitly. The field initializers in this class still run before this
     * body, in textual order.
     */
    public SettingNewActivity() {
        nowTime = 0;
    }

    /**
     * Alias of this activity for code that needs the concrete type rather than an anonymous
     * listener's this.
     */
    public SettingNewActivity context = this;
    /**
     * A Handler built without a Looper binds to the constructing thread, normally the main thread,
     * so work posted to it runs on the UI thread.
     */
    public Handler handler = new Handler();
    boolean newMsgAcount = true;
    boolean eggTip = true;
    boolean isFirst = true;
    /**
     * Holds the last UserGetTask started by startBalanceTask; it is replaced on each new query.
     */
    UserGetTask balanceTask = null;
    // 手机号码
    String mMoblie = "";
    // 密码
    String mPwd = "";

    /**
     * Last query time in milliseconds, loaded from LogicSetting in onResume before the throttle
     * check.
     */
    long mTaskApartTime = 0;
    /**
     * Minimum gap between balance queries: 1000 * 60 = 60,000 ms.
     */
    final long shouldApartTime = 1000 * 60;// 相隔一分钟不允许重复查询
    /**
     * Current time captured in onResume. It is also the value written back as the new last-query
     * time when a query starts.
     */
    long nowTime;

    /**
     * Looks up every view field used later. onCreate calls it right after setContentView because
     * the other setup methods dereference these fields and would throw NullPointerException if
     * they ran first.
     */
    public void initUi() {
        mNew = (TextView) findViewById(R.id.setting_new_msg_remind);
        title = (TextView) findViewById(R.id.setting_title);
        mMoreLy = (LinearLayout) findViewById(R.id.setting_title_right_lyt);
        mMoreBtn = (Button) findViewById(R.id.setting_title_right);
        mBackLy = (LinearLayout) findViewById(R.id.setting_title_back_lyt);
        mBackBtn = (Button) findViewById(R.id.setting_title_back);
        mUserImageViewBg = (ImageView) findViewById(R.id.user_ImageView_bg);
        mInfoBgLy = (RelativeLayout) findViewById(R.id.setting_info_bg);
        mUserIDText = (TextView) findViewById(R.id.setting_user_id);
        mUserPhoneText = (TextView) findViewById(R.id.setting_user_phone);
        mUserImage = (SmartImageView) findViewById(R.id.setting_user_icon);
        mSettingGridView = (GridView) findViewById(R.id.setting_gridView);
        mUserVIPText = (ImageView) findViewById(R.id.setting_user_vip_icon); // VIP等级
        mWeather = (RelativeLayout) findViewById(R.id.setting_weather);
        mtemperature = (TextView) findViewById(R.id.weather_temperature);
        mDate = (TextView) findViewById(R.id.weather_date);
        mCity = (TextView) findViewById(R.id.weather_city);
        mGouwubiExChange = (TextView) findViewById(R.id.setting_user_gouwubi);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initUi, since findViewById searches the current content
        // view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_new);

        initUi();
        initViews();
        initViews2();
        titleHandle();
        // Migration is offered only when the build's config string resource is exactly "true". The
        // same resource also decides whether initlist adds the migrate grid entry.
        if ("true".equals(mContext.getString(R.string.config_toMigrate))) {
            migrateHandle();
        }
        // Attaches the tile touch listeners; these need the views bound by initUi but nothing from
        // the title setup.
        populateInfor();

        // Set up last; it only needs mGouwubiExChange from initUi.
        initFetchButton();


    }

    // 拨号处理
    private void call(String phone) {
        // Builds an ACTION_CALL intent for the tel: URI of the given number, and
        // FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task. Placing the call needs the
        // CALL_PHONE permission; without it, startActivity throws SecurityException.
        Log.i("see", "尝试新拨号");
        Intent callIntent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callIntent.setData(Uri.parse("tel:" + phone));
        // Adds every key in dualSimTypes with the value 1 before the call starts.
        for (int i = 0; i < dualSimTypes.length; i++) {
            Log.i("see", "dualSimTypes.lengt" + dualSimTypes.length + "------>" + i);
            callIntent.putExtra(dualSimTypes[i], 1);
        }
        startActivity(callIntent);
    }


    /**
     * Renders the label as underlined HTML with link movement and the orange color, then attaches
     * the click handler through startRegister.
     */
    private void initFetchButton() {
        mGouwubiExChange.setText(Html.fromHtml("<a><u>兑换</u></a>"));
        mGouwubiExChange.setMovementMethod(LinkMovementMethod.getInstance());
        mGouwubiExChange.setTextColor(getResources().getColor(R.color.orange));
        startRegister(mGouwubiExChange);
    }

    /**
     * Gives the TextView a click listener that opens GouWuBiExchangeActivity with plain
     * startActivity, so no result is requested.
     */
    private void startRegister(TextView register) {
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingNewActivity.this,
                        GouWuBiExchangeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Wires the charge, balance, gift, share and more-settings tiles. Each handler only touches
     * its own views, so the order of these calls does not matter.
     */
    public void populateInfor() {
        initCharge();
        initBalance();
        initGift();
        // 分享按钮
        initShare();
        initMoreSetting();
    }

    /**
     * More-settings tile, handled with the same press and release pattern as the other tiles. The
     * pressed and released states use the same icon drawable, so only the background and text
     * color change on press.
     */
    private void initMoreSetting() {
        final LinearLayout shareLy = (LinearLayout) findViewById(R
                .id.setting_setting_layout);
        final ImageView shareImage = (ImageView) findViewById(R
                .id.setting_setting_image);
        final TextView shareText = (TextView) findViewById(R
                .id.setting_setting_item);
        shareLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true from ACTION_DOWN is what makes Android deliver the later MOVE and
                // UP events of this gesture to this listener.
                boolean isTouch = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(shareImage, R.drawable.setting_more_setting);
                    setBackgroundResource(shareLy,
                            R.color.support_card_extend_bk_click);
                    shareText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(shareImage, R.drawable.setting_more_setting);
                    setBackgroundResource(shareLy,
                            R.color.support_card_extend_bk);
                    shareText.setTextColor(getResources().getColor(R.color.black));
                    if (User.isNoLogin(SettingNewActivity.this)) {
                        User.login(SettingNewActivity.this);
                        isTouch = false;
                    } else {
                        Intent i = new Intent(SettingNewActivity.this, MoreAppActivity.class);
                        startActivity(i);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    // Any other action, such as ACTION_CANCEL when a parent takes the gesture,
                    // resets the look without navigating and returns false. getAction() is
                    // compared unmasked, so multi-touch pointer actions that carry index bits also
                    // land here.
                    setBackgroundResource(shareImage, R.drawable.setting_more_setting);
                    setBackgroundResource(shareLy,
                            R.color.support_card_extend_bk);
                    shareText.setTextColor(getResources().getColor(R.color.black));
                    isTouch = false;
                }
                return isTouch;
            }
        });
    }

    /**
     * 分享功能
     */
    private void initShare() {
        // Share tile, with separate icons for the pressed and released states. A logged-in release
        // opens RecommedTipActivity; it does not call showShare.
        final LinearLayout shareLy = (LinearLayout) findViewById(R
                .id.setting_share_layout);
        final ImageView shareImage = (ImageView) findViewById(R
                .id.setting_share_image);
        final TextView shareText = (TextView) findViewById(R
                .id.setting_share_item);
        shareLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isTouch = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(shareImage, R.drawable.setting_share_click);
                    setBackgroundResource(shareLy,
                            R.color.support_card_extend_bk_click);
                    shareText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(shareImage, R.drawable.setting_share_bg);
                    setBackgroundResource(shareLy,
                            R.color.support_card_extend_bk);
                    shareText.setTextColor(getResources().getColor(R.color.black));
                    if (User.isNoLogin(SettingNewActivity.this)) {
                        User.login(SettingNewActivity.this);
                        isTouch = false;
                    } else {
                        Intent i = new Intent(SettingNewActivity.this, RecommedTipActivity.class);
                        startActivity(i);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    setBackgroundResource(shareImage, R.drawable.setting_share_bg);
                    setBackgroundResource(shareLy,
                            R.color.support_card_extend_bk);
                    shareText.setTextColor(getResources().getColor(R.color.black));
                    isTouch = false;
                }
                return isTouch;
            }
        });

    }

    //分享
    private void showShare() {
        // Initialises ShareSDK with this activity, then configures the one-key share panel. Each
        // setter below supplies a field that target platforms read as the existing comments
        // describe, and show() opens the panel.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        //通知栏标题
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));

        // title标题，微信、印象笔记、邮箱、信息、微信朋友圈、人人网和QQ空间使用
        oks.setTitle("");
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://share.example");
        // Body text with the share link appended after a space. The same link is also used for the
        // title, url and site fields.
        oks.setText("我正在使用示例通至尊版，不但省话费，还送好多优惠券，吃货们一起来用吧。" +
                " http://share.example");
        //分享网络图片
        oks.setImageUrl("http://cdn.example/logo/logo.png");

        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://share.example");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://share.example");
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Standalone ShareSDK initialisation with a caller-supplied context.
     */
    void initShareSDK(Context con) {
        ShareSDK.initSDK(con);
    }

    /**
     * Gift tile, drawn with the lottery icons. A logged-in release opens FavoritesActivity through
     * startIntent, which requests a result with code 1.
     */
    private void initGift() {
        final LinearLayout giftLy = (LinearLayout) findViewById(R
                .id.setting_gift_layout);
        final ImageView giftImage = (ImageView) findViewById(R
                .id.setting_gift_image);
        final TextView giftText = (TextView) findViewById(R
                .id.setting_gift_item);
        giftLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isTouch = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(giftImage, R.drawable.setting_lottery_click);
                    setBackgroundResource(giftLy,
                            R.color.support_card_extend_bk_click);
                    giftText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(giftImage, R.drawable.setting_lottery_normal);
                    setBackgroundResource(giftLy,
                            R.color.support_card_extend_bk);
                    giftText.setTextColor(getResources().getColor(R.color.black));
                    if (User.isNoLogin(SettingNewActivity.this)) {
                        User.login(SettingNewActivity.this);
                        isTouch = false;
                    } else {

                        startIntent(SettingNewActivity.this, FavoritesActivity.class);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    setBackgroundResource(giftImage, R.drawable.setting_lottery_normal);
                    setBackgroundResource(giftLy,
                            R.color.support_card_extend_bk);
                    giftText.setTextColor(getResources().getColor(R.color.black));
                    isTouch = false;
                }
                return isTouch;
            }
        });
    }

    /**
     * Charge tile; a logged-in release opens ChargeEntryActivity through startIntent.
     */
    private void initCharge() {
        final LinearLayout chargeLy = (LinearLayout) findViewById(R
                .id.setting_charge_layout);
        final ImageView chargeImage = (ImageView) findViewById(R
                .id.setting_charge_image);
        final TextView chargeText = (TextView) findViewById(R
                .id.setting_charge_item);
        chargeLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isTouch = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(chargeImage, R.drawable.setting_charge_info_click);
                    setBackgroundResource(chargeLy,
                            R.color.support_card_extend_bk_click);
                    chargeText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(chargeImage, R.drawable.setting_charge_info);
                    setBackgroundResource(chargeLy,
                            R.color.support_card_extend_bk);
                    chargeText.setTextColor(getResources().getColor(R.color.black));

                    if (User.isNoLogin(SettingNewActivity.this)) {
                        User.login(SettingNewActivity.this);
                        isTouch = false;
                    } else {

                        startIntent(SettingNewActivity.this, ChargeEntryActivity.class);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    setBackgroundResource(chargeImage, R.drawable.setting_charge_info);
                    setBackgroundResource(chargeLy,
                            R.color.support_card_extend_bk);
                    chargeText.setTextColor(getResources().getColor(R.color.black));
                    isTouch = false;
                }
                return isTouch;
            }
        });
    }

    /**
     * Balance tile; a logged-in release opens BalanceActivity directly. It skips the bound-phone
     * check that the grid's BALANCE case in handlerOnItemClick applies.
     */
    private void initBalance() {
        final LinearLayout balanceLy = (LinearLayout) findViewById(R
                .id.setting_balance_layout);
        final ImageView balanceImage = (ImageView) findViewById(R
                .id.setting_balance_image);
        final TextView balanceText = (TextView) findViewById(R
                .id.setting_balance_item);
        balanceLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isTouch = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(balanceImage, R.drawable.setting_balance_click);
                    setBackgroundResource(balanceLy,
                            R.color.support_card_extend_bk_click);
                    balanceText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(balanceImage, R.drawable.setting_balance);
                    setBackgroundResource(balanceLy,
                            R.color.support_card_extend_bk);
                    balanceText.setTextColor(getResources().getColor(R.color.black));

                    if (User.isNoLogin(SettingNewActivity.this)) {
                        User.login(SettingNewActivity.this);
                        isTouch = false;
                    } else {
                        startIntent(SettingNewActivity.this, BalanceActivity.class);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                } else {
                    setBackgroundResource(balanceImage, R.drawable.setting_balance);
                    setBackgroundResource(balanceLy,
                            R.color.support_card_extend_bk);
                    balanceText.setTextColor(getResources().getColor(R.color.black));
                    isTouch = false;
                }
                return isTouch;
            }
        });
    }


    /**
     * Shows the migration confirm dialog only when the stored migrate flag equals "1".
     */
    private void migrateHandle() {
        String migrate = LogicSetting.getMigrate();
        if (Strings.equals(migrate, "1")) {
            // Et.QDialog.show receives 0 together with the dialog; confirming opens
            // MigrateActivity.
            Et.QDialog.show(0,
                    new MyDialog(mContext)
                            .setTitle(getString(R.string.setting_migrate))
                            .setMessage(getString(R.string.setting_ti))
                            .createConfirmDialog(new MyDialog.ConfirmListener() {
                                @Override
                                public void ok() {
                                    startActivity(new Intent(SettingNewActivity.this, MigrateActivity.class));
                                }
                            }));
            // The flag is cleared right after the dialog is shown, not when the user confirms. The
            // prompt therefore appears at most once per time the flag is set to "1", even if the
            // user dismisses it.
            LogicSetting.setMigrate("");
        }
    }

    private void initViews() {
    }

    /**
     * Sets up the title bar: the left slot is labelled as feedback, and the right slot has empty
     * text and opens MoreAppActivity. Both containers are set to GONE, so their listeners only
     * take effect if that visibility is changed.
     */
    private void titleHandle() {
        title.setText("我");
        mBackLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(SettingNewActivity.this, FeedbackActivity.class);
            }
        });
        mBackBtn.setText(getString(R.string.setting_v_feedback));
        mBackLy.setVisibility(View.GONE);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(SettingNewActivity.this, FeedbackActivity.class);
            }
        });

        mMoreLy.setVisibility(View.GONE);
        mMoreLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingNewActivity.this, MoreAppActivity.class);
                startActivity(i);

            }
        });
        mMoreBtn.setText("");
        mMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SettingNewActivity.this, MoreAppActivity.class);
                startActivity(i);
            }
        });
    }

    private String mChannel;
    /**
     * Builds the grid entries. Balance and charge information are always added; message center,
     * migration, 12306 and call-cost items are added only when their config string is exactly
     * "true". For example, with only config_message true the list is BALANCE, MSGCENTER,
     * INFORMATION, and position 2 maps to INFORMATION.
     */
    private void initlist() {
        itemlist = new ArrayList<SqtSettingItem>();
        mChannel = EtBuildConfig.CHANNEL;

        itemlist.add(new SqtSettingItem(getString(R.string.setting_balance),
                R.drawable.setting_new_balance_bg, BALANCE));

        if ("true".equals(mContext.getString(R.string.config_message))) {
            itemlist.add(new SqtSettingItem(getString(R.string.setting_message),
                    R.drawable.setting_new_msgcenter_bg, MSGCENTER));
        }
        itemlist.add(new SqtSettingItem(getString(R.string.setting_information),
                R.drawable.setting_new_information_bg, INFORMATION));

        if ("true".equals(mContext.getString(R.string.config_toMigrate))) {
            itemlist.add(new SqtSettingItem(getString(R.string.setting_migrate),
                    R.drawable.setting_new_migrate_bg, MIGRATE));
        }

        if ("true".equals(mContext.getString(R.string.config_call12306))) {
            itemlist.add(new SqtSettingItem(getString(R.string.call12306_title),
                    R.drawable.icon12306, CALL12306));
        }

        if ("true".equals(mContext.getString(R.string.config_callCount))) {
            itemlist.add(new SqtSettingItem(getString(R.string.call_estimates_tools),
                    R.drawable.setting_call_count_bg, CALLCOUNT));
        }

    }

    /**
     * Routes taps on the avatar, its background and the info area through noUserHandle. The phone
     * and ID texts run the same checks inline.
     */
    private void initViews2() {
        mUserImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noUserHandle();
            }
        });

        mUserImageViewBg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noUserHandle();
            }
        });

        mInfoBgLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noUserHandle();
            }
        });

        mUserPhoneText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A logged-out user goes to manual registration. A logged-in user with an empty
                // stored phone goes to startBindNum. Otherwise the tap does nothing.
                if (User.isNoLogin(mContext)) {
                    User.registerManu(mContext);
                } else if (Strings.isEmpty(User.getFromDB().getPhone())) {
                    startBindNum();
                }

            }
        });
        mUserIDText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (User.isNoLogin(mContext)) {
                    User.registerManu(mContext);
                } else if (Strings.isEmpty(User.getFromDB().getPhone())) {
                    startBindNum();
                }

            }
        });
    }


    /**
     * Shared header tap handler. A logged-out user gets manual registration, and a logged-in user
     * whose stored phone is empty per Strings.isEmpty goes to startBindNum. A user with a phone
     * sees no reaction.
     */
    private void noUserHandle() {
        if (User.isNoLogin(mContext)) {
            User.registerManu(mContext);
        } else if (Strings.isEmpty(User.getFromDB().getPhone())) {
            startBindNum();
        }
    }

    /**
     * Converts a yyyy-MM-dd string into MM/dd for display; for example, month 3, day 8 becomes
     * 03/08. SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
     * instead of failing.
     */
    private String hendlerDate(String todaytime) {
        Date date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String weekDateStr;
        try {
            date = sdf.parse(todaytime);
            weekDateStr = DateFormat.format("MM/dd", date).toString();
        } catch (ParseException e) {
            e.printStackTrace();
            weekDateStr = DateFormat.format("MM/dd", new Date()).toString();
        }
        return weekDateStr;
    }

    /**
     * Dispatches a grid tap. The position indexes itemlist, so initlist must have run first, and
     * the item's type constant picks the action. Types with no case here, such as SHOP or SKIN,
     * fall to default and do nothing.
     */
    private void handlerOnItemClick(int position) {
        switch (itemlist.get(position).getmType()) {
            case BALANCE:
                // Login-gated entries share one pattern: a logged-out user gets a toast and login,
                // and a user without a stored phone goes to startBindNum. Only after both checks
                // pass does the target screen open.
                if (User.isNoLogin(mContext)) {
                    D.tl(
                            getApplicationContext(), R.string.user_logining);
                    User.login(mContext);
                } else if (Strings.isEmpty(User.getFromDB().getPhone())) {
                    startBindNum();
                } else {
                    startIntent(this, BalanceActivity.class);
                }
                // This event is logged on every BALANCE tap, whichever branch ran. CALL12306 and
                // CALLCOUNT log only when their screen actually opens.
                Et.Log.onEvent(SettingNewActivity.this, "sqt047");
                break;
            case MSGCENTER:
                startIntent(this, MessageCenterActivity.class);
                Et.Log.onEvent(SettingNewActivity.this, "sqt048");
                break;
            case GIFT:
                if (User.isNoLogin(mContext)) {
                    D.tl(getApplicationContext(),
                            R.string.user_logining_recommend);
                    User.login(mContext);
                } else if (Strings.isEmpty(User.getFromDB().getPhone())) {
                    startBindNum();
                } else {
                    startIntent(this, RecommedTipActivity.class);
                }
                Et.Log.onEvent(SettingNewActivity.this, "sqt056");
                break;
            case INFORMATION:
                startIntent(this, ChargeAdvisoryActivity.class);
                Et.Log.onEvent(SettingNewActivity.this, "sqt060");
                break;
            case CALL12306:
                if (User.isNoLogin(mContext)) {
                    D.tl(
                            getApplicationContext(), R.string.user_logining);
                    User.login(mContext);
                } else if (Strings.isEmpty(User.getFromDB().getPhone())) {
                    startBindNum();
                } else {
                    startIntent(this, Call12306Activity.class);
                    Et.Log.onEvent(SettingNewActivity.this, "CALL12306");
                }
                break;
            case CALLCOUNT:
                if (User.isNoLogin(mContext)) {
                    D.tl(getApplicationContext(),
                            R.string.user_logining);
                    User.login(mContext);
                } else if (Strings.isEmpty(User.getFromDB().getPhone())) {
                    startBindNum();
                } else {
                    // CALLCOUNT logs two separate events around opening CallStatistics.
                    Et.Log.onEvent(SettingNewActivity.this, "sqt098");
                    startIntent(this, CallStatistics.class);
                    Et.Log.onEvent(SettingNewActivity.this, "CALLCOUNT");
                }
                break;
            case FEEDBACK:
                // Feedback opens with plain startActivity, so unlike startIntent no result is
                // requested.
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Repaints the header: the balance and exchange-coin lines through showUserID, then the phone
     * and VIP badge through showBindNum.
     */
    public void populateUserInfor() {
        showUserID();
        showBindNum();
    }

    /**
     * A logged-out user is sent to login and this activity finishes. Otherwise a UserGetTask runs
     * without a network-error dialog.
     */
    private void startBalanceTask() {
        if (User.isNoLogin(this)) {
            User.login(this);
            finish();
        } else {
            System.out.println("查询余额 -->> startBalanceTask() ");
            balanceTask = (UserGetTask) new UserGetTask(this, false)
                    .setShowDialogWhenNetError(false)
                    .execute(new UserGetTask.NetListener() {
                        @Override
                        public void onError(String code, String title,
                                            String msg) {
                            System.out.println("code = " + code + ", msg = "
                                    + msg);
                        }

                        @Override
                        public void onCancelled() {
                            // Cancellation shows a toast and still repaints the header from stored
                            // user data.
                            D.t(mContext, getString(R.string.balance_cancel));
                            populateUserInfor();
                        }

                        @Override
                        public void onSuccess() {
                            D.i("onSuccess() ---> balanceTask ");
                            // Success repaints the header from the stored user data.
                            populateUserInfor();
                            if ("true".equals(mContext.getString(R.string.config_purchaseCharge))) {

                            }
                        }
                    });
        }
    }


    /**
     * With a non-empty UID, the ID text shows 余额： followed by the amount and unit. For example,
     * amount "12.5" and unit "元" give 余额：12.5元; with an empty UID the text is blanked.
     */
    void showUserID() {
        TextView accountID = (TextView) findViewById(R.id.setting_user_id);
        String id = EtSetting.getUid();
        User.getFromDB().getPackageSum();
        String mBalance = User.getFromDB().getAmount();
        String mUnit = User.getFromDB().getUnit();
        if (id.length() != 0) {
            accountID.setText("余额：" + mBalance + mUnit);
        } else {
            accountID.setText("");
        }
        // 兑换币
        TextView score = (TextView) findViewById(R.id.setting_user_score);
        // The exchange-coin line is always written, whatever the UID, from the value LogicSetting
        // returns.
        String mScore = "兑换币：" + LogicSetting.getGouWuBi();
        score.setText(mScore);
    }

    /**
     * Thin wrapper over View.setBackgroundResource, used by the tile touch listeners.
     */
    void setBackgroundResource(View v, int id) {
        v.setBackgroundResource(id);
    }

    /**
     * Every caller starts its target with startActivityForResult and the same request code 1, so
     * results from different screens can't be told apart by code.
     */
    void startIntent(Context fromCtx, Class<?> toCtx) {
        Intent intent = new Intent(fromCtx, toCtx);
        startActivityForResult(intent, 1);
    }

    /**
     * Picks the phone to show. The stored user's phone is used when the UID is longer than two
     * characters; the login number from LogicSetting is used otherwise, or when that phone is null
     * or empty.
     */
    void showBindNum() {
        String phone = "";
        String vip = "";
        if (LogicSetting.getUid().length() > 2) {
            User user = User.getFromDB();
            phone = user.getPhone();
            vip = user.getVip();
        }
        if (phone == null || phone.equals("")) {
            phone = LogicSetting.getLoginNum();
        }

        // A phone of three or more characters is shown after its label; anything shorter, or null,
        // shows the empty-number string.
        if (phone != null && phone.length() > 2) {
            mUserPhoneText.setText(getString(R.string.setting_phone_number) + phone);
        } else {
            mUserPhoneText.setText(getString(R.string.setting_phone_number_empty));
        }

        // VIP levels "1" to "3" select the matching badge, and "-1" to "-3" select the failure
        // badges. An empty vip string leaves the badge untouched. Visibility is set several times
        // in sequence, so the call executed last in this block decides what is shown.
        if (Strings.notEmpty(vip)) {
            if (Strings.equals(vip, "0")) {
                mUserVIPText.setVisibility(View.GONE);
            }
            if (Strings.equals(vip, "1")) {
                mUserVIPText.setImageResource(R.drawable.level_vip1);
                mUserVIPText.setVisibility(View.VISIBLE);
            }

            if (Strings.equals(vip, "2")) {
                mUserVIPText.setImageResource(R.drawable.level_vip2);
                mUserVIPText.setVisibility(View.VISIBLE);
            }

            if (Strings.equals(vip, "3")) {
                mUserVIPText.setImageResource(R.drawable.level_vip3);
                mUserVIPText.setVisibility(View.VISIBLE);
            }

            if (Strings.equals(vip, "-1")) {
                mUserVIPText.setImageResource(R.drawable.level_vip1_failure);
                mUserVIPText.setVisibility(View.GONE);
            }

            if (Strings.equals(vip, "-2")) {
                mUserVIPText.setImageResource(R.drawable.level_vip2_failure);
                mUserVIPText.setVisibility(View.GONE);
            }

            if (Strings.equals(vip, "-3")) {
                mUserVIPText.setImageResource(R.drawable.level_vip3_failure);
                mUserVIPText.setVisibility(View.GONE);
            }
            mUserVIPText.setVisibility(View.GONE);
        }

    }

    /**
     * ShareSDK result callbacks; none of them takes any action.
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
    }

    void startBindNum() {
    }

    /**
     * Opens PhoneStoreActivity with the given address under the "url" extra. If starting it
     * throws, a short toast shows the url-error string and the exception goes to
     * Exceptions.ignore.
     */
    void appIntent(String urls) {
        try {
            Intent intent = new Intent(SettingNewActivity.this, PhoneStoreActivity.class);
            intent.putExtra("url", urls);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, this.getString(R.string.setting_url_error), Toast.LENGTH_SHORT).show();
            Exceptions.ignore(e);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The header is always repainted from stored data first, so it is filled even when the
        // throttled query below is skipped.
        populateUserInfor();
        mTaskApartTime = LogicSetting.getTaskApartTime();
        nowTime = System.currentTimeMillis();
        // Queries only if more than 60,000 ms have passed since the stored time. For example, last
        // 100,000 and now 160,001 differ by 60,001, so the task starts and 160,001 is stored; a
        // gap of exactly 60,000 starts nothing.
        if ((nowTime - mTaskApartTime) > shouldApartTime) {
            startBalanceTask();
            // The timestamp is stored right after startBalanceTask returns, not when the task
            // finishes. A failed query, or a redirect to login, therefore still holds off the next
            // query for a minute.
            LogicSetting.setTaskApartTime(nowTime);
        }
        // Repaints the balance line again right away; the task's callbacks repaint once more when
        // it completes.
        showUserID();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onWei() {
        // Each popup option callback here only dismisses menuWindow.
        menuWindow.dismiss();
    }

    @Override
    public void onWeiShare() {
        menuWindow.dismiss();
    }

    @Override
    public void onSina() {

        menuWindow.dismiss();
    }

    @Override
    public void close() {
        menuWindow.dismiss();
    }

    @Override
    public void onQQ() {
        menuWindow.dismiss();
    }

    @Override
    public void onQzone() {
        menuWindow.dismiss();
    }

    @Override
    public void onTencentWeibo() {
        menuWindow.dismiss();
    }
}
