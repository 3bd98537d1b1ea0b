/*
 * Lets the user switch a stored show-number setting on ("1") or off ("0") with two radio buttons
 * and saves it through LogicSetting. onCreate checks the radio button that matches the stored
 * value and writes a status tip under it. The confirm button reads the checked radio button,
 * stores "1" or "0", refreshes the tip, shows a toast and closes the screen. The stored value is
 * read again from LogicSetting at each step, while mChoice holds only the choice waiting to be
 * saved.
 */
package net.ot24.n2d.lib.ui.setting.appset;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.D;
import net.ot24.util.Strings;
import net.ot24.n2d.lib.R;

public class ShowNumberActivity extends BaseActivity {
    /**
     * Starts as the stored value, so if no radio button is checked when confirming, a stored "1"
     * or "0" is saved again unchanged.
     */
    String mChoice = LogicSetting.getShowNum();
    private TextView mMsgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_number);
        initButton();
        checkBusinessHandle();
    }

    /**
     * Falls back to the business_text_info string when the stored value is empty.
     */
    protected void initMsgView() {
        String msg = LogicSetting.getShowNum();
        if (Strings.isEmpty(msg)) {
            msg = getString(R.string.business_text_info);
        }
        mMsgView = (TextView) findViewById(R.id.show_number_open_info);
        mMsgView.setText(msg);
    }

    private void initButton() {
        Button back = (Button) findViewById(R.id.show_number_back);
        backHandle(back);
        Button ok = (Button) findViewById(R.id.show_number_btn_open);
        RadioButton open = (RadioButton) findViewById(R.id.open);
        RadioButton close = (RadioButton) findViewById(R.id.close);
        // A value other than "1" or "0" leaves both radio buttons in the state set by the layout.
        String showNum = LogicSetting.getShowNum();
        if (showNum.equals("1")) {
            open.setChecked(true);
            close.setChecked(false);
        } else if (showNum.equals("0")) {
            open.setChecked(false);
            close.setChecked(true);
        }
        buttonListener(ok);
    }

    private void backHandle(Button back) {
        back.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                ShowNumberActivity.this.finish();
            }
        });
    }

    private void buttonListener(Button ok) {
        ok.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                getBusinessListener();
            }
        });
    }

    /**
     * Compares the group's checked id with each button's id; when nothing is checked,
     * getCheckedRadioButtonId gives -1 and mChoice keeps its earlier value.
     */
    private void getBusinessListener() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.menu);
        RadioButton open = (RadioButton) findViewById(R.id.open);
        RadioButton close = (RadioButton) findViewById(R.id.close);
        int buttonId = radioGroup.getCheckedRadioButtonId();
        if (buttonId == open.getId()) {
            mChoice = "1";
        } else if (buttonId == close.getId()) {
            mChoice = "0";
        }
        // Saves only a valid choice, e.g. a stored "" with nothing checked saves nothing and the
        // screen stays open.
        if (Strings.equals(mChoice, "1") || Strings.equals(mChoice, "0")) {
            setBusinessHandle();
        }

    }

    private void setBusinessHandle() {
        String businessMsg = "";
        if (Strings.isEmpty(businessMsg)) {
            businessMsg = getString(R.string.business_success_set);
        }
        // Writing first lets checkBusinessHandle re-read the new value before the toast and
        // finish.
        LogicSetting.setShowNum(mChoice);
        checkBusinessHandle();
        D.t(this, getString(R.string.num_success));
        finish();
    }

    private void checkBusinessHandle() {
        TextView shower = (TextView) findViewById(R.id.show_number_tip);
        String showNum = LogicSetting.getShowNum();
        String view;
        // Maps "1" to the open text, "0" to the close text and anything else to the not-set text,
        // appended after business_text_show_tip with one space.
        if (showNum.equals("1")) {
            view = getString(R.string.business_open_set);
        } else if (showNum.equals("0")) {
            view = getString(R.string.business_close_set);
        } else {
            view = getString(R.string.business_no_set);
        }
        shower.setText(getString(R.string.business_text_show_tip) + " " + view);
    }
}
