/*
 * Offers an on/off choice for auto answer as two radio buttons and a confirm button. initButton
 * checks the button matching LogicSetting.isAutoAnswer and wires the confirm click, and
 * checkBusinessHandle writes the current state into the tip line. On confirm, getBusinessListener
 * saves the selection and refreshes the tip. modified then closes the screen and shows a success
 * toast.
 */
package net.ot24.n2d.lib.ui.setting.appset;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.n2d.lib.R;

//呼叫相关配置设置

public class CallHandleActivity extends BaseActivity {
    LinearLayout back;
    Button mBack;
    TextView title;

    public void initUi() {
        title = (TextView) findViewById(R.id.view_title);
        back = (LinearLayout) findViewById(R.id.view_title_back_lyt);
        mBack = (Button) findViewById(R.id.view_title_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_call_handle);
        initUi();
        initButton();
        // Runs after initButton, so the tip line reflects the same stored flag the radio buttons
        // were set from.
        checkBusinessHandle();
    }

    private void initButton() {
        title.setText(getString(R.string.call_handle));
        backHandle(back);
        Button ok = (Button) findViewById(R.id.call_handle_btn);
        RadioButton open = (RadioButton) findViewById(R.id.call_open);
        RadioButton close = (RadioButton) findViewById(R.id.call_close);
        boolean onOrOff = LogicSetting.isAutoAnswer();
        if (onOrOff) {
            open.setChecked(true);
            close.setChecked(false);
        } else {
            open.setChecked(false);
            close.setChecked(true);
        }
        buttonListener(ok);
    }

    private void backHandle(LinearLayout back) {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void buttonListener(Button ok) {
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBusinessListener();
            }
        });
    }

    private void getBusinessListener() {
        // Stays false if neither radio button is checked, so confirming with no selection turns
        // auto answer off.
        boolean choice = false;

        RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.call_handle_menu);
        RadioButton open = (RadioButton) findViewById(R.id.call_open);
        RadioButton close = (RadioButton) findViewById(R.id.call_close);

        // getCheckedRadioButtonId returns -1 when nothing is selected, which matches neither
        // button id.
        final int checkedId = radioGroup.getCheckedRadioButtonId();

        if (checkedId == open.getId()) {
            choice = true;
        } else if (checkedId == close.getId()) {
            choice = false;
        }
        LogicSetting.setAutoAnswer(choice);
        checkBusinessHandle();
        modified();
    }

    private void modified() {
        finish();
        // The toast is shown after finish. Toasts are not bound to the activity window, so it
        // still appears.
        Toast.makeText(this, R.string.set_success, Toast.LENGTH_SHORT).show();
    }

    private void checkBusinessHandle() {
        TextView shower = (TextView) this.findViewById(R.id.call_handle_tip);
        String view;
        if (LogicSetting.isAutoAnswer()) {
            view = getString(R.string.call_handle_open);
        } else {
            view = getString(R.string.call_handle_close);
        }
        // For example, with auto answer on, the tip reads the business_text_show_tip string, then
        // a space, then the call_handle_open string.
        shower.setText(getString(R.string.business_text_show_tip) + " " + view);
    }
}
