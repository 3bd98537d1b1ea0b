package net.ot24.n2d.lib.ui.found.banner;

/**
 * 轮播图
 */
public class BannerView {
	public interface onItem {
		void onOnClickItem(int position);

		void onLongClickItem(int position);
	}
}
