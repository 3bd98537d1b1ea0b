package net.ot24.et.ui.base;

import android.content.Context;
import android.content.Intent;

/**
 * An Intent for cls, replaced by the one AopClass maps cls to, if any.
 */
public class EtIntent extends Intent {

	public EtIntent(Context context, Class<?> cls) {
		super(AopClass.getInstance().aopIntent(new Intent(context, cls)));
	}
}
