// Stands in for the Alipay secure-payment helper, which checks that the Alipay payment service
// is installed on the phone. It is not installed here, so nothing can be paid.
package net.ot24.et.liminbao.alipay;

import android.content.Context;

public class MobileSecurePayHelper {
	public MobileSecurePayHelper(Context context) {
	}

	public boolean detectMobile_sp() {
		return false;
	}
}
