package net.ot24.et.liminbao.ui.merchant;

/**
 * A saved membership card: shown as a coupon is, from the same extras (LOGO, COMPANY, MEMO, BARCODE, COLOR).
 */
public class FavoritesMembershipActivity extends FavoritesCouponActivity {
}
