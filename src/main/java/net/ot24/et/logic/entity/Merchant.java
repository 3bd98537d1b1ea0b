package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * A merchant the user subscribed to (merchant.sub).
 */
@Table(name = "merchant")
public class Merchant {
	@Id(column = "id")
	long _id;
	@Property(column = "logo")
	String logo;
	@Property(column = "company")
	String company;
	@Property(column = "home")
	String home;

	public Merchant() {
	}

	public Merchant(String logo, String company, String home) {
		this.logo = logo;
		this.company = company;
		this.home = home;
	}

	public String getLogo() {
		return logo;
	}

	public String getCompany() {
		return company;
	}

	public String getHome() {
		return home;
	}
}
