/*
 * Abstract dialog presenter: both short show overloads pass to the abstract three-argument show
 * with isAsync false, and the one-argument form uses type 0. Each EtDialog must supply a key.
 */
package net.ot24.et.etinterface;

import android.content.Context;

import net.ot24.et.ui.base.BaseDialog;

public abstract class EtQDialog {
	public static abstract class EtDialogType{
		public static int getTest() {
			return 0;
		};
	}
	public static abstract class EtDialog extends BaseDialog{

		public EtDialog(Context context, int theme) {
			super(context, theme);
		}

		public abstract String getKey();
	}

	public void show(int type,EtDialog dialog){
		show(type, dialog,false);
	}

	public void show(EtDialog dialog){
		show(0,dialog,false);
	}

	public abstract void show(int type,EtDialog dialog,boolean isAsync);
}
