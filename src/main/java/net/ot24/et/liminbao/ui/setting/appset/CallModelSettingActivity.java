/*
 * Screen for the call tactics setting, reduced to an on/off choice in which "open" stores wifiOnly
 * and "close" stores noUse. On start, the current CallTactics value is mapped to an index from 0
 * to 3 by initAndsetupMode. Only wifiOnly (index 1) preselects open; every other value preselects
 * close. Confirming maps the checked radio to "1" or "0" in mChoice, and setBusinessHandle stores
 * the matching tactic, shows a toast and finishes.
 */
package net.ot24.et.liminbao.ui.setting.appset;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.ot24.et.etinterface.EtCall;
import net.ot24.et.liminbao.R;
import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;

public class CallModelSettingActivity extends BaseActivity {
    /**
     * Initialised from LogicSetting.getShowNum() when the instance is created. If no radio is
     * checked on confirm, this value is kept, and a tactic is saved only if it is "1" or "0".
     */
    String mChoice = LogicSetting.getShowNum();
    private EtCall.CallTactics mCallStyle;
    private TextView mMsgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_call_model_setting);
        initButton();
    }

    private void initButton() {
        Button back = (Button)findViewById(R.id.call_model_setting_back);
        backHandle(back);
        Button ok = (Button)findViewById(R.id.call_model_setting_btn_open);
        RadioButton open = (RadioButton)findViewById(R.id.open);
        RadioButton close = (RadioButton)findViewById(R.id.close);

        EtCall.CallTactics flag = LogicSetting.getCallTactics();
        // For example, wifi3g maps to 0 and auto maps to 3, both of which preselect close; only
        // wifiOnly (1) preselects open.
        int i = initAndsetupMode(flag);

        if (i == 1) {
            open.setChecked(true);
            close.setChecked(false);
        } else {
            open.setChecked(false);
            close.setChecked(true);
        }
        buttonListener(ok);
    }

    private void backHandle(Button back) {
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CallModelSettingActivity.this.finish();
            }
        });
    }


    private void buttonListener(Button ok) {
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getBusinessListener();
            }
        });
    }

    private void getBusinessListener() {
        RadioGroup radioGroup = (RadioGroup)findViewById(R.id.menu);//单选框
        RadioButton open = (RadioButton)findViewById(R.id.open);
        RadioButton close = (RadioButton)findViewById(R.id.close);
        int buttonId = radioGroup.getCheckedRadioButtonId();
        if (buttonId == open.getId()) {
            mChoice = "1";
        } else if (buttonId == close.getId()) {
            mChoice = "0";
        }
        // Guards setBusinessHandle so that only the two known choices are stored.
        if (Strings.equals(mChoice, "1") || Strings.equals(mChoice, "0")) {
            setBusinessHandle(mChoice);
        }
    }

    private void setBusinessHandle(String mControl) {
        // Any value other than "1" yields noUse, though only "1" or "0" reach this point.
        if (Strings.equals("1", mControl)) {
            mCallStyle = EtCall.CallTactics.wifiOnly;
        } else {
            mCallStyle = EtCall.CallTactics.noUse;
        }
        LogicSetting.setCallTactics(mCallStyle);
        D.t(this, getString(R.string.num_success));
        finish();
    }

    int initAndsetupMode(EtCall.CallTactics flag) {
        int i = 0;
        // flag must not be null, since switching on a null enum throws NullPointerException; a
        // constant not listed here leaves i at 0.
        switch (flag) {
            case wifi3g:
                i = 0;
                break;
            case wifiOnly:
                i = 1;
                break;
            case noUse:
                i = 2;
                break;
            case auto:
                i = 3;
                break;
        }
        return i;
    }
}
