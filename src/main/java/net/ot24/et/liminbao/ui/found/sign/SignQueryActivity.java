/*
 * Shows the sign-in calendar screen: a header image, today's sign-in button, consecutive and total
 * day counts, a winners link, a calendar grid and the same instruction web view as the draw
 * screen. Most of it is built from local data, meaning Et.DB rows and LogicSetting values.
 * AttendanceQueryTask refreshes that data from the network on creation and after a return from
 * recharge, and on success rebuilds the grid, counts and web view. checkSign records which child
 * screen was opened ("1" recharge, "2" draw), so onResume knows whether to rebuild from local data
 * or query again, then resets it to "0".
 */
package net.ot24.et.liminbao.ui.found.sign;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.Et;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.adapter.SiginQueryAdapter;
import net.ot24.n2d.lib.ui.base.WebActivity;
import net.ot24.n2d.lib.ui.recharge.ChargeEntryActivity;
import net.ot24.et.liminbao.ui.view.NoScrollGridView;
import net.ot24.n2d.lib.util.EJump;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.SignData;
import net.ot24.et.logic.entity.SignHead;
import net.ot24.et.logic.task.AttendanceQueryTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtJump;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.IOUtils;
import net.ot24.util.Strings;

/**
 * Also serves as the calendar adapter's onItem callback, which receives a tapped cell's type and
 * day.
 */
public class SignQueryActivity extends BaseActivity implements SiginQueryAdapter.onItem {

    //显示签到地图示意图的gridView
    private NoScrollGridView mSignQueryGridView = null;
    //显示签到,补签字体按钮
    private TextView sign_query_sigin_btn;
    //显示签到次数
    private TextView mSignDays;
    //显示中奖名单
    private TextView mSignKeep;
    //显示顶部活动图片
    private SmartImageView mHeadView;

    //签到界面整个scrollview
    private ScrollView sign_scroll;

    /**
     * "0" means nothing pending, "1" means the recharge screen was opened and "2" means the draw
     * screen was opened; onResume reads it and resets it.
     */
    String checkSign = "0";

    //签到查询任务
    AttendanceQueryTask mAttendanceQueryTask = null;

    /**
     * Counts self-triggered reloads of the instruction page, as on the draw screen;
     * onProgressChanged reloads only while it is below 1.
     */
    int times = 0;

    private Button sign_back;

    //顶栏样式
    LinearLayout mBackLy;  //左边返回键
    Button mBackBtn;       //左边返回键
    TextView title;        //标题
    LinearLayout mRightLyt; //右侧布局
    Button mRightBtn;      //右侧按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_query);
        mSignQueryGridView = (NoScrollGridView) findViewById(R.id.sign_query_gridView);
        mSignDays = (TextView) findViewById(R.id.sign_query_sign_days);
        mSignKeep = (TextView) findViewById(R.id.sign_query_sign_gift);
        mHeadView = (SmartImageView) findViewById(R.id.sign_query_sign_head);
        sign_query_sigin_btn = (TextView) findViewById(R.id.sign_query_sigin_btn);
        //拼装布局页面
        mBackLy = (LinearLayout)findViewById(R.id.view_title_back_lyt);
        mBackBtn = (Button)findViewById(R.id.view_title_back);
        title = (TextView)findViewById(R.id.view_title);
        mRightLyt = (LinearLayout)findViewById(R.id.view_title_right_lyt);
        mRightBtn = (Button)findViewById(R.id.view_title_right);

        //按钮显示标题
        title.setText("活动详情");

        //点击左侧部分
        mBackLy.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //点击左侧按钮
        mBackBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //服务暂隐藏
        mRightLyt.setVisibility(View.INVISIBLE);
        //初始化签到主界面
        sign_scroll = (ScrollView) findViewById(R.id.sign_scroll);
        // The grid and counts are first built from stored data, so the screen is filled before the
        // network query below finishes.
        initlist();
        initCount();
        sign_scroll.scrollTo(0, 0);

        startRefresh();


    }

    //初始化界面
    private void initCount() {
        //显示顶部活动图片
        List<SignHead> SignList = new ArrayList<SignHead>();
        // Only the first SignHead row is used; with no rows the header image keeps its layout
        // default and has no click action.
        SignList = Et.DB.findAllByWhere(SignHead.class, null);
        if (SignList != null && ! SignList.isEmpty()) {
            Glide.with(mContext).load(SignList.get(0).getSignImg()).into(mHeadView);
            // The URL is captured once, and a tap opens it in WebActivity titled "活动详情".
            final String url = SignList.get(0).getSignUrl();
            mHeadView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "活动详情");
                    startActivity(intent);
                }
            });
        }

        //显示今日签到
        List<SignData> TodayList = new ArrayList<SignData>();
        String today = LogicSetting.getSignTodayTime(); //签到当天的时间

        // LIKE with no wildcard added matches rows whose signDay equals the stored today value;
        // only the first match is used.
        TodayList = Et.DB.findAllByWhere(SignData.class, "signDay  like '" + today + "'");
        if (TodayList != null && ! TodayList.isEmpty()) {
            sign_query_sigin_btn.setVisibility(View.VISIBLE);
            final String mType = TodayList.get(0).getSignType();
            final String mDay = TodayList.get(0).getSignDay();
            // Type "1" means already signed: only the label and background change and no listener
            // is added. Type "2" makes the button clickable to sign. Any other type, or no row for
            // today, hides the button but keeps its space.
            if (Strings.equals("1", mType)) {
                sign_query_sigin_btn.setText("已签到");
                sign_query_sigin_btn.setBackgroundResource(R.drawable.sign_signed_btn_bg);
            } else if (Strings.equals("2", mType)) {
                sign_query_sigin_btn.setText("签到");
                sign_query_sigin_btn.setBackgroundResource(R.drawable.sign_sigin_btn_bg);

                sign_query_sigin_btn.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener checks the label because initCount runs again on every
                        // refresh. If today's type later becomes "1", the label changes while this
                        // listener stays attached, so taps then do nothing.
                        if (Strings.equals("签到", sign_query_sigin_btn.getText().toString())) {
                            Intent intent = new Intent(mContext, SiginActivity.class);
                            intent.putExtra("extendval", mDay);
                            // Marking checkSign "2" makes onResume rebuild the screen from local
                            // data once the draw screen closes.
                            startActivityForResult(intent, 2);
                            checkSign = "2";
                        }
                    }
                });
            } else {
                sign_query_sigin_btn.setVisibility(View.INVISIBLE);
            }
        } else {
            sign_query_sigin_btn.setVisibility(View.INVISIBLE);
        }

        //显示签到天数
        mSignDays.setText("连续签到" + LogicSetting.getSignKeepDays() + "天/累积签到" + LogicSetting.getSignAllDays() + "天");
        //显示中奖名单
        if (Strings.notEmpty(LogicSetting.getSignWinners())) {
            mSignKeep.setVisibility(View.VISIBLE);
            mSignKeep.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", LogicSetting.getSignWinners());
                    intent.putExtra("title", "中奖名单");
                    startActivity(intent);
                }
            });
        } else {
            mSignKeep.setText("当前活动为第一期。");
        }
    }

    //显示日历
    private void initlist() {
        // A fresh adapter is built from this activity on every refresh, so the calendar always
        // reflects the latest stored data.
        SiginQueryAdapter adapter = new SiginQueryAdapter(SignQueryActivity.this);
        mSignQueryGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the draw screen: rebuild the grid, counts and instruction page from stored
        // data only, without a network query.
        if (Strings.equals("2", checkSign)) {
            initlist();
            initCount();
            showPrivilegeInfo();
            sign_scroll.scrollTo(0, 0);
            checkSign = "0";

        }
        // Back from the recharge screen: run the network query, which rebuilds everything on
        // success.
        if (Strings.equals("1", checkSign)) {
            startRefresh();
            checkSign = "0";
        }

        // The scroll position is reset on every resume, including the first one after onCreate,
        // when checkSign is still "0".
        sign_scroll.scrollTo(0, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result codes are not read here; the checkSign value set before launching a child screen
        // decides the refresh in onResume instead.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startRefresh() {
        // On success the grid, counts and instruction page are rebuilt and the view scrolls to the
        // top. Errors and cancellation are ignored, so the screen keeps showing the stored data.
        mAttendanceQueryTask = (AttendanceQueryTask) new AttendanceQueryTask(SignQueryActivity.this,true).execute(new AttendanceQueryTask.NetListener() {
            @Override
            public void onSuccess(boolean Isrefresh) {
                initlist();
                initCount();
                showPrivilegeInfo();
                sign_scroll.scrollTo(0, 0);
            }

            @Override
            public void onError(String code, String title, String msg) {

            }

            @Override
            public void onCancelled() {

            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onOnClickItem(String type, String day) {
        if (Strings.equals("0", type)) {
            Intent intent = new Intent(this, ChargeEntryActivity.class);
            intent.putExtra("charge_type", 3);
            intent.putExtra("charge_title", getString(R.string.charge_sqt_card));
            intent.putExtra("charge_infor", getString(R.string.charge_sqt_info));
            intent.putExtra("extendkey", "attendance");
            intent.putExtra("extendval", day);
            startActivityForResult(intent, 333);
            // Result 1 is set for this screen's own caller as soon as recharge opens, whether or
            // not the recharge completes.
            setResult(1);
            checkSign = "1";
        } else if (Strings.equals("2", type)) {
            Intent intent = new Intent(mContext, SiginActivity.class);
            intent.putExtra("extendval", day);
            startActivityForResult(intent, 2);
            checkSign = "2";
        }
    }

    /**
     * Instruction content shared with the delayed Runnable, which reads it when it runs.
     */
    String url = "";

    /**
     * Same flow as on the draw screen: empty content hides the progress bar and web view, and the
     * load is posted 20 ms later either way. This runs after every successful query and every
     * return from a draw. times is reset only while the first-view flag is set, so once it reaches
     * 1 later calls no longer trigger the extra reload.
     */
    void showPrivilegeInfo() {
        url = LogicSetting.getSignConstruction();
        Log.i("see", "签到地方的网址是" +url);
        if (Strings.isEmpty(url)) {
            setProgressBarVisibility(View.GONE);
            setWebViewVisibility(View.GONE);
        } else {
            url = IOUtils.toUnixString(url);
        }
        mHandler.postDelayed(new Runnable() {
            public void run() {
                showWebView(url, false);
            }
        }, 20);
    }


    @SuppressLint("SetJavaScriptEnabled")
    void showWebView(String url, boolean isErroePage) {
        final WebView webView = (WebView) findViewById(R.id.sign_query_web);
        //警告支持js,有风险
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A tapped link goes to EtJump first, then EJump, then any app through
                // ACTION_VIEW; a failure of that last step is ignored, and returning true keeps
                // the web view on its current page.
                if (!EtJump.startActivity(mContext, url)) {
                    if (!EJump.jump(url, mContext)) {
                        try {
                            Intent viewWebIntent = new Intent(Intent.ACTION_VIEW);
                            Uri uri = Uri.parse(url);
                            viewWebIntent.setData(uri);
                            startActivity(viewWebIntent);
                        } catch (Exception e) {
                            Exceptions.ignore(e);
                        }
                    }
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                D.i("errorCode,description,failingUrl", new Object[]{errorCode, description, failingUrl});
                // Any load error shows the bundled error page from assets in place of the content.
                view.loadUrl("file:///android_asset/err_index.html");
            }
        });
        Boolean newPrefView = LogicSetting.isNewPrefView();
        //如果没有首次打开页面，语气有网络请求
        if (!newPrefView) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webView.getSettings().setBlockNetworkImage(false);
        } else {
            times = 0;
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setBlockNetworkImage(true);
        }

        //内容只含一个<p>段落时，取出其中的文本作为地址
        String msgCopy = url.trim();
        boolean isNet = msgCopy.startsWith("<p>") && msgCopy.endsWith("</p>") && ((msgCopy.length() - msgCopy.replace("<p>", "").length()) / 3) == 1;

        if (isNet) {
            msgCopy = msgCopy.replace("\n", "");
            msgCopy = msgCopy.replace("\t", "");
            msgCopy = msgCopy.replace("\r", "");
            url = msgCopy.substring(msgCopy.indexOf("<p>") + 3, msgCopy.indexOf("</p>"));
        }
        // Only http or https URLs are fetched; other content is rendered as UTF-8 HTML with assets
        // as the base.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url);
            webView.removeCallbacks(null);
        } else {
            webView.loadDataWithBaseURL("file:///android_asset/", url, "text/html", "utf-8", null);
            webView.removeCallbacks(null);
        }

        webView.setFocusable(false);

        ((ProgressBar) findViewById(R.id.sign_query_progressBar)).setMax(100);
        webView.clearFocus();

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                ((ProgressBar) findViewById(R.id.sign_query_progressBar)).setProgress(progress);
                // A complete load clears the first-view flag and triggers one reload, which then
                // runs under the cached mode with images; times blocks further reloads before the
                // progress bar is hidden and the page is shown.
                if (progress == 100) {
                    if (isErroePage == false) {
                        LogicSetting.setNewPrefView(false);
                    }
                    if (times < 1) {
                        times++;
                        showPrivilegeInfo();
                    }
                    setProgressBarVisibility(View.GONE);
                    setWebViewVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, progress);
            }
        });

    }

    void setProgressBarVisibility(int visibility) {
        ((ProgressBar) findViewById(R.id.sign_query_progressBar)).setVisibility(visibility);
    }

    void setWebViewVisibility(int visibility) {
        ((WebView) findViewById(R.id.sign_query_web)).setVisibility(visibility);
    }

    public static void main(String[] args) {

    }
}
