package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * A coupon of the card bag (card.bag); type is "discount" or "vip".
 */
@Table(name = "favorites")
public class Favorites {
	@Id(column = "id")
	long _id;
	@Property(column = "logo")
	String logo;
	@Property(column = "title")
	String title;
	@Property(column = "company")
	String company;
	@Property(column = "startTime")
	String startTime;
	@Property(column = "deadline")
	String deadline;
	@Property(column = "barcode")
	String barcode;
	@Property(column = "memo")
	String memo;
	@Property(column = "type")
	String type;
	@Property(column = "username")
	String username;
	@Property(column = "detail")
	String detail;

	public Favorites() {
	}

	public Favorites(String logo, String title, String company, String startTime, String deadline, String barcode, String memo, String type, String username, String detail) {
		this.logo = logo;
		this.title = title;
		this.company = company;
		this.startTime = startTime;
		this.deadline = deadline;
		this.barcode = barcode;
		this.memo = memo;
		this.type = type;
		this.username = username;
		this.detail = detail;
	}

	public long get_id() {
		return _id;
	}

	public String getLogo() {
		return logo;
	}

	public String getTitle() {
		return title;
	}

	public String getCompany() {
		return company;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getDeadline() {
		return deadline;
	}

	public String getBarcode() {
		return barcode;
	}

	public String getMemo() {
		return memo;
	}

	public String getType() {
		return type;
	}

	public String getUsername() {
		return username;
	}

	public String getDetail() {
		return detail;
	}
}
