/*
 * Keeps one ImageUtil, created on the first getInstance call from the context Runtimes returns;
 * the constructor stores nothing.
 */
package net.ot24.et.ui.utils.textViewImg;

import android.content.Context;

import net.ot24.et.utils.Runtimes;

public class ImageUtil {
	
	private static ImageUtil imageUtil;
	
	private ImageUtil(Context context){
	
	}
	
	
	/**
	 * 获取ImageUtil 实例 ,单例模式
	 */
	public static ImageUtil getInstance() {
		if (imageUtil == null) {
			imageUtil = new ImageUtil(Runtimes.getContext());
		}
		return imageUtil;
	}
}
