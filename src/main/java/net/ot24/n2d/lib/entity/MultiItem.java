/*
 * Carries one text entry: a numeric id, its text, a logo string and a detail string, each set only
 * through setters.
 */
package net.ot24.n2d.lib.entity;

/**
 * Has only the default constructor, so _Id starts at 0 and the three strings at null.
 */
public class MultiItem {
	
	/**
	 * Read and written through getImgId and setImgId.
	 */
	private long _Id; //后台的多语数据里的id
	private String multiText; //我们的文字
	private String multiLogo; //文字前面随机的图片
	private String multiDedail; //文字的details
	
	
	public long getImgId() {
		return _Id;
	}
	public void setImgId(long imgId) {
		this._Id = imgId;
	}
	public String getMultiText() {
		return multiText;
	}
	public void setMultiText(String multiText) {
		this.multiText = multiText;
	}

	public String getMultiLogo() {
		return multiLogo;
	}
	public void setMultiLogo(String multiLogo) {
		this.multiLogo = multiLogo;
	}

	public String getMultiDedail() {
		return multiDedail;
	}
	public void setMultiDedail(String multiDedail) {
		this.multiDedail = multiDedail;
	}

}
