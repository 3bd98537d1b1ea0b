/*
 * Post-call rating screen that shows the call's duration and cost from the intent and lets the
 * user rate quality as good, normal or bad. Each rating hands its quality to
 * CallInfoUtil.userCleck and then leaves through choosed, while the close controls and Back just
 * finish. A stored setting read in initView decides whether one close button or a pair is shown,
 * and the second button of the pair writes "2" back through LogicSetting. Each action also passes
 * its own event code to Et.Log.onEvent.
 */
package net.ot24.n2d.lib.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.call.CallInfoUtil;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.n2d.lib.R;

public class CallFeekback extends BaseActivity {
    public static final String USE_TIME = "0";
    public static final String USE_MONEY = "0";

    /**
     * mCloseBtn stands apart from the two layouts: the single close button lives in mCloseOnceLy
     * and the pair in mCloseLongLy.
     */
    Button mCloseBtn;
    LinearLayout mCloseOnceLy, mCloseLongLy;
    Button mCloseOnceBtn;
    Button mCloseLongBtn;
    LinearLayout goodChoiceLy;
    LinearLayout normalChoiceLy;
    LinearLayout badChoiceLy;
    TextView useTimeInfo;

    TextView useMoneyInfo;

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

    /**
     * Raw extras shown after the label strings; a missing extra is null and concatenates as the
     * text "null".
     */
    String useTime;
    String useMoney;

    private void parseIntent() {
        Intent intent = getIntent();
        useTime = intent.getStringExtra("useTime");
        useMoney = intent.getStringExtra("useMoney");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or Android throws. initUi then
        // needs the inflated layout, and parseIntent must fill useTime and useMoney before
        // initInfo reads them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_call_feedback);
        initUi();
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
        // Values above 9 pick the two-button row: 10 shows mCloseLongLy and hides mCloseOnceLy,
        // while 9 or less does the reverse.
        showType = LogicSetting.getCallFeekback();
        if (showType > 9) {
            mCloseLongLy.setVisibility(View.VISIBLE);
            mCloseOnceLy.setVisibility(View.GONE);
        } else
        {
            mCloseLongLy.setVisibility(View.GONE);
            mCloseOnceLy.setVisibility(View.VISIBLE);
        }

        // The three rating rows differ only in their event code and quality value, and each ends
        // in choosed.
        goodChoiceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Et.Log.onEvent(CallFeekback.this, "sqt083");
                CallInfoUtil.userCleck(CallInfoUtil.CallQuality.good);
                choosed();
            }
        });
        normalChoiceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Et.Log.onEvent(CallFeekback.this, "sqt084");
                CallInfoUtil.userCleck(CallInfoUtil.CallQuality.normal);
                choosed();

            }
        });
        badChoiceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Et.Log.onEvent(CallFeekback.this, "sqt085");
                CallInfoUtil.userCleck(CallInfoUtil.CallQuality.bad);
                choosed();

            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Et.Log.onEvent(CallFeekback.this, "sqt086");
                finish();
            }
        });
        mCloseOnceBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Et.Log.onEvent(CallFeekback.this, "sqt086");
                finish();
            }
        });
        // Besides closing, this button stores "2" through LogicSetting.setShowCallFeedback.
        mCloseLongBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Et.Log.onEvent(CallFeekback.this, "sqt088");
                LogicSetting.setShowCallFeedback("2");
                finish();
            }
        });
    }

    /**
     * Shared exit for all three ratings: hands the thank-you string to D.t and closes the screen.
     */
    protected void choosed() {
        D.t(CallFeekback.this,
                getString(R.string.calla_yhank_you));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Value read from LogicSetting.getCallFeekback in initView; it is used only for the test
     * against 9 there.
     */
    int showType;

    /**
     * Back reports the same event code as mCloseBtn and mCloseOnceBtn.
     */
    @Override
    public void onBackPressed() {
        Et.Log.onEvent(this, "sqt086");
        finish();
    }
}
