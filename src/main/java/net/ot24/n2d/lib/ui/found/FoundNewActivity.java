/*
 * Drives a discovery screen with two panes that the title bar switches between. The first pane is
 * a grid of fixed entries plus entries read from stored ConfDiscoveryItem rows, topped by a banner
 * built from stored ConfBannerFound rows. The second is a WebView that loads one fixed page and
 * hands every link to WebShowActivity. onCreate binds the views, builds the banner, grid and title
 * bar, and registers for the "BaseTask.AdUpdate" local broadcast, which only sets a flag that the
 * next onResume turns into a banner reload. Banner images that fail to decode from local files
 * show bundled defaults while they are downloaded, and a download listener swaps each one in once
 * its file decodes.
 */
package net.ot24.n2d.lib.ui.found;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.contact.img.BitmapUtil;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.ConfBannerFound;
import net.ot24.et.logic.entity.ConfDiscoveryItem;
import net.ot24.et.logic.entity.N2D_User;
import net.ot24.et.logic.task.LoginAutoTask;
import net.ot24.et.logic.task.tools.ResourceDownloader;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.ui.dialog.MyDialog;
import net.ot24.et.utils.D;
import net.ot24.util.Exceptions;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.entity.FoundNewItem;
import net.ot24.n2d.lib.entity.MainBusiness;
import net.ot24.n2d.lib.ui.MainActivity;
import net.ot24.n2d.lib.ui.adapter.FoundNewAdapter;
import net.ot24.n2d.lib.ui.banner.ViewBanner;
import net.ot24.n2d.lib.ui.banner.holder.LocalImageHolder;
import net.ot24.n2d.lib.ui.banner.holder.ViewHolderCreator;
import net.ot24.n2d.lib.ui.banner.listener.OnPageClickListener;
import net.ot24.n2d.lib.ui.found.banner.BannerView;
import net.ot24.n2d.lib.ui.found.message.MessageActivity;
import net.ot24.n2d.lib.ui.found.score.OpenWebActivity;
import net.ot24.n2d.lib.ui.found.score.WebShowActivity;
import net.ot24.n2d.lib.ui.found.sweep.MipcaActivityCapture;
import net.ot24.n2d.lib.ui.login.LoginActivity;
import net.ot24.n2d.lib.ui.login.RegisterManuActivity;
import net.ot24.n2d.lib.ui.recharge.ChargeEntryActivity;
import net.ot24.n2d.lib.ui.util.BookaskEncode;
import net.ot24.n2d.lib.ui.util.UrlParameter;

import net.ot24.mwall.ui.widget.ViewFlow;

/**
 * 发现
 */
public class FoundNewActivity extends BaseActivity implements View.OnClickListener, BannerView.onItem {
    /**
     * 二维码
     */
    private static final int SWEEP = 1;
    /**
     * 摇一摇
     */
    private static final int SHAKE = 2;
    /**
     * 在线抽奖
     */
    private static final int GAMA = 3;
    /**
     * 应用
     */
    private static final int APP = 4;
    /**
     * 签到
     */
    private static final int SIGN = 5;
    /**
     * 超市
     */
    private static final int SHOP = 6;
    /**
     * 格调
     */
    private static final int STYLE = 7;
    /**
     * 服务号
     */
    private static final int SERVICEE = 8;
    /**
     * 免费打电话
     */
    private static final int FREECALL = 9;
    /**
     * 流量
     */
    private static final int FLOW = 10;
    /**
     * 主页
     */
    private static final int MAIN_WEB = 11;
    /**
     * 网配
     */
    private static final int NET_CONF = 12;
    /**
     * 话费充值
     */
    private static final int CHRAGE = 13;
    /**
     * 我的信息
     */
    private static final int MSG = 0;
    /**
     * Created and registered in registerWXAPI at the end of onCreate, with the same app id string
     * passed to both calls.
     */
    private IWXAPI msgApi;
    /**
     * 用来标识请求照相功能的activity
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    /**
     * Shows itemlist. initViews2 gives it a new FoundNewAdapter each time the list is rebuilt, so
     * changes to the stored configuration appear on the next rebuild.
     */
    private GridView mFoundGridView = null;

    private int select = 0;

    /**
     * Page interval in milliseconds, handed to mBanner.startTurning on every onResume; 3000 turns
     * the carousel every 3 seconds.
     */
    private int bannerShowSec = 3000;
    private ViewFlow viewFlow;
    private ImageView page1, page2;
    String[] names;
    int[] sources;

    protected ProgressBar web_base_pro;
    /**
     * 标题
     */
    TextView foundTitle;

    /**
     * The web pane's view. initWeb sets it up and loads the first page, and every switch to the
     * recommend tab loads that page again.
     */
    private WebView mInfoWeb;
    /**
     * 返回键
     */
    LinearLayout mBackLy;
    Button mSweepBtn;

    ImageView mRightMsg;
    ImageView mRightShare;
    LinearLayout mFoundTitleLyt;
    LinearLayout mRecomTitleLyt;
    TextView recomTitle;
    LinearLayout foundAllLy;
    LinearLayout recomAllLy;

    LinearLayout mRightLyt;
    String mBannerUrl;
    // 网页错误图片
    protected ImageView imgerror;
    // 错误时加载的图片界面
    protected RelativeLayout layouterror;
    protected boolean isFirst = true;
    /**
     * Despite its name, true means the page may be shown: onPageFinished shows the WebView when
     * this is true and the error image and layout when it is false. onReceivedError sets it to
     * false, and so does a page start whose address is null, empty or "about:blank".
     */
    protected boolean iserror = true;
    /**
     * When this is true at the next page start, it puts iserror back to true and clears itself, so
     * that load gets a fresh chance to be shown.
     */
    protected boolean isLoad = false;
    /**
     * 分享链接
     */
    String mUri = "";
    /**
     * 未读消息
     */
    TextView newMsgTip;
    /**
     * 点击发现主题进入首页时间差
     */
    long mTaskApartTime = 0;
    /**
     * 进入app两次间隔时间
     */
    final long shouldApartTime = 11000;
    /**
     * Time of the current onResume, compared with the stored task time to decide on auto-login and
     * on rebuilding the grid.
     */
    long nowTime = 0;
    int mPosition;
    private String mChannel;
    private List<MainBusiness> list;
    /**
     * Grid entries in display order: all built-in entries first, then one NET_CONF entry per
     * configured item. That order is why a NET_CONF position minus DEFALT_CONF_NUM indexes
     * discoveryItems.
     */
    private List<FoundNewItem> itemlist;
    /**
     * 图片轮播的Url
     */
    private List<ConfBannerFound> mFoundAds;
    /**
     * A string flag holding "true" or "false". The ad-update receiver sets it, and refreshBanner
     * reads it and resets it.
     */
    String bannerRefresh = "false";
    private ViewBanner<Bitmap> mBanner;
    /**
     * Shown instead of the carousel when exactly one banner row is stored; its click handler
     * always uses row 0.
     */
    private ImageView mSingleBanner;
    /**
     * Must exist before initBannerNew runs, because setPages receives it there; onCreate creates
     * it just before that call.
     */
    ViewHolderCreator<LocalImageHolder> mLocalImageHolder = null;

    Bitmap bm = null;

    Bitmap bm2 = null;
    /**
     * Taken from ResourceDownloader.getInstance in initBannerNew just before the first createPages
     * call, which may queue downloads on it and add mDownloadListener to it.
     */
    private ResourceDownloader mDownloader;

    /**
     * Stays null until createPages finds a missing image. The null check there limits it to one
     * registration, and onDestroy removes it.
     */
    private MyDownloadListener mDownloadListener;

    boolean refreshAd = false;
    /**
     * 单广告跳转的url
     */
    String singlePageUrl = "";
    /**
     * 用于设置轮播的url中的电话
     */
    N2D_User user = null;
    /**
     * 发现内置项的个数
     */
    int DEFALT_CONF_NUM = 0;
    /**
     * 使用配置的位置
     */
    int confPos = 0;
    /**
     * 是否需要福利商城、主页
     */
    String needShop = "true", needMainWeb = "true";

    /**
     * 发现的配置信息
     */
    List<ConfDiscoveryItem> discoveryItems;

    /**
     * 收到广告更新的广播时，标记需要刷新轮播
     */
    private BroadcastReceiver mAdUpdateReceiver = new BroadcastReceiver() {
        // Only marks the banner as stale. The reload itself happens in refreshBanner on the next
        // onResume, so nothing is rebuilt while the screen is not in front. The receiver is
        // registered in onCreate for the "BaseTask.AdUpdate" action through LocalBroadcastManager.
        @Override
        public void onReceive(Context context, Intent intent) {
            bannerRefresh = "true";
        }
    };

    /**
     * Binds the views that later steps read, so it must follow setContentView. mInfoWeb, imgerror
     * and layouterror are bound before initWeb because the WebViewClient callbacks set up there
     * change their visibility.
     */
    public void initUi() {
        mBanner = (ViewBanner<Bitmap>) findViewById(R.id.banner);
        mFoundGridView = (GridView) findViewById(R.id.found_gridView);// 表格
        mSingleBanner = (ImageView) findViewById(R.id.banner_single);
        newMsgTip = (TextView) findViewById(R.id.item_found_msg_new);
        /**
         * 用户自动登录中
         */
        checkLogin();
        mUid = LogicSetting.getUid();
        // 发现acitivty的网页
        mInfoWeb = (WebView) findViewById(R.id.found_info_web);
        imgerror = (ImageView) findViewById(R.id.webview_errror_image);
        layouterror = (RelativeLayout) findViewById(R.id.webview_error_relative);
        initWeb();
    }

    /**
     * 初始化网页
     */
    private void initWeb() {
        WebSettings webSettings = mInfoWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        /**
         * 开启SINGLE_COLUMN类型，这样WebView会自适应屏幕,可以做单列布局的显示
         */
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        webSettings.setDomStorageEnabled(true);// 设置支持本地存储（localStorage）

        // With LOAD_NO_CACHE, every load of this page goes to the network instead of the cache,
        // including each reload from the recommend tab.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式

        // This true value does not last: the setUseWideViewPort(false) call further down is the
        // one that takes effect.
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        /**
         * 访问网页的url，需要经过处理
         */
        webSettings.setUseWideViewPort(false);
        // The raw address is passed through UrlParameter.base64Encode before loading, and the
        // result is kept in mUri for the share button.
        String url = "http://web.example";
        url = UrlParameter.base64Encode(url);
        mUri = url;
        mInfoWeb.loadUrl(url);
        Log.i("see", "urlshi " + url);
        mInfoWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) { // 网页跳转使用的activity
                D.i(url);
                Log.i("see", "网页加载的内容是" + url);
                Intent resultIntent = new Intent(mContext, WebShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("WEB_URL", url);
                resultIntent.putExtras(bundle);
                mContext.startActivity(resultIntent);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (isFirst) {
                    isFirst = !isFirst;
                }
                // A start with no real address marks the load as failed, so onPageFinished shows
                // the error image. For example, loading "about:blank" ends with the WebView
                // hidden.
                if (url == null || url.equals("") || url.equals("about:blank")) {
                    iserror = false;
                }

                // Restores iserror to true once per isLoad request, so a later load can be shown
                // again after a failure.
                if (isLoad) {
                    iserror = true;
                    isLoad = false;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                D.i("加载完毕");
                // Visibility is decided here, at finish time, from iserror. An error reported
                // earlier in the same load has already set it to false, so the error layout stays
                // up.
                if (iserror) {
                    mInfoWeb.setVisibility(View.VISIBLE);
                    imgerror.setVisibility(View.GONE);
                    layouterror.setVisibility(View.GONE);
                } else {
                    mInfoWeb.setVisibility(View.GONE);
                    imgerror.setVisibility(View.VISIBLE);
                    layouterror.setVisibility(View.VISIBLE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description,
                                        final String failingUrl) {
                // The flag is set first so that the onPageFinished that follows does not show the
                // WebView again. Loading is then stopped and the error layout shown at once.
                iserror = false;
                D.i("onReceivedError============" + iserror);
                view.stopLoading();
                view.clearView();
                mInfoWeb.setVisibility(View.GONE);
                imgerror.setVisibility(View.VISIBLE);
                layouterror.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load without asking the user; the log line is
                // the only trace.
                handler.cancel();// 证书有误时不继续加载
                Log.i("see", "拒绝证书");
            }
        });
    }

    /**
     * 用户自动登录
     */
    private void checkLogin() {
        if (!Strings.isEmpty(LogicSetting.getUid()) && !Strings.isEmpty(LogicSetting.getPwd())) {

        }
    }

    /**
     * Shows value when Strings.notEmpty accepts it, and defaultValue otherwise; for example, value
     * "" with default "0" shows "0".
     */
    private void setTextViewText(TextView tv, String value, String defaultValue) {
        if (Strings.notEmpty(value)) {
            tv.setText(value);
        } else {
            tv.setText(defaultValue);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored time is read before it is reset, so both checks below compare against the old
        // value. Example: stored 100000 and now 112000 give 12000 ms, which is above 11000, so
        // auto-login runs and the stored time becomes 112000; 12000 is also above 500, so the grid
        // is rebuilt too.
        mTaskApartTime = LogicSetting.getTaskApartTime();
        nowTime = System.currentTimeMillis();
        if ((nowTime - mTaskApartTime) > shouldApartTime) {
            handleAutoLogin();
            // 重置提醒时间
            LogicSetting.setTaskApartTime(nowTime);
        }
        // A resume within 500 ms of the stored time keeps the current grid. Otherwise initlist
        // runs again and picks up any newly stored configured items.
        if ((nowTime - mTaskApartTime) > 500) {
            initViews2();
        }
        mBanner.startTurning(bannerShowSec);
        refreshBanner();

        // The unread count is stored as a string. The second check below overrides the first: "0"
        // or an empty string always leaves the tip hidden. The raw string is then set as the tip's
        // text.
        String hasNewMsg = LogicSetting.getNewMsgCou();
        if (Strings.notEmpty(hasNewMsg) || Strings.notEquals("0", hasNewMsg)) {
            newMsgTip.setVisibility(View.VISIBLE);
        } else {
            newMsgTip.setVisibility(View.GONE);
        }
        if (Strings.equals("0", hasNewMsg) || Strings.equals("", hasNewMsg)) {
            newMsgTip.setVisibility(View.GONE);
        }
        newMsgTip.setText(hasNewMsg);
        // When the lookup finds a MainActivity, its setNewmsg() is called after the tip here has
        // been updated; a null result skips that call.
        MainActivity main = Et.UiMar.get(MainActivity.class);
        if (main != null) {
            main.setNewmsg();
        }
    }

    /**
     * 收到广告更新后重新加载轮播
     */
    private void refreshBanner() {
        // Re-reads the banner rows, replaces every carousel page through updatePages, then applies
        // the same rule as initBannerNew: exactly one row shows the single image, and any other
        // count shows the carousel. Resetting the flag stops later resumes from reloading until
        // the next broadcast arrives.
        if (Strings.equals(bannerRefresh, "true")) {
            mFoundAds = Et.DB.findAllByWhere(ConfBannerFound.class, null);
            mBanner.updatePages(createPages());
            if (mFoundAds.size() == 1) {
                mSingleBanner.setVisibility(View.VISIBLE);
                mBanner.setVisibility(View.GONE);
                singlePageUrl = mFoundAds.get(0).getRedirectUrl();
                Glide.with(this).load(mFoundAds.get(0).getImgUrl()).into(mSingleBanner);
            } else {
                mSingleBanner.setVisibility(View.GONE);
                mBanner.setVisibility(View.VISIBLE);
            }
            bannerRefresh = "false";
        }
    }

    /**
     * 处理自动登录
     */
    private void handleAutoLogin() {
        // Runs LoginAutoTask without its network-error dialog. Error code "301" clears the stored
        // uid and shows a dialog whose button opens RegisterManuActivity. "302" also clears the
        // uid, but its button opens LoginActivity. Any other code only shows the given title and
        // message. Success and cancel need no handling here.
        LoginAutoTask task = (LoginAutoTask) new LoginAutoTask(mContext).setShowDialogWhenNetError(false).execute(
                new LoginAutoTask.NetListener() {
                    @Override
                    public void onError(String code, String errorTitle, String errorMsg) {
                        if (Strings.equals("301", code)) {
                            LogicSetting.setUid("");
                            Et.QDialog.show(
                                    0,
                                    new MyDialog(mContext).setTitle(errorTitle).setMessage(errorMsg)
                                            .createInfoDialog(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    Intent intent = new Intent(mContext, RegisterManuActivity.class);
                                                    startActivity(intent);
                                                }
                                            }));
                        } else if (Strings.equals("302", code)) {
                            LogicSetting.setUid("");
                            Et.QDialog.show(
                                    0,
                                    new MyDialog(mContext).setTitle(errorTitle).setMessage(errorMsg)
                                            .createInfoDialog(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                                    startActivity(intent);
                                                }
                                            }));
                        } else {
                            Et.QDialog.show(
                                    0,
                                    new MyDialog(mContext).setTitle(errorTitle).setMessage(errorMsg)
                                            .createInfoDialog(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {

                                                }
                                            }));
                        }
                    }

                    @Override
                    public void onSuccess(String param) {

                    }

                    @Override
                    public void onCancelled() {

                    }
                });
    }

    public static boolean DateCompare(String time1, String time2) throws Exception {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.parse(time1);
        sdf.parse(time2);
        return false;
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    /**
     * Undoes the setup from onCreate and createPages: it unregisters the broadcast receiver and,
     * when one was added, removes the download listener. After that, the downloader from
     * getInstance no longer calls back into this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mAdUpdateReceiver);
        if (mDownloadListener != null) {
            mDownloader.removeOnDownloadListener(mDownloadListener);
            mDownloadListener = null;
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_found_new);
        initUi();

        user = N2D_User.getFromDB();
        // Joins the configured banner address and the mobile, tag and uid values with "&"
        // directly, unlike the click handlers, which choose "?" or "&". initBannerNew replaces
        // this with row 0's redirect URL when exactly one row is stored.
        singlePageUrl = mContext.getString(R.string.config_default_banner) + "&mobile=" + user.getPhone() + "&tag="
                + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
        Log.i("Session", "开始初始化广告");
        long time = System.currentTimeMillis();
        mLocalImageHolder = new ViewHolderCreator<LocalImageHolder>() {
            @Override
            public LocalImageHolder createHolder() {
                return new LocalImageHolder();
            }
        };

        initBannerNew();
        Log.i("Session", "初始化广告用时" + (System.currentTimeMillis() - time));
        initViews2();
        initTitle();
        // Paired with the unregister call in onDestroy. Only broadcasts sent through
        // LocalBroadcastManager within this app reach the receiver.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mAdUpdateReceiver,
                new IntentFilter("BaseTask.AdUpdate"));

        registerWXAPI();
    }

    private void registerWXAPI(){
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        // The title bar starts with the discovery tab selected: its text green, the other tab's
        // text white and the share icon hidden. This matches what the discovery tab's click
        // handler sets.
        mBackLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        mSweepBtn = (Button) findViewById(R.id.view_title_back);
        foundTitle = (TextView) findViewById(R.id.view_title_found);
        recomTitle = (TextView) findViewById(R.id.view_title_recom);

        mFoundTitleLyt = (LinearLayout) findViewById(R.id.view_title_found_ly);
        mRecomTitleLyt = (LinearLayout) findViewById(R.id.view_title_recom_ly);

        mRightLyt = (LinearLayout) findViewById(R.id.view_title_right_lyt);
        mRightMsg = (ImageView) findViewById(R.id.view_title_right_msg);
        mRightShare = (ImageView) findViewById(R.id.view_title_right_share);
        foundAllLy = (LinearLayout) findViewById(R.id.found_found_all);
        recomAllLy = (LinearLayout) findViewById(R.id.found_recom_all);
        mRightShare.setVisibility(View.INVISIBLE);
        foundTitle.setTextColor(getResources().getColor(R.color.view_titile_green));
        recomTitle.setTextColor(getResources().getColor(R.color.white));
        // Switches back to the discovery pane: swaps the two tab backgrounds and text colors,
        // hides the share icon, and shows foundAllLy instead of recomAllLy.
        mFoundTitleLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFoundTitleLyt.setBackgroundResource(R.color.white);
                mRecomTitleLyt.setBackgroundResource(R.drawable.corners_green_bg_right);
                foundTitle.setTextColor(getResources().getColor(R.color.view_titile_green));
                recomTitle.setTextColor(getResources().getColor(R.color.white));
                mRightShare.setVisibility(View.INVISIBLE);
                foundAllLy.setVisibility(View.VISIBLE);
                recomAllLy.setVisibility(View.GONE);
            }
        });
        // Switches to the web pane and reloads the encoded page on every switch. mUri is not
        // reassigned here; it keeps the value initWeb computed from the same address.
        mRecomTitleLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mRecomTitleLyt.setBackgroundResource(R.color.white);
                mFoundTitleLyt.setBackgroundResource(R.drawable.corners_green_bg_left);
                foundTitle.setTextColor(getResources().getColor(R.color.white));
                recomTitle.setTextColor(getResources().getColor(R.color.view_titile_green));
                mRightShare.setVisibility(View.VISIBLE);
                foundAllLy.setVisibility(View.GONE);
                recomAllLy.setVisibility(View.VISIBLE);

                /**
                 * 访问网页的url，需要经过处理
                 */
                String url = "http://web.example";
                url = UrlParameter.base64Encode(url);
                mInfoWeb.loadUrl(url);
            }
        });
        // Opens the scanner through startIntent, which uses the shared request code.
        mSweepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(FoundNewActivity.this, MipcaActivityCapture.class);
            }
        });
        mRightMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(FoundNewActivity.this, MessageActivity.class);
            }
        });
        // Opens OpenWebActivity with an empty "INFO" extra and mUri as the "URL" extra.
        mRightShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent(FoundNewActivity.this, OpenWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("INFO", "");
                bundle.putString("URL", mUri);
                resultIntent.putExtras(bundle);
                startActivity(resultIntent);

            }
        });
    }

    /**
     * 发现界面表纹效果
     */
    private void initViews2() {
        // 创建表格的具体内容
        initlist();
        // 表格的具体装载
        FoundNewAdapter adapter = new FoundNewAdapter(getApplicationContext(), itemlist);
        // Runs from onCreate and from onResume. Each run rebuilds itemlist through initlist and
        // binds a new adapter built with the application context, so the grid and the click
        // positions always come from the same, newest list.
        mFoundGridView.setAdapter(adapter);
        mFoundGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, // The
                                    // AdapterView where
                                    // the click
                                    // happened
                                    View arg1,   // The view within the
                                    // AdapterView that was
                                    // clicked
                                    int arg2, // The position of the view
                                    // in the adapter
                                    long arg3 // The row id of the item that
            ) {
                // arg2 is the adapter position, which maps one-to-one onto itemlist because the
                // adapter was built from that list.
                handlerOnItemClick(arg2);
            }
        });
    }

    /**
     * 处理item的点击事件
     */
    private void handlerOnItemClick(int position) {
        Log.i("see", "itemlist.get(position).getmType() ====>" + itemlist.get(position).getmType() + "and =="
                + position);
        // Dispatch goes by the item's type, not its position; only NET_CONF also uses the
        // position. A type with no case here falls to default, and the tap does nothing.
        switch (itemlist.get(position).getmType()) {
            case SWEEP: // 二维码
                startIntent(FoundNewActivity.this, MipcaActivityCapture.class);
                break;
            // Opens the lottery page in WebShowActivity with the uid appended as is and a fixed
            // title.
            case GAMA: {
                // 提供游戏活动
                String zhuanpan = "http://lottery.example/rotary/activity/stbzz2/grab?uid="
                        + LogicSetting.getUid();
                Intent resultIntent = new Intent(FoundNewActivity.this, WebShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("WEB_URL", zhuanpan);
                bundle.putString("WEB_TITLE", "在线抽奖");
                resultIntent.putExtras(bundle);
                startActivity(resultIntent);
                break;
            }
            // The shop address goes through the same UrlParameter.base64Encode step as the web
            // pane's page before WebShowActivity opens it.
            case SHOP: {
                /**
                 * 访问网页的url，需要经过处理
                 */
                String shopUrl = UrlParameter.base64Encode("http://shop.example/mobile/?ctr=auto&act=app_login&app=");
                Log.i("see", "地址是" + shopUrl);
                Intent resultIntent = new Intent(FoundNewActivity.this, WebShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("WEB_URL", shopUrl);
                bundle.putString("WEB_TITLE", getString(R.string.found_shop));
                resultIntent.putExtras(bundle);
                startActivity(resultIntent);
                break;
            }
            case SERVICEE: {
                // The service number comes from a string resource. A null number, or one shorter
                // than 8 characters, means no call; for example, "12345" is skipped. Any exception
                // from starting ACTION_CALL, such as a SecurityException when the call permission
                // is missing, goes to Exceptions.ignore, and the tap does nothing.
                String num = mContext.getString(R.string.config_servicePhone);
                if (num == null || num.length() < 8) {
                } else {
                    try {
                        Intent phoneintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
                        startActivity(phoneintent);
                    } catch (Exception e) {
                        Exceptions.ignore(e);
                    }
                }
                break;
            }
            case MAIN_WEB: {
                // Opens the address from the config_main_web resource unchanged, titled with the
                // found_main_web string.
                String mMainWeb = mContext.getString(R.string.config_main_web);
                /*
                 * 打开主页，查询配置选项即可
                 */
                Intent resultIntent = new Intent(FoundNewActivity.this, WebShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("WEB_URL", mMainWeb);
                bundle.putString("WEB_TITLE", getString(R.string.found_main_web));
                resultIntent.putExtras(bundle);
                startActivity(resultIntent);
                break;
            }
            case NET_CONF: {
                // Converts the grid position into an index into discoveryItems. Example: with the
                // shop entry on, six built-ins give DEFALT_CONF_NUM 6, so position 7 maps to index
                // 1; with the shop off, five built-ins map position 5 to index 0. Both fields come
                // from the same initlist run that built the adapter.
                confPos = position - DEFALT_CONF_NUM;
                String type = discoveryItems.get(confPos).getType();
                user = N2D_User.getFromDB();
                // Type "0" opens the value in WebShowActivity with the item's title, and "1" hands
                // it to any app that handles ACTION_VIEW. "2" dials it, using the same length rule
                // as the service number. Any other type does nothing.
                if (Strings.equals("0", type)) {
                    String url = getBookUri(discoveryItems.get(confPos).getVal());
                    // The joiner is "?" when the URL has no query yet and "&" otherwise. So "page"
                    // becomes "page?mobile=…" and "page?a=1" becomes "page?a=1&mobile=…", with tag
                    // and uid following mobile.
                    url = url + (url.contains("?") ? "&" : "?")
                            + "mobile=" + user.getPhone() + "&tag=" + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
                    String title = discoveryItems.get(confPos).getTitle();

                    Intent resultIntent = new Intent(FoundNewActivity.this, WebShowActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("WEB_URL", url);
                    bundle.putString("WEB_TITLE", title);
                    resultIntent.putExtras(bundle);
                    startActivity(resultIntent);
                } else if (Strings.equals("1", type)) {
                    String url = getBookUri(discoveryItems.get(confPos).getVal());
                    url = url + (url.contains("?") ? "&" : "?")
                            + "mobile=" + user.getPhone() + "&tag=" + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
                    Log.i("Session", "发现url = " + url);
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(it);
                } else if (Strings.equals("2", type)) {

                    String outCall = discoveryItems.get(confPos).getVal();
                    if (outCall == null || outCall.length() < 8) {
                    } else {
                        try {
                            Intent phoneintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + outCall));
                            startActivity(phoneintent);
                        } catch (Exception e) {
                            Exceptions.ignore(e);
                        }
                    }
                }
                break;
            }
            case CHRAGE:
                // 进入充值页面
                startIntent(FoundNewActivity.this, ChargeEntryActivity.class);
                break;
            case MSG:
                startIntent(FoundNewActivity.this, MessageActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 本地分享图书的链接
     */
    public static String getBookUri(String crude) {
        String tmp = crude;
        if (crude.startsWith("http://m.bookask.com/haohua.html")) {
            String userinfo = BookaskEncode.getenuserinfo(N2D_User.getFromDB().getPhone(), "");
            if (!crude.contains(userinfo)) {
                tmp = crude + (crude.contains("?") ? "&" : "?") + "key=" + userinfo;
            }
        }
        return tmp;
    }

    /**
     * Adds the built-in entries in a fixed order: the shop (only when config_found_shop_need reads
     * "true"), then messages, lottery, recharge, scan and service. It records their count in
     * DEFALT_CONF_NUM, then appends one NET_CONF entry per stored ConfDiscoveryItem with that
     * item's title and icon. The count must be taken before the configured entries are added,
     * because handlerOnItemClick subtracts it.
     */
    private void initlist() {
        itemlist = new ArrayList<FoundNewItem>();
        mChannel = EtBuildConfig.CHANNEL;

        needShop = getString(R.string.config_found_shop_need);
        /**
         * 是否需要福利商城
         */
        if (Strings.equals("true", needShop)) {
            itemlist.add(new FoundNewItem(getString(R.string.found_shop), R.drawable.found_score_shop_bg, SHOP, "", "",
                    ""));
        }

        itemlist.add(new FoundNewItem(getString(R.string.found_msg), R.drawable.found_msg_bg, MSG, "", "", ""));
        itemlist.add(new FoundNewItem("在线抽奖", R.drawable.found_sigin_bg, GAMA, "", "", ""));
        itemlist.add(new FoundNewItem("话费充值", R.drawable.found_shake_bg, CHRAGE, "", "", ""));
        itemlist.add(new FoundNewItem(getString(R.string.found_sweep), R.drawable.found_sweep_bg, SWEEP, "", "", ""));
        itemlist.add(new FoundNewItem(getString(R.string.found_service), R.drawable.found_service_bg, SERVICEE, "", "",
                ""));

        DEFALT_CONF_NUM = itemlist.size();
        // 以下是内嵌的，需要读取配置信息
        discoveryItems = new ArrayList<ConfDiscoveryItem>();
        // Replaces the empty list made just above. When the query returns null or no rows, only
        // the built-in entries are shown.
        discoveryItems = Et.DB.findAllByWhere(ConfDiscoveryItem.class, null);

        if (discoveryItems != null && discoveryItems.size() != 0) {
            for (int i = 0; i < discoveryItems.size(); i++) {
                itemlist.add(new FoundNewItem(getString(R.string.found_main_web), R.drawable.found_score_shop_bg,
                        NET_CONF, "true", discoveryItems.get(i).getTitle(), discoveryItems.get(i).getIcon()));
            }
        }

    }

    /**
     * 初始化轮播
     */
    private void initBannerNew() {

        // 先从数据库里查
        mFoundAds = Et.DB.findAllByWhere(ConfBannerFound.class, null);
        /*
         * mFoundAds.size() 如果是1表示只显示单图，不轮播
         */
        if (mFoundAds.size() == 1) {
            // 设置单图
            mSingleBanner.setVisibility(View.VISIBLE);
            mBanner.setVisibility(View.GONE);
            // The only row's redirect URL is kept in singlePageUrl, and its image is loaded by URL
            // through Glide rather than from the local file. The carousel pages are still built
            // below, even though the carousel is hidden.
            singlePageUrl = mFoundAds.get(0).getRedirectUrl();
            Glide.with(this).load(mFoundAds.get(0).getImgUrl()).into(mSingleBanner);
        } else {
            mSingleBanner.setVisibility(View.GONE);
            mBanner.setVisibility(View.VISIBLE);
        }
        mDownloader = ResourceDownloader.getInstance(mContext);
        // setPages takes the holder factory from onCreate and one Bitmap page per row, or three
        // default pages when no rows are stored.
        mBanner.setPages(mLocalImageHolder, createPages());
        // With rows stored, the page position indexes mFoundAds directly, because createPages made
        // one page per row in the same order. With no rows, every default page leads to
        // config_default_banner with mobile, tag and uid added.
        mBanner.setOnPageClickListener(new OnPageClickListener() {
            @Override
            public void onPageClick(int position) {
                N2D_User mUser = N2D_User.getFromDB();
                String url = mContext.getString(R.string.config_default_banner) + "&mobile=" + mUser.getPhone()
                        + "&tag=" + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
                if (mFoundAds.size() != 0) {
                    url = mFoundAds.get(position).getRedirectUrl();
                    url = url + (url.contains("?") ? "&" : "?") + "mobile=" + mUser.getPhone() + "&tag="
                            + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
                }
                Intent resultIntent = new Intent(mContext, WebShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("WEB_URL", url);
                resultIntent.putExtras(bundle);
                mContext.startActivity(resultIntent);
            }
        });
        mSingleBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same rule as a carousel page but is fixed to row 0, since the single
                // image only shows when there is exactly one row.
                N2D_User mUser = N2D_User.getFromDB();
                String url = mContext.getString(R.string.config_default_banner) + "&mobile=" + mUser.getPhone()
                        + "&tag=" + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
                if (mFoundAds.size() != 0) {
                    url = mFoundAds.get(0).getRedirectUrl();
                    url = url + (url.contains("?") ? "&" : "?") + "mobile=" + mUser.getPhone() + "&tag="
                            + EtBuildConfig.CHANNEL + "&uid=" + LogicSetting.getUid();
                }
                Intent resultIntent = new Intent(mContext, WebShowActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("WEB_URL", url);
                resultIntent.putExtras(bundle);
                mContext.startActivity(resultIntent);
            }
        });
    }

    /**
     * Decodes each row's local file with 700 and 500 as size arguments. When that gives null, a
     * bundled default takes the page, and the row's image URL, if not empty, is queued for
     * download under the name "found" plus the row index. Example: with five rows, row 4 falls
     * back to 4 % 3 = 1, which is banner_default2. With no rows, the three defaults are used in
     * order.
     */
    private ArrayList<Bitmap> createPages() {
        ArrayList<Bitmap> pages = new ArrayList<Bitmap>();
        int[] local_res = new int[] { R.drawable.banner_default1,
                R.drawable.banner_default2, R.drawable.banner_default3 };
        if (mFoundAds.size() != 0) {
            int index = 0;
            for (ConfBannerFound foundAd : mFoundAds) {
                Bitmap bmp = BitmapUtil.decodeBitmapFromFile(foundAd.getLocalPath(), 700, 500);
                if (bmp == null) {
                    String url = foundAd.getImgUrl();
                    if (Strings.notEmpty(url)) {
                        // MyDownloadListener acts only on URLs listed here. A URL used by two rows
                        // is listed twice, and each successful decode removes one entry.
                        mNullAds.add(url);
                        mDUrl = url;
                        // The name carries the page index, which onComplete reads back from its
                        // digits to know which page to replace.
                        mDName = "found" + index;
                        postDownload(url, mDName);
                    }
                    int resId = local_res[index % local_res.length];
                    bmp = BitmapUtil.decodeBitmapFromResource(getResources(), resId, 700, 500);
                }
                pages.add(bmp);
                index++;
            }
            // The null check stops a later createPages call, such as the one from refreshBanner,
            // from adding a second listener.
            if (mNullAds.size() != 0 && mDownloadListener == null) {
                mDownloadListener = new MyDownloadListener();
                mDownloader.addOnDownloadListener(mDownloadListener);
            }
        } else {
            for (int resId : local_res) {
                Bitmap bmp = BitmapUtil.decodeBitmapFromResource(getResources(), resId, 700, 500);
                pages.add(bmp);
            }
        }
        return pages;
    }

    /**
     * Builds the same pages as createPages and records missing URLs in mNullAds, mDUrl and mDName.
     * Unlike createPages, it queues no downloads and registers no listener.
     */
    private ArrayList<Bitmap> createPages2() {

        ArrayList<Bitmap> pages = new ArrayList<Bitmap>();
        int[] local_res = new int[] { R.drawable.banner_default1,
                R.drawable.banner_default2, R.drawable.banner_default3 };
        if (mFoundAds.size() != 0) {
            int index = 0;
            for (ConfBannerFound foundAd : mFoundAds) {
                Bitmap bmp = BitmapUtil.decodeBitmapFromFile(foundAd.getLocalPath(), 700, 500);
                if (bmp == null) {
                    String url = foundAd.getImgUrl();
                    if (Strings.notEmpty(url)) {
                        mNullAds.add(url);
                        mDUrl = url;
                        mDName = "found" + index;
                    }
                    int resId = local_res[index % local_res.length];
                    bmp = BitmapUtil.decodeBitmapFromResource(getResources(), resId, 700, 500);
                }
                pages.add(bmp);
                index++;
            }
        } else {
            for (int resId : local_res) {
                Bitmap bmp = BitmapUtil.decodeBitmapFromResource(getResources(), resId, 700, 500);
                pages.add(bmp);
            }
        }
        return pages;
    }

    /**
     * 消息入口的触摸效果处理
     */
    void answerNumItemInit() {
        // Gives touch feedback for the message entry. DOWN shows the pressed image and colors, and
        // UP restores them and opens MessageActivity. MOVE changes nothing. Any other action, such
        // as CANCEL, restores the look without opening anything.
        LinearLayout callNumLy = (LinearLayout) findViewById(R.id.found_subscription_message_layout);
        final ImageView callNumImage = (ImageView) findViewById(R.id.found_subscription_message_image);
        final TextView callNumText = (TextView) findViewById(R.id.found_subscription_message_item);
        callNumLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean retValue = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Returning true on DOWN is what keeps the later MOVE and UP events of the
                    // same gesture coming to this listener.
                    retValue = true;
                    setBackgroundResource(callNumImage, R.drawable.setting_reading_click);
                    setBackgroundResource(callNumLy, R.color.support_card_extend_bk_click);
                    callNumText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    retValue = true;
                    setBackgroundResource(callNumImage, R.drawable.setting_reading);
                    setBackgroundResource(callNumLy, R.color.support_card_extend_bk);
                    callNumText.setTextColor(getResources().getColor(R.color.black));
                    startIntent(FoundNewActivity.this, MessageActivity.class);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                } else {
                    setBackgroundResource(callNumImage, R.drawable.setting_reading);
                    setBackgroundResource(callNumLy, R.color.support_card_extend_bk);
                    callNumText.setTextColor(getResources().getColor(R.color.black));
                }
                return retValue;
            }
        });
    }

    void answerNumItemInit2() {
        // Uses the same pattern as answerNumItemInit, with the scan images; UP opens the scanner.
        LinearLayout callNumLy = (LinearLayout) findViewById(R.id.found_sweep_layout);
        final ImageView callNumImage = (ImageView) findViewById(R.id.found_sweep_image);
        final TextView callNumText = (TextView) findViewById(R.id.found_sweep_item);
        callNumLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean retValue = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    retValue = true;
                    setBackgroundResource(callNumImage, R.drawable.setting_sweep_click);
                    setBackgroundResource(callNumLy, R.color.support_card_extend_bk_click);
                    callNumText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    retValue = true;
                    setBackgroundResource(callNumImage, R.drawable.setting_sweep);
                    setBackgroundResource(callNumLy, R.color.support_card_extend_bk);
                    callNumText.setTextColor(getResources().getColor(R.color.black));
                    // 二维码扫描
                    startIntent(FoundNewActivity.this, MipcaActivityCapture.class);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                } else {
                    setBackgroundResource(callNumImage, R.drawable.setting_sweep);
                    setBackgroundResource(callNumLy, R.color.support_card_extend_bk);
                    callNumText.setTextColor(getResources().getColor(R.color.black));
                }
                return retValue;
            }
        });
    }

    void answerNumItemInit3() {
        // Uses the same pattern again for the shake entry, but UP only restores the look and opens
        // nothing.
        LinearLayout callNumLy = (LinearLayout) findViewById(R.id.found_shake_layout);
        final ImageView callNumImage = (ImageView) findViewById(R.id.found_shake_image);
        final TextView callNumText = (TextView) findViewById(R.id.found_shake_item);
        callNumLy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean retValue = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    retValue = true;
                    setBackgroundResource(callNumImage, R.drawable.setting_shake_click);
                    setBackgroundResource(callNumLy, R.color.support_card_extend_bk_click);
                    callNumText.setTextColor(getResources().getColor(R.color.white));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    retValue = true;
                    setBackgroundResource(callNumImage, R.drawable.setting_shake);
                    setBackgroundResource(callNumLy, R.color.support_card_extend_bk);
                    callNumText.setTextColor(getResources().getColor(R.color.black));
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                } else {
                    setBackgroundResource(callNumImage, R.drawable.setting_shake);
                    setBackgroundResource(callNumLy, R.color.support_card_extend_bk);
                    callNumText.setTextColor(getResources().getColor(R.color.black));
                }
                return retValue;
            }
        });
    }

    /**
     * 以请求码启动目标界面
     */
    void startIntent(Context ctx, Class<?> obj) {
        // Every target, not only the scanner, is started for a result with SCANNIN_GREQUEST_CODE;
        // ctx serves only as the Intent's context.
        Intent intent = new Intent(ctx, obj);
        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }

    void setBackgroundResource(View v, int id) {
        v.setBackgroundResource(id);
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int onKeyCode, KeyEvent onKeyEvent) {
        // Only a first back press (repeat count 0) is consumed here. Held-down repeats and all
        // other keys go to the superclass.
        boolean retValue = true;
        if ((onKeyCode == KeyEvent.KEYCODE_BACK) && (onKeyEvent != null) && (onKeyEvent.getRepeatCount() == 0)) {
            // For the one package name given here, the app closes on the first press; any other
            // package needs the double press in exitByToast.
            if (!exitByPackName("net.ot24.et.international")) {
                exitByToast();
            }
        } else {
            retValue = super.onKeyDown(onKeyCode, onKeyEvent);
        }
        return retValue;
    }

    private boolean exitByPackName(String packName) {
        boolean retValue = false;
        String currentPackName = getApplication().getPackageName();
        // On a match, the activity finishes and its own process is killed, so nothing after this
        // runs in the process.
        if (currentPackName.equals(packName)) {
            retValue = true;
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return retValue;
    }

    private void exitByToast() {
        // A press more than TOASTLONG after the last recorded press shows the hint and records its
        // time; a press within that window exits. Example: a press at time t shows the hint, and a
        // press at t+2000 exits, while a press at t+3000 would show the hint again and restart the
        // window. backKeytime starts at 0, so the first press always shows the hint.
        if ((System.currentTimeMillis() - backKeytime) > TOASTLONG) {
            if (!(isFinishing())) {
                /**
                 * 再按一次返回键，退出程序
                 */
                Toast.makeText(this, R.string.common_exit_tip, Toast.LENGTH_SHORT).show();
                backKeytime = System.currentTimeMillis();
            }
        } else {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    long backKeytime = 0;
    final long TOASTLONG = 2500;

    @Override
    public void onOnClickItem(int position) {
    }

    @Override
    public void onLongClickItem(int position) {
    }

    /**
     * 下载
     */
    public Handler mDownloadHandler = new Handler();
    /**
     * This shared runnable reads mDUrl and mDName when it runs, not when it is posted, so it
     * downloads whichever pair was stored last before it runs.
     */
    private Runnable mDownloadRunable = new Runnable() {
        @Override
        public void run() {
            mDownloader.download(mDUrl, mDName);
        }
    };

    /**
     * Unlike mDownloadRunable, this runnable captures url and name, so each call downloads its own
     * pair. The handler was created with the no-argument constructor during field setup, so with
     * downloadDuration 0 the post runs on the next turn of the thread that built the activity.
     */
    private void postDownload(final String url, final String name) {
        mDownloadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDownloader.download(url, name);
            }
        }, downloadDuration);
    }
    /**
     * URLs whose local image failed to decode and whose download is still wanted; an entry leaves
     * only when its downloaded file decodes.
     */
    private List<String> mNullAds = new ArrayList<String>();
    private int downloadDuration = 0;
    /** The delay in ms before a failed banner picture is asked for again. */
    private int retryDuration = 10 * 1000;
    /**
     * The URL and name that the shared mDownloadRunable downloads, set by createPages and by each
     * retry.
     */
    String mDUrl = "";
    String mDName = "";
    String mUid;

    /**
     * Ignores downloads whose URL is not in mNullAds. A failure, or a finished file that still
     * does not decode, schedules another attempt after retryDuration. A URL therefore keeps being
     * retried every 10 seconds for as long as it stays in mNullAds.
     */
    private class MyDownloadListener implements ResourceDownloader.OnDownloadListener {
        @Override
        public void onFailed(String url, String name) {
            if (mNullAds.contains(url)) {
                mDUrl = url;
                mDName = name;
                mDownloadHandler.postDelayed(mDownloadRunable, retryDuration);
            }
        }

        @Override
        public void onComplete(String url, String name, String path) {
            if (mNullAds.contains(url)) {
                Bitmap bmp = BitmapUtil.decodeBitmapFromFile(path, 700, 500);
                if (bmp == null) {
                    mDUrl = url;
                    mDName = name;
                    mDownloadHandler.postDelayed(mDownloadRunable, retryDuration);
                } else {
                    // The page index comes from the name's digits: "found2" strips to "2", so page
                    // 2 is replaced and its URL is no longer tracked.
                    int pos = Integer.parseInt(name.replaceAll("[\\D]", ""));
                    mBanner.updatePage(pos, bmp);
                    mNullAds.remove(url);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
    }
}
