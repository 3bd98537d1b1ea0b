/*
 * Holds one menu entry with six values: a name, an int image resource, an int type, a config
 * string, a title and an image URL. All six are set by the constructor and can be read or replaced
 * through getters and setters.
 */
package net.ot24.n2d.lib.entity;

public class FoundNewItem {
	
	private String mItemName = null; //名称
	private int mImageSource; //图片资源
	private int mType; //菜单附带功能
	private String mConfValue;
	private String mTitle; // 标题
	private String mImageUrl; //url

	/**
	 * Arguments map to fields in the same order; isUseConf becomes mConfValue and url becomes
	 * mImageUrl.
	 */
	public FoundNewItem(String name, int imageSource, int type, String isUseConf, String title, String url){
		
		this.mItemName = name;
		this.mImageSource = imageSource;
		this.mType = type;
		this.mConfValue = isUseConf;
		this.mTitle = title;
		this.mImageUrl = url;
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

	public String getmConfValue() {
		return mConfValue;
	}

	public void setmConfValue(String mConfValue) {
		this.mConfValue = mConfValue;
	}

	/**
	 * Unlike the other accessors, the image URL getter and setter drop the m prefix.
	 */
	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String url) {
		this.mImageUrl = url;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	
	
}
