// Stands in for the Alipay secure payer, which hands an order to the Alipay payment service.
// The service is not installed here: the order is not taken and nothing is paid.
package net.ot24.et.liminbao.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	public boolean pay(String info, Handler callback, int what, Activity activity) {
		return false;
	}
}
