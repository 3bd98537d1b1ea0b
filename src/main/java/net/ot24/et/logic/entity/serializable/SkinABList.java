/*
 * Serializable holder for the user's VIP value and two titled skin sections, a and b, each a title
 * plus a list of Skin objects. Setters store values as given and getters return the same
 * references.
 */
package net.ot24.et.logic.entity.serializable;

import java.io.Serializable;
import java.util.List;

public class SkinABList implements Serializable{
	private static final long serialVersionUID = 1L;
	String userVip;
	public String getUserVip() {
		return userVip;
	}
	public void setUserVip(String userVip) {
		this.userVip = userVip;
	}
	String aTitle;
	List<Skin> aList;
	String bTitle;
	List<Skin> bList;
	public String getaTitle() {
		return aTitle;
	}
	public void setaTitle(String aTitle) {
		this.aTitle = aTitle;
	}
	public List<Skin> getaList() {
		return aList;
	}
	public void setaList(List<Skin> aList) {
		this.aList = aList;
	}
	public String getbTitle() {
		return bTitle;
	}
	public void setbTitle(String bTitle) {
		this.bTitle = bTitle;
	}
	public List<Skin> getbList() {
		return bList;
	}
	public void setbList(List<Skin> bList) {
		this.bList = bList;
	}
	
	
}
