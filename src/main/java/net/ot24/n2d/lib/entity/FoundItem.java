/*
 * Holds one list entry: a display name, an int image resource and an int type, all given to the
 * constructor and changeable later.
 */
package net.ot24.n2d.lib.entity;

public class FoundItem {

	private String mItemName = null; //名称
	private int mImageSource; //图片资源
	/**
	 * Kept as a plain int; nothing here checks its range.
	 */
	private int mType; //菜单附带功能
	
	public FoundItem(String name, int imageSource, int type){
		
		this.mItemName = name;
		this.mImageSource = imageSource;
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
