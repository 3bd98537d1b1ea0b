/*
 * A debug screen that inflates a test layout, binds its text view in initUi and appends the
 * activity's toString output to the text.
 */
package net.ot24.et.liminbao.ui.debug;

import android.os.Bundle;
import android.widget.TextView;

import net.ot24.et.liminbao.R;
import net.ot24.et.ui.base.BaseActivity;

public class TestActivity extends BaseActivity{
	TextView tv;
	public void initUi(){
		tv=(TextView) findViewById(R.id.test_tv);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		initUi();
		tv.setText(tv.getText()+"\n"+toString());
	}
}
