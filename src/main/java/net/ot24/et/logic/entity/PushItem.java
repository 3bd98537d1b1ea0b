/*
 * Maps one row of the PushItem table: an id key and a team string, set through the one-argument
 * constructor or setTeam.
 */
package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name = "PushItem")
public class PushItem {

	public PushItem() {
		super();
	}

	public PushItem(String team) {
		super();
		this.team = team;
	}

	@Id(column = "id")
	long _id;

	@Property(column = "team")
	String team;

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getTeam() {
		return team;
	}

	public void setTeam(String team) {
		this.team = team;
	}

}
