package net.ot24.n2d.lib.ui.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * Two guide styles. Arrow guides highlight views on a page. Boot guides are paged image screens
 * with a focus indicator.
 */
public interface EtGuide {

	/**
	 * 
	 * @param activity
	 * @param page
	 *            使用的页面
	 * @param targeView
	 *            高亮组件的View
	 * @param guidePointItem
	 *            引导箭头的信息
	 */
	public void initFeatureGuide(Activity activity, String page, View targeView, GuidePointItem guidePointItem);

	/**
	 * 
	 * @param activity
	 * @param page
	 *            使用的页面
	 * @param targeViews
	 *            高亮组件的View
	 * @param guidePointItems
	 *            引导箭头的信息
	 */
	public void initFeatureGuides(Activity activity, String page, View[] targeViews, GuidePointItem[] guidePointItems);

	/**
	 * @param context
	 *            上下文对象
	 * @param guideImageList
	 *            显示图片的数组
	 * @param focusImage
	 *            提示焦点选中时的图片
	 * @param unFoucusImage
	 *            提示焦点未选中时的图片
	 */
	public void showBootGuide(Context context, int[] guideImageList, int focusImage, int unFoucusImage);

	/**
	 * 
	 * @param context
	 * @param baseAdapter
	 *            基本的适配器
	 * @param guideFoucus
	 *            提示焦点选中时的图片
	 * @param guideUnFoucus
	 *            提示焦点未选中时的图片
	 */
	void showBootGuideByBaseAdapter(Context context, BaseAdapter baseAdapter, int guideFoucus, int guideUnFoucus);

	/**
	 * 
	 * @param context
	 * @param baseAdapter
	 *            基本的适配器
	 */
	void showBootGuideByBaseAdapter(Context context, BaseAdapter baseAdapter);

	/**
	 * 返回引导页面的View
	 * 
	 * @param activity
	 * @param guideImageList
	 * @param guideFoucus
	 * @param guideUnFoucus
	 */
	View getBootGuideView(Activity activity, int[] guideImageList, int guideFoucus, int guideUnFoucus);

	/**
	 * 设置提示的宽度,通常为单元组件的宽度 用于计算焦点提示组件焦点的位置
	 * 
	 * @param width
	 */
	public void setBootGuidePointwidth(int width);

	/**
	 * 取消箭头引导,如果之前不是通过箭头方式引导,则调用此方法没效果
	 */
	void cancelPointGuide();

	/**
	 * 页面改变的监听器
	 * 
	 * @param listenter
	 */
	void setOnPageChangeListener(WelcomeCNLandActivity.GuidePagerChangeListener listenter);

	/**
	 * 设置当引导页面结束后干什么
	 * 
	 * @param listener
	 */
	void setonGuidendListener(GuideEndListener listener);

	/**
	 * Called when the boot guide ends, as set through setonGuidendListener.
	 */
	public interface GuideEndListener {
		void onGuideEnd();
	}

}
