/*
 * Maps one purchasable item as a row of the PayItem table, with a title, a price held as a double,
 * a hot flag, a jump type, a user type, and type, item id and lifetime strings. The class is
 * Serializable. Three constructors fill different subsets of the fields and leave the rest at
 * their defaults. getMoneyShow turns the price into display text.
 */
package net.ot24.et.logic.entity;

import java.io.Serializable;
import java.text.DecimalFormat;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name = "PayItem")
public class PayItem implements Serializable {
	@Id(column = "id")
	long id;

	@Property(column = "title")
	String title;

	@Property(column = "money")
	double money;

	@Property(column = "isHot")
	boolean isHot;

	@Property(column = "jumpType")
	String jumpType;

	@Property(column = "usertype")
	String usertype;

	/**
	 * type, itemId and lifetime start as empty strings, so items built with the no-argument or
	 * three-argument constructor hold "" rather than null for them.
	 */
	@Property(column = "type")
	private String type = "";

	@Property(column = "itemId")
	private String itemId = "";

	@Property(column = "lifetime")
	private String lifetime = "";

	public PayItem() {
		super();
	}

	public PayItem(String title, double money, String type,
			String itemId, String lifetime) {
		super();
		this.title = title;
		this.money = money;
		this.type = type;
		this.itemId = itemId;
		this.lifetime = lifetime;
	}

	public PayItem(boolean isHot, String title, double money) {
		super();
		this.isHot = isHot;
		this.title = title;
		this.money = money;
	}

	public String getMoneyShow() {
		// The pattern drops trailing zeros, shows at most six decimals and never groups digits:
		// 30.0 shows as 30, 12.5 as 12.5, 0.5 as 0.5 thanks to the final 0, and 0.1234567 rounds
		// to 0.123457.
		DecimalFormat decimalFormat = new DecimalFormat("###0.######");
		return decimalFormat.format(money);
	}

	@Override
	public String toString() {
		// Omits type, itemId and lifetime.
		return "PayItem [id=" + id + ", usertype=" + usertype + ", isHot=" + isHot + ", title="
				+ title + ", money=" + money + ", jumpType=" + jumpType + "]";
	}

	public String getJumpType() {
		return jumpType;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public String getItemId() {
		return itemId;
	}

	public String getLifetime() {
		return lifetime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setLifetime(String lifetime) {
		this.lifetime = lifetime;
	}

}
