/*
 * Shows a confirm dialog with a warning icon in a window with no title bar. Confirming turns the
 * guide screen back on, logs out and shows a success toast, and either button closes the dialog
 * and finishes the activity.
 */
package net.ot24.et.logic.db;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;

public class ClearCacheActivity extends Activity{

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before any content is set, so it comes ahead of
		// building the dialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(EtR.getStringId("clear_exit_login")));
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(getString(EtR.getStringId("et_call_error_code")));
		//设置确定按钮
		builder.setPositiveButton(getString(EtR.getStringId("clear_ok")), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogicSetting.setShowGuide(true);
				LogicSetting.logout();//登出
				
				dialog.dismiss();
				finish();
				// The toast still appears after finish(), because finish() only schedules the
				// activity's teardown.
				D.t(ClearCacheActivity.this, getString(EtR.getStringId("clear_success")));
			}
		});
		//设置取消按钮
		builder.setNegativeButton(getString(EtR.getStringId("clear_no")), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});
		builder.create().show();
	}
}
