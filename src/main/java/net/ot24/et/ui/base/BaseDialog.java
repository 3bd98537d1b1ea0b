package net.ot24.et.ui.base;

import android.app.AlertDialog;
import android.content.Context;

public class BaseDialog extends AlertDialog {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
