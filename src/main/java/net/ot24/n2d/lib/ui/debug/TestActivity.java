/*
 * Debug activity that shows activity_test, binds its TextView in initUi and appends this
 * activity's toString() to its text.
 */
package net.ot24.n2d.lib.ui.debug;

import android.os.Bundle;
import android.widget.TextView;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.n2d.lib.R;

public class TestActivity extends BaseActivity{
	
	TextView tv;
	
	public void initUi(){
		tv=(TextView) findViewById(R.id.test_tv);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		// Must follow setContentView, or tv stays null.
		initUi();
		
		tv.setText(tv.getText()+"\n"+toString());
	}
	
}
