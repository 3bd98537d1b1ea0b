/*
 * A post-call feedback screen that shows the call's duration and cost and lets the user rate the
 * call or dismiss the screen. onCreate binds the views, reads the two strings from the launching
 * intent, chooses which close-button row to show, fills in the labels, and then logs an open
 * event. The three rating rows each log an event, pass a quality value to CallInfoUtil.userCleck
 * and end through choosed. The close buttons and Back each log an event and finish; the long-close
 * button also stores a setting first.
 */
package net.ot24.et.liminbao.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.call.CallInfoUtil;
import net.ot24.et.liminbao.R;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;

public class CallFeekback extends BaseActivity {
    public static final String USE_TIME = "0";
    public static final String USE_MONEY = "0";
    Button mCloseBtn;
    Button mCloseOnceBtn;
    Button mCloseLongBtn;
    LinearLayout mCloseOnceLy;
    LinearLayout mCloseLongLy;
    LinearLayout goodChoiceLy;
    LinearLayout normalChoiceLy;
    LinearLayout badChoiceLy;
    TextView useTimeInfo;
    TextView useMoneyInfo;
    String useTime;
    String useMoney;
    /**
     * Holds the value from LogicSetting.getCallFeekback(); it is used only to pick which
     * close-button row is visible.
     */
    int showType;

    public void initUi() {
        mCloseBtn = (Button) findViewById(R.id.call_feedback_close_btn);
        mCloseOnceBtn = (Button) findViewById(R.id.call_feedback_two_btn1);
        mCloseLongBtn = (Button) findViewById(R.id.call_feedback_two_btn2);
        mCloseOnceLy = (LinearLayout) findViewById(R.id.call_feedback_one_btn_ly);
        mCloseLongLy = (LinearLayout) findViewById(R.id.call_feedback_two_btn_ly);
        goodChoiceLy = (LinearLayout) findViewById(R.id.call_feedback_good_layout);
        normalChoiceLy = (LinearLayout) findViewById(R.id.call_feedback_normal_layout);
        badChoiceLy = (LinearLayout) findViewById(R.id.call_feedback_bad_layout);

        useTimeInfo = (TextView) findViewById(R.id.call_feedback_time_text);

        useMoneyInfo = (TextView) findViewById(R.id.call_feedback_pay_text);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // getStringExtra gives null when an extra is missing, and initInfo's string concatenation
        // then shows the text "null" after the label.
        useTime = intent.getStringExtra("useTime");
        useMoney = intent.getStringExtra("useMoney");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_call_feedback);
        initUi();
        // Must run after initUi and before initInfo, because initInfo concatenates these strings
        // into the bound TextViews.
        parseIntent();
        initView();
        initInfo();
        Et.Log.onEvent(this, "sqt087");
    }

    private void initInfo() {
        useTimeInfo.setText(getString(R.string.calla_call_time) + useTime);
        D.i(useMoney);
        useMoneyInfo.setText(getString(R.string.calla_call_use) + useMoney);

    }

    private void initView() {
        showType = LogicSetting.getCallFeekback();
        // A value above 9 shows the two-button row (close once / close long) and hides the single
        // close button. For example, 10 shows the pair, while 9 or less shows the single button.
        if (showType > 9) {
            mCloseLongLy.setVisibility(View.VISIBLE);
            mCloseOnceLy.setVisibility(View.GONE);
        } else {
            mCloseLongLy.setVisibility(View.GONE);
            mCloseOnceLy.setVisibility(View.VISIBLE);
        }

        goodChoiceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Et.Log.onEvent(CallFeekback.this, "sqt083");
                CallInfoUtil.userCleck(CallInfoUtil.CallQuality.good);
                // Every rating path ends here, so one tap both records the rating and closes the
                // screen after the thank-you toast.
                choosed();
            }
        });

        normalChoiceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Et.Log.onEvent(CallFeekback.this, "sqt084");
                CallInfoUtil.userCleck(CallInfoUtil.CallQuality.normal);
                choosed();
            }
        });

        badChoiceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Et.Log.onEvent(CallFeekback.this, "sqt085");
                CallInfoUtil.userCleck(CallInfoUtil.CallQuality.bad);
                choosed();
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Et.Log.onEvent(CallFeekback.this, "sqt086");
                finish();
            }
        });

        mCloseOnceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Et.Log.onEvent(CallFeekback.this, "sqt086");
                finish();
            }
        });

        mCloseLongBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Et.Log.onEvent(CallFeekback.this, "sqt088");
                // This is the only handler that writes a setting; it stores "2" through
                // setShowCallFeedback before closing, unlike the plain close buttons.
                LogicSetting.setShowCallFeedback("2");
                finish();
            }
        });
    }

    protected void choosed() {

        D.t(this, getString(R.string.calla_yhank_you));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is logged with the same event as the two plain close buttons, so dismissing the
        // screen either way is counted alike.
        Et.Log.onEvent(this, "sqt086");
        finish();
    }

}
