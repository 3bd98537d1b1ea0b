package net.ot24.et.liminbao.ui.recharge;

import net.ot24.et.ui.base.BaseActivity;

/**
 * The Alipay quick-charge screen; MobileSecurePayHelper finds no Alipay service here, so it is not opened.
 */
public class AlipyActivity extends BaseActivity {
}
