/*
 * Maps the integer banner size codes to fixed pixel sizes, where a width of 0 stands for the full
 * screen width.
 */
package net.ot24.mwall.ui.banner;

import net.ot24.mwall.util.ViewSize;

public class BannerSize {

	public static final int SIZE_320X60 = 1;

	/**
	 * 全屏宽度, 高度 60
	 */
	public static final int SIZE_MATCH_SCRENNX60 = 2;
	
	public static final int SIZE_320X32 = 3;
	
	/**
	 * 全屏宽度, 高度 30
	 */
	public static final int SIZE_MATCH_SCRENNX32 = 4;

	/**
	 * Returns null for any code other than the four constants declared above.
	 */
	public static ViewSize getViewSize(int resultCode) {
		ViewSize vs = null;
		switch (resultCode) {
		case SIZE_320X60:{
			vs = new ViewSize(320, 60);
			break;
		}
		case SIZE_MATCH_SCRENNX60:{
			vs = new ViewSize(0, 60);
			break;
		}
		case SIZE_320X32:{
			vs = new ViewSize(320, 32);
			break;
		}
		case SIZE_MATCH_SCRENNX32:{
			vs = new ViewSize(0, 30);
			break;
		}
		}
		return vs;
	}
}
