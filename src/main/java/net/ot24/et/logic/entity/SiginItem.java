/*
 * Plain holder, not mapped to any table, for a name and three int values: a background, an image
 * source and a type. The only constructor sets all four, taking the background first, and each can
 * be changed later through its setter.
 */
package net.ot24.et.logic.entity;

public class SiginItem {

	private String mItemName = null;
	private int mImageSource;
	private int mType;
	private int mItemBg;

	public SiginItem(int bg, String name, int sourceid, int type) {
		this.mItemBg = bg;
		this.mItemName = name;
		this.mImageSource = sourceid;
		this.mType = type;
	}

	public int getmItemBg() {
		return mItemBg;
	}

	public void setmItemBg(int mItemBg) {
		this.mItemBg = mItemBg;
	}

	public String getmItemName() {
		return mItemName;
	}

	public void setmItemName(String mItemName) {
		this.mItemName = mItemName;
	}

	public int getmImageSource() {
		return mImageSource;
	}

	public void setmImageSource(int mImageSource) {
		this.mImageSource = mImageSource;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

}
