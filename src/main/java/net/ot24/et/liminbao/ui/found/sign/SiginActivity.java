/*
 * Shows six face-down prize cells for one sign-in day, with a web page of sign-in instructions
 * below them. onCreate builds the placeholder grid, reads the day from the "extendval" extra and
 * schedules the web page. Tapping a cell while canSign is "true" starts AttendanceSiginTask for
 * that day and records the cell's type in mSignPosition. On success the grid is rebuilt with the
 * won prize in that cell and the other prizes around it, the tip bar appears and result code 2 is
 * set for the caller. The web view loads either a URL or inline HTML, then reloads itself once
 * after its first complete load.
 */
package net.ot24.et.liminbao.ui.found.sign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.adapter.SiginAdapter;
import net.ot24.et.liminbao.ui.view.NoScrollGridView;
import net.ot24.n2d.lib.util.EJump;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.logic.entity.SiginItem;
import net.ot24.et.logic.task.AttendanceSiginTask;
import net.ot24.et.logic.task.LotteryInfoTask;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtJump;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.IOUtils;
import net.ot24.util.Strings;

import org.json.JSONArray;
import org.json.JSONException;

public class SiginActivity extends BaseActivity {

    private NoScrollGridView mSignGridView = null;
    /**
     * Six placeholder cells shown before the draw; the grid's click position indexes this list.
     */
    private List<SiginItem> itemlist;
    /**
     * Revealed cells built by initResultlist, which gives them to a new adapter instead of
     * changing itemlist.
     */
    private List<SiginItem> siginResultlist;
    LinearLayout sigin_tip_ly;
    TextView sigin_tip_text;
    /**
     * Sign-in day passed in by the caller under "extendval" and handed to AttendanceSiginTask.
     */
    String signDay;
    /**
     * Draw gate: cells react only while this equals "true"; onSuccess stores another value, so one
     * successful draw locks the grid.
     */
    String canSign = "true";
    /**
     * Type of the tapped cell, -1 until a tap; initResultlist puts the won prize at this index.
     */
    int mSignPosition = -1;
    LotteryInfoTask mLotteryInfoTask = null;
    AttendanceSiginTask mAttendanceSiginTask = null;
    /**
     * Counts self-triggered reloads of the instruction page; onProgressChanged reloads only while
     * it is below 1, and showWebView sets it back to 0 when the first-view flag is set.
     */
    int times = 0;
    //顶栏样式
    LinearLayout mBackLy;  //左边返回键
    Button mBackBtn;       //左边返回键
    TextView title;        //标题
    LinearLayout mRightLyt; //右侧布局
    Button mRightBtn;      //右侧按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sigin);
        mSignGridView = (NoScrollGridView) findViewById(R.id.sigin_gridView);
        sigin_tip_ly = (LinearLayout) findViewById(R.id.sigin_tip_ly);
        sigin_tip_text = (TextView) findViewById(R.id.sigin_tip_text);
        //拼装布局页面
        mBackLy = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        mBackBtn = (Button) findViewById(R.id.view_title_back);
        title = (TextView) findViewById(R.id.view_title);
        mRightLyt = (LinearLayout) findViewById(R.id.view_title_right_lyt);
        mRightBtn = (Button) findViewById(R.id.view_title_right);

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
        //提示栏隐藏
        sigin_tip_ly.setVisibility(View.GONE);
        //gridView点击
        initlist();

        //获取链接传递过来的参数
        signDay = getIntent().getStringExtra("extendval");

        // The instruction page depends only on LogicSetting, so it is scheduled after the grid and
        // signDay are in place.
        showPrivilegeInfo();

    }

    //handler模块
    private void handlerOnItemClick(int position) {
        itemlist.get(position).getmType();
        // Taps made after a successful draw, or while canSign holds anything but "true", are
        // ignored.
        if (Strings.equals("true", canSign)) {
            startSiginTask();
            mSignPosition = itemlist.get(position).getmType();
        }
    }


    private void startSiginTask() {
        Log.i("see", "signDay  is " + signDay);
        // Runs the draw for signDay, passing the true flag through unchanged. Only success changes
        // the screen; errors and cancellation leave the grid and canSign as they were, so the user
        // can tap again.
        mAttendanceSiginTask = (AttendanceSiginTask) new AttendanceSiginTask(mContext,signDay,true).execute(new AttendanceSiginTask.NetListener(){

            @Override
            public void onSuccess(String mHit, JSONArray mPrizeArray) {
                // Any value other than "true" closes the gate checked in handlerOnItemClick.
                canSign = "fasle";
                try {
                    // A JSONException from a short prize array is only printed; the grid then
                    // keeps its placeholders, and result 2 is still set below.
                    initResultlist(mHit, mPrizeArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Result code 2 tells the calling screen that a draw succeeded.
                setResult(2);
            }

            @Override
            public void onError(String code, String title, String msg) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    //外部活动，回调通知主活动
    void startIntent(Context fromCtx, Class<?> toCtx) {
        Intent intent = new Intent(fromCtx, toCtx);
        startActivityForResult(intent, 1);
    }


    /**
     * Fills the grid with six identical face-down cells, each given its index 0 to 5 as the last
     * constructor argument, and routes taps to handlerOnItemClick.
     */
    private void initlist() {
        itemlist = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            itemlist.add(new SiginItem(R.drawable.sign_sigin_prize_bg, "", R.drawable.sign_sigin_prize_what, i));
        }
        SiginAdapter adapter = new SiginAdapter(mContext, itemlist);
        mSignGridView.setAdapter(adapter);
        mSignGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                handlerOnItemClick(position);

            }
        });
    }

    /**
     * Builds the six revealed cells. The cell at mSignPosition gets the hit background, mHit and
     * the win icon; every other cell gets an entry from mPrizeArray and the miss icon. Cells
     * before the hit read the same index and cells after it read index minus 1, so the array skips
     * the hit slot. Example with mSignPosition 2: cells 0 and 1 read entries 0 and 1, cell 2 shows
     * mHit, and cells 3, 4 and 5 read entries 2, 3 and 4. This needs mSignPosition in 0 to 5 and
     * at least five array entries; otherwise getString throws JSONException.
     */
    private void initResultlist(String mHit, JSONArray mPrizeArray) throws JSONException {
        siginResultlist = new ArrayList<>();

        for (int i = 0; i < 6; i++) {
            if (mSignPosition == i) {
                siginResultlist.add(new SiginItem(R.drawable.sign_sigin_prize_hit_bg, mHit, R.drawable.sign_sigin_prize_ohyeah, i));
                Log.i("see", "mHit" + mHit);
            } else if (i < mSignPosition) {
                siginResultlist.add(new SiginItem(R.drawable.sign_sigin_prize_nohit_bg, mPrizeArray.getString(i), R.drawable.sign_sigin_prize_ohno, i));
                Log.i("see", "mPrizeArray.getString(i)" + mPrizeArray.getString(i));
            } else if (i > mSignPosition) {
                int j = i - 1;
                siginResultlist.add(new SiginItem(R.drawable.sign_sigin_prize_nohit_bg, mPrizeArray.getString(j), R.drawable.sign_sigin_prize_ohno, i));
                Log.i("see", "mPrizeArray.getString(j)" + mPrizeArray.getString(j));
            }
        }
        // A new adapter replaces the placeholder one, so itemlist keeps its face-down cells.
        SiginAdapter adapter = new SiginAdapter(mContext, siginResultlist);
        mSignGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        sigin_tip_ly.setVisibility(View.VISIBLE);
        // The tip reads "Congratulations, you got" followed by mHit.
        sigin_tip_text.setText("恭喜你，获得" + mHit);
    }


    @Override
    protected void onResume() {
        super.onResume();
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


    /**
     * Instruction content last read from LogicSetting; the delayed Runnable reads this field when
     * it runs, not when it is posted.
     */
    String url = "";

    //加载签到说明页面
    void showPrivilegeInfo() {
        url = LogicSetting.getSignConstruction();
        Log.i("see", "签到地方的网址是" + url);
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
                // A tapped link is tried in order: EtJump, then EJump, then an ACTION_VIEW intent
                // for any app. A failure of the last step, such as no app handling the URI, is
                // ignored.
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
                // Returning true stops the web view from navigating to the tapped link itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                D.i("errorCode,description,failingUrl", new Object[]{errorCode, description, failingUrl});
                // Any load error replaces the page with the bundled error page from assets.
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
            // Line breaks and tabs are stripped only after the check, so a URL split across lines
            // is joined back together.
            msgCopy = msgCopy.replace("\n", "");
            msgCopy = msgCopy.replace("\t", "");
            msgCopy = msgCopy.replace("\r", "");
            url = msgCopy.substring(msgCopy.indexOf("<p>") + 3, msgCopy.indexOf("</p>"));
        }
        // Only absolute http or https URLs load as pages. Anything else is rendered as UTF-8 HTML
        // with the asset folder as base, so relative references resolve to bundled files.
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
                // On a complete load the first-view flag is cleared, then the page is reloaded
                // once through showPrivilegeInfo, under the cached mode with images. times stops
                // any further reloads. Example with the flag set: load 1 runs uncached, times goes
                // from 0 to 1, load 2 runs cached, and there is no third load.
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

    /**
     * Both helpers look the views up by id on each call, so they work before showWebView has run.
     */
    void setProgressBarVisibility(int visibility) {
        ((ProgressBar) findViewById(R.id.sign_query_progressBar)).setVisibility(visibility);
    }

    void setWebViewVisibility(int visibility) {
        ((WebView) findViewById(R.id.sign_query_web)).setVisibility(visibility);
    }

    public static void main(String[] args) {

    }
}
