package net.ot24.et.logic.entity.serializable;

import java.io.Serializable;

/**
 * A product of the mall (mall.list, mall.detail).
 */
public class ShopProduct implements Serializable {
	String id;
	String img;
	String name;
	String price;
	String info;
	String mark;
	String userinfo;
	String detailname;
	String detailimg;
	String detailinfo;
	String detail;
	String detailTitle;
	String endtime;
	String canbuy;
	String buttonText;

	public ShopProduct() {
	}

	public ShopProduct(String id, String img, String name, String price, String info, String mark, String userinfo) {
		this.id = id;
		this.img = img;
		this.name = name;
		this.price = price;
		this.info = info;
		this.mark = mark;
		this.userinfo = userinfo;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getInfo() {
		return info;
	}

	public String getMark() {
		return mark;
	}

	public String getUserinfo() {
		return userinfo;
	}

	public String getDetailname() {
		return detailname;
	}

	public String getDetailimg() {
		return detailimg;
	}

	public String getDetailinfo() {
		return detailinfo;
	}

	public String getDetail() {
		return detail;
	}

	public String getDetailTitle() {
		return detailTitle;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getCanbuy() {
		return canbuy;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setDetailname(String detailname) {
		this.detailname = detailname;
	}

	public void setDetailimg(String detailimg) {
		this.detailimg = detailimg;
	}

	public void setDetailinfo(String detailinfo) {
		this.detailinfo = detailinfo;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setDetailTitle(String detailTitle) {
		this.detailTitle = detailTitle;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setCanbuy(String canbuy) {
		this.canbuy = canbuy;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}
}
