package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Table;

/**
 * A merchant of the shake page (shake.off): a Merchant kept in a table of its own.
 */
@Table(name = "shakeMerchant")
public class ShakeMerchant extends Merchant {

	public ShakeMerchant() {
	}

	public ShakeMerchant(String logo, String company, String home) {
		super(logo, company, home);
	}
}
