/*
 * Plain holder, not mapped to any table, for a name, an image source id and a type code. The only
 * constructor takes them in that order, and each can be changed later through its setter.
 */
package net.ot24.et.logic.entity;

public class SqtSettingItem {

	private String mItemName = null;
	private int mImageSource;
	private int mType;

	public SqtSettingItem(String name, int sourceid, int type) {
		this.mItemName = name;
		this.mImageSource = sourceid;
		this.mType = type;
	}

	public String getmItemName() {
		return mItemName;
	}

	public int getmImageSource() {
		return mImageSource;
	}

	public void setmItemName(String mItemName) {
		this.mItemName = mItemName;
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
