/*
 * Hub for call options. onCreate inflates the layout and binds the title-bar views in initUi, then
 * attaches a touch listener to each of three rows and finish handlers to both back controls. Each
 * row listener draws its own pressed state. On ACTION_DOWN it sets the pressed icon, the pressed
 * background color and white text; on ACTION_UP it restores the normal look and opens the row's
 * screen (show-number, auto-answer or call-mode). Because the listeners consume DOWN, MOVE and UP
 * themselves, the rows' own click handling never sees those events.
 */
package net.ot24.et.liminbao.ui.setting.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ot24.et.Et;
import net.ot24.et.liminbao.R;
import net.ot24.et.liminbao.ui.setting.appset.AutoAnswerActivity;
import net.ot24.et.liminbao.ui.setting.appset.CallModelSettingActivity;
import net.ot24.et.liminbao.ui.setting.appset.ShowNumberActivity;
import net.ot24.et.ui.base.BaseActivity;

/**
 * 通话设置
 * <p>
 * (组成 :显示号码设置 自动应答设置 直播客)
 * </p>
 */
public class CallSettingActivity extends BaseActivity {
    TextView   title;
    LinearLayout back;
    Button        mBack;

    /**
     * Must run before backHanlde, which sets the title text and listeners on these fields.
     */
    public void initUi() {
        title = (TextView) findViewById(R.id.view_title);
        back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        mBack = (Button) findViewById(R.id.view_title_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_setting);
        initUi();
        callItemListener();
        backHanlde();
    }

    /**
     * Only delegates to the superclass; no screen state is refreshed on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void backHanlde() {
        title.setText(getString(R.string.setting_call_setting));
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    /**
     * The order of the three calls does not matter, since each looks up only its own row views.
     */
    void callItemListener() {
        showNumberItemInit();
        callSetItemInit();
        sipCallItemInit();
    }

    /**
     * 显示号码设置
     */
    void showNumberItemInit() {
        LinearLayout showNumLy = (LinearLayout) findViewById(R.id.setting_call_out_show_number_layout);
        // Declared final so the anonymous touch listener can capture it.
        final ImageView showNumImage = (ImageView) findViewById(R.id.setting_call_out_show_number_image);
        final TextView showNumText = (TextView) findViewById(R.id.setting_call_out_show_number_item);
        showNumLy.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on DOWN is required; if it returned false the view would not
                // receive the MOVE and UP events of the same gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(showNumImage, R.drawable.setting_show_num_click);
                    setBackgroundResource(showNumLy, R.color.support_card_extend_bk_click);
                    showNumText.setTextColor(getResources().getColor(R.color.white));
                    return true;
                }
                // Navigation fires on any UP, even after the finger slides off the row. MOVE is
                // consumed without a bounds check, so pressing, dragging away and releasing still
                // opens ShowNumberActivity.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(showNumImage, R.drawable.setting_show_num);
                    setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
                    showNumText.setTextColor(getResources().getColor(R.color.black));
                    startIntent(CallSettingActivity.this, ShowNumberActivity.class);
                    Et.Log.onEvent(CallSettingActivity.this, "sqt058");
                    return true;
                }
                // MOVE is swallowed without changing the look, so the pressed style stays while
                // the finger drags.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                // Any other action, such as ACTION_CANCEL, restores the normal look and returns
                // false without navigating.
                setBackgroundResource(showNumImage, R.drawable.setting_show_num);
                setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
                showNumText.setTextColor(getResources().getColor(R.color.black));
                return false;
            }
        });
    }

    /**
     * 通话设置的设置
     */
    void callSetItemInit() {
        // Same pressed-state pattern as showNumberItemInit, applied to the auto-answer row.
        LinearLayout callAutoLy = (LinearLayout) findViewById(R.id.setting_call_auto_layout);
        final ImageView callAutoImage = (ImageView) findViewById(R.id.setting_call_auto_image);
        final TextView callAutoText = (TextView) findViewById(R.id.setting_call_auto_item);

        callAutoLy.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(callAutoImage, R.drawable.setting_auto_call_click);
                    setBackgroundResource(callAutoLy, R.color.support_card_extend_bk_click);
                    callAutoText.setTextColor(getResources().getColor(R.color.white));
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(callAutoImage, R.drawable.setting_auto_call);
                    setBackgroundResource(callAutoLy, R.color.support_card_extend_bk);
                    callAutoText.setTextColor(getResources().getColor(R.color.black));
                    // Opens AutoAnswerActivity and reports a different event key from the
                    // show-number row.
                    startIntent(CallSettingActivity.this, AutoAnswerActivity.class);
                    Et.Log.onEvent(CallSettingActivity.this, "sqt050");
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                setBackgroundResource(callAutoImage, R.drawable.setting_auto_call);
                setBackgroundResource(callAutoLy, R.color.support_card_extend_bk);
                callAutoText.setTextColor(getResources().getColor(R.color.black));
                return false;
            }
        });
    }

    /**
     * sip呼叫设置(直播客--原)
     */
    void sipCallItemInit() {
        // Local names repeat showNumberItemInit, but these refer to the call-mode row's views.
        LinearLayout showNumLy = (LinearLayout) findViewById(R.id.setting_sip_call_layout);
        final ImageView showNumImage = (ImageView) findViewById(R.id.setting_sip_call_image);
        final TextView showNumText = (TextView) findViewById(R.id.setting_sip_call_item);
        showNumLy.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The same drawable is used pressed and released, so on this row only the
                    // background and text color change.
                    setBackgroundResource(showNumImage, R.drawable.setting_sip_call);
                    setBackgroundResource(showNumLy, R.color.support_card_extend_bk_click);
                    showNumText.setTextColor(getResources().getColor(R.color.white));
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(showNumImage, R.drawable.setting_sip_call);
                    setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
                    showNumText.setTextColor(getResources().getColor(R.color.black));
                    // Unlike the other two rows, this one reports no event key.
                    startIntent(CallSettingActivity.this, CallModelSettingActivity.class);
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                setBackgroundResource(showNumImage, R.drawable.setting_sip_call);
                setBackgroundResource(showNumLy, R.color.support_card_extend_bk);
                showNumText.setTextColor(getResources().getColor(R.color.black));
                return false;
            }
        });
    }


    /**
     * Thin wrapper so the listeners can pass either the icon or the whole row layout.
     */
    void setBackgroundResource(View v, int id) {
        v.setBackgroundResource(id);
    }

    /**
     * Builds an explicit intent from fromCtx to the target class, but startActivity is always
     * called on this activity, not on fromCtx.
     */
    void startIntent(Context fromCtx, Class<?> toCtx) {
        Intent intent = new Intent(fromCtx, toCtx);
        startActivity(intent);
    }
}
