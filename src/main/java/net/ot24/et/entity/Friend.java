package net.ot24.et.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * 通讯录号码及其是否为好友
 */
@Table(name = "Friend")
public class Friend {
	@Id(column = "id")
	private int id;
	@Property(column = "phone")
	private String phone;
	@Property(column = "isFriend")
	private boolean isFriend;
	@Property(column = "isNew")
	private boolean isNew;

	public Friend() {
	}

	public Friend(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
