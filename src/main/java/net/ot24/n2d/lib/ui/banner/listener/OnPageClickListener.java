/*
 * Callback receiving the position of a clicked banner page.
 */
package net.ot24.n2d.lib.ui.banner.listener;

/**
 * 点击事件接口
 */
public interface OnPageClickListener {
    void onPageClick(int position);
}
