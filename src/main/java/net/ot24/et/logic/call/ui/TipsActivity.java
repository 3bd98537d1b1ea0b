/*
 * Shows a title-less screen whose text view holds the String passed in the INFO extra, and reads
 * the URL extra into mUrl. Either button sets LogicSetting's bal_check to "0" and then finishes,
 * so both ways out leave the same setting behind.
 */
package net.ot24.et.logic.call.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.ot24.et.logic.db.LogicSetting;
import net.ot24.et.ui.base.BaseActivity;
import net.ot24.et.utils.EtR;

public class TipsActivity extends BaseActivity{
	public final static String INFO = "INFO";
	public final static String URL = "URL";
	String mInfo;
	String mUrl;
	Button submit,cancel;
	View mLine;
	TextView mUpdateInfo;

	private void initUI() {		
		submit = (Button)findViewById(EtR.getId("activity_submit"));
		cancel = (Button)findViewById(EtR.getId("activity_cancel"));
		mLine = (View)findViewById(EtR.getId("activity_btn_line"));
		mUpdateInfo = (TextView)findViewById(EtR.getId("activity_info_text"));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform requires this before setContentView, and setContentView must come before
		// initUI, because its findViewById calls depend on the loaded layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(EtR.getLayoutId("et_call_info_activity"));
		initUI();	
		// Must follow initUI, since it puts listeners on the submit and cancel fields that initUI
		// fills.
		onListener();
		Intent intent = getIntent();
		// Each extra is cast to String, so a caller that puts another Serializable type under INFO
		// or URL causes a ClassCastException here.
		mInfo = (String) intent.getSerializableExtra(INFO);
		mUrl = (String) intent.getSerializableExtra(URL);
		mUpdateInfo.setText(mInfo);
	}

	private void onListener() {
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogicSetting.setBal_check("0");
				finish();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogicSetting.setBal_check("0");
				finish();
			}
		});
	}	
}
