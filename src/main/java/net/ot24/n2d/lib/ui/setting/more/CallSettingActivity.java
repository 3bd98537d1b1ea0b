/*
 * Call settings menu whose title bar back controls close it, and whose rows open their own
 * settings screens. Each row gets a touch listener that shows the row as pressed on ACTION_DOWN.
 * On ACTION_UP it restores the normal look, starts the target activity and logs an event id.
 * ACTION_MOVE is consumed, and any other action restores the normal look and returns false.
 * onCreate must call initUi before backHanlde, which uses the title and back fields.
 */
package net.ot24.n2d.lib.ui.setting.more;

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
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.setting.appset.AutoAnswerActivity;
import net.ot24.n2d.lib.ui.setting.appset.CallModelSettingActivity;
import net.ot24.n2d.lib.ui.setting.appset.ShowNumberActivity;

public class CallSettingActivity extends BaseActivity {
    TextView title;
    LinearLayout back;
    Button mBack;

    public void initUi() {
        title = (TextView) findViewById(R.id.view_title);
        back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        mBack = (Button) findViewById(R.id.view_title_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen keeps the window title, unlike the other setting screens that request
        // FEATURE_NO_TITLE.
        setContentView(R.layout.activity_call_setting);
        initUi();
        callItemListener();
        backHanlde();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Sets the title and makes both the back layout and the back button finish the screen.
     */
    private void backHanlde() {
        title.setText(getString(R.string.setting_call_setting));
        back.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                CallSettingActivity.this.finish();
                
            }
        });
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CallSettingActivity.this.finish();
                
            }
        });
    }

    /**
     * 设置项的监听
     */
    void callItemListener() {
        // Wires only the show-number and auto-answer rows.
        showNumberItemInit();
        callSetItemInit();
    }

    /**
     * 显示号码设置
     */
    void showNumberItemInit() {
        final LinearLayout showNumLy = (LinearLayout) findViewById(R.id.setting_call_out_show_number_layout);
        final ImageView showNumImage = (ImageView) findViewById(R.id.setting_call_out_show_number_image);
        final TextView showNumText = (TextView) findViewById(R.id.setting_call_out_show_number_item);
        // Returning true on ACTION_DOWN is what makes the view keep receiving the MOVE and UP
        // events of the same gesture.
        showNumLy.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(showNumImage,
                            R.drawable.setting_show_num_click);
                    setBackgroundResource(showNumLy,
                            R.color.support_card_extend_bk_click);
                    showNumText.setTextColor(getResources().getColor(
                            R.color.white));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(showNumImage,
                            R.drawable.setting_show_num);
                    setBackgroundResource(showNumLy,
                            R.color.support_card_extend_bk);
                    showNumText.setTextColor(getResources().getColor(
                            R.color.black));
                    startIntent(CallSettingActivity.this,
                            ShowNumberActivity.class);
                    Et.Log.onEvent(CallSettingActivity.this, "sqt058");
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                // Reached for any other action, e.g. ACTION_CANCEL when a parent takes over a
                // scroll; the row returns to its normal look and opens nothing.
                setBackgroundResource(showNumImage, R.drawable.setting_show_num);
                setBackgroundResource(showNumLy,
                        R.color.support_card_extend_bk);
                showNumText.setTextColor(getResources().getColor(R.color.black));
                return false;
            }
        });

    }

    /**
     * 自动接听设置的初始化控件
     */
    void callSetItemInit() {
        final LinearLayout callAutoLy = (LinearLayout) findViewById(R.id.setting_call_auto_layout);
        final ImageView callAutoImage = (ImageView) findViewById(R.id.setting_call_auto_image);
        final TextView callAutoText = (TextView) findViewById(R.id.setting_call_auto_item);
        callAutoLy.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(callAutoImage,
                            R.drawable.setting_auto_call_click);
                    setBackgroundResource(callAutoLy,
                            R.color.support_card_extend_bk_click);
                    callAutoText.setTextColor(getResources().getColor(
                            R.color.white));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(callAutoImage,
                            R.drawable.setting_auto_call);
                    setBackgroundResource(callAutoLy,
                            R.color.support_card_extend_bk);
                    callAutoText.setTextColor(getResources().getColor(
                            R.color.black));
                    startIntent(CallSettingActivity.this,
                            AutoAnswerActivity.class);
                    Et.Log.onEvent(CallSettingActivity.this, "sqt050");
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                setBackgroundResource(callAutoImage, R.drawable.setting_auto_call);
                setBackgroundResource(callAutoLy,
                        R.color.support_card_extend_bk);
                callAutoText.setTextColor(getResources().getColor(R.color.black));
                return false;
            }

        });
    }

    /**
     * SIP通话设置
     */
    void sipCallItemInit() {
        final LinearLayout showNumLy = (LinearLayout) findViewById(R.id.setting_sip_call_layout);
        final ImageView showNumImage = (ImageView) findViewById(R.id.setting_sip_call_image);
        final TextView showNumText = (TextView) findViewById(R.id.setting_sip_call_item);
        showNumLy.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setBackgroundResource(showNumImage,
                            R.drawable.setting_sip_call);
                    setBackgroundResource(showNumLy,
                            R.color.support_card_extend_bk_click);
                    showNumText.setTextColor(getResources().getColor(
                            R.color.white));
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    setBackgroundResource(showNumImage,
                            R.drawable.setting_sip_call);
                    setBackgroundResource(showNumLy,
                            R.color.support_card_extend_bk);
                    showNumText.setTextColor(getResources().getColor(
                            R.color.black));
                    startIntent(CallSettingActivity.this,
                            CallModelSettingActivity.class);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                setBackgroundResource(showNumImage, R.drawable.setting_sip_call);
                setBackgroundResource(showNumLy,
                        R.color.support_card_extend_bk);
                showNumText.setTextColor(getResources().getColor(R.color.black));
                return false;
            }
        });

    }

    /**
     * Thin wrapper so the touch handlers can swap the background of an image or a layout with one
     * call.
     */
    void setBackgroundResource(View v, int id) {
        v.setBackgroundResource(id);
    }

    /**
     * 页面跳转
     */
    void startIntent(Context fromCtx, Class<?> toCtx) {
        Intent intent = new Intent(fromCtx, toCtx);
        startActivity(intent);

    }

}
