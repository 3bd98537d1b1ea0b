package net.ot24.mwall.util;

/**
 * A width and height in px; 0 stands for filling the parent.
 */
public class ViewSize {
	private final int width;
	private final int height;

	public ViewSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
