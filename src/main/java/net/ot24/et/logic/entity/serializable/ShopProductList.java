/*
 * Holds one shop page's data as a serializable bean: the user's balance, a top text line with its
 * link, an ad image with its link, three titled product sections and four customer-service contact
 * strings. Every field is a plain String or List with a getter and setter and no checks, so any
 * value, including null, is stored as given.
 */
package net.ot24.et.logic.entity.serializable;

import java.io.Serializable;
import java.util.List;

public class ShopProductList implements Serializable{

	
	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 3L;
	
	String balance;
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	String toptext;
	String toplink;
	String adimage;
	String adlinke;
	
	String service_website;
	String service_qq;
	String service_tel;
	String service_wechat;
	public String getToptext() {
		return toptext;
	}
	public void setToptext(String toptext) {
		this.toptext = toptext;
	}
	public String getToplink() {
		return toplink;
	}
	public void setToplink(String toplink) {
		this.toplink = toplink;
	}
	public String getAdimage() {
		return adimage;
	}
	public void setAdimage(String adimage) {
		this.adimage = adimage;
	}
	public String getAdlinke() {
		return adlinke;
	}
	public void setAdlinke(String adlinke) {
		this.adlinke = adlinke;
	}
	/**
	 * Sections a, b and c each pair a title with its product list. The list getters return the
	 * stored list itself, so changes made through it show up in this object.
	 */
	String aTitle;
	List<ShopProduct> aList;
	String bTitle;
	List<ShopProduct> bList;
	String cTitle;
	List<ShopProduct> cList;
	public String getaTitle() {
		return aTitle;
	}
	public void setaTitle(String aTitle) {
		this.aTitle = aTitle;
	}
	public List<ShopProduct> getaList() {
		return aList;
	}
	public void setaList(List<ShopProduct> aList) {
		this.aList = aList;
	}
	public String getbTitle() {
		return bTitle;
	}
	public void setbTitle(String bTitle) {
		this.bTitle = bTitle;
	}
	public List<ShopProduct> getbList() {
		return bList;
	}
	public void setbList(List<ShopProduct> bList) {
		this.bList = bList;
	}
	public String getcTitle() {
		return cTitle;
	}
	public void setcTitle(String cTitle) {
		this.cTitle = cTitle;
	}
	public List<ShopProduct> getcList() {
		return cList;
	}
	public void setcList(List<ShopProduct> cList) {
		this.cList = cList;
	}
	public String getService_website() {
		return service_website;
	}
	public void setService_website(String service_website) {
		this.service_website = service_website;
	}
	public String getService_qq() {
		return service_qq;
	}
	public void setService_qq(String service_qq) {
		this.service_qq = service_qq;
	}
	public String getService_tel() {
		return service_tel;
	}
	public void setService_tel(String service_tel) {
		this.service_tel = service_tel;
	}
	public String getService_wechat() {
		return service_wechat;
	}
	public void setService_wechat(String service_wechat) {
		this.service_wechat = service_wechat;
	}

	
}
