package net.ot24.n2d.lib.ui.guide;

/**
 * 引导箭头: 箭头图片及其相对高亮组件的位置(宽高的比例)
 */
public class GuidePointItem {
	private int drawableResouce;
	private double xPoint;
	private double yPoint;

	public GuidePointItem(int drawableResouce, double xPoint, double yPoint) {
		this.drawableResouce = drawableResouce;
		this.xPoint = xPoint;
		this.yPoint = yPoint;
	}

	public int getDrawableResouce() {
		return drawableResouce;
	}

	public double getxPoint() {
		return xPoint;
	}

	public double getyPoint() {
		return yPoint;
	}
}
