package net.ot24.n2d.lib.ui;

import android.view.KeyEvent;
import android.widget.Toast;

import net.ot24.et.ui.base.BaseActivity;
import net.ot24.n2d.lib.R;
import net.ot24.n2d.lib.ui.call.DialActivity;

public class ExitHintActivity extends BaseActivity {

	long backKeytime = 0;
	final long TOASTLONG = 2500;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getRepeatCount() == 0) {
			if (!exitByPackName("net.ot24.et.international")) {
				exitByToast();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void exitByToast() {
		long clickTime = System.currentTimeMillis();
		if (clickTime - backKeytime > TOASTLONG) {
			if (getClass() == DialActivity.class) {
				DialActivity dial = (DialActivity) this;
				// 电话拨号界面有拨号框不为空的情况
				if (dial.hasNum()) {
					dial.cleanAllNum();
					return;
				}
			}
			if (!isFinishing()) {
				Toast.makeText(this, R.string.common_exit_tip, Toast.LENGTH_SHORT).show();
				backKeytime = System.currentTimeMillis();
			}
		} else {
			finish();
			System.exit(0);
		}
	}

	private boolean exitByPackName(String packName) {
		boolean result = false;
		if (getApplication().getPackageName().equals(packName)) {
			finish();
			result = true;
		}
		return result;
	}
}
