package net.ot24.et.logic.entity;

import net.ot24.et.Et;
import net.ot24.et.db.EtSetting;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * The account record of the new app: User on the same "user" table, plus integral.
 */
@Table(name = "user")
public class N2D_User extends User {

	@Property(column = "integral")
	private String integral = "0";

	/**
	 * Never returns null; a fresh N2D_User (uid "") when no row matches EtSetting's uid.
	 */
	public static N2D_User getFromDB() {
		N2D_User me = Et.DB.findById(EtSetting.getUid(), N2D_User.class);
		if (me == null) {
			me = new N2D_User();
		}
		return me;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}
}
