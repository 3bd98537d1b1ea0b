package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

/**
 * A feedback the user sent, kept locally for the history list.
 */
@Table(name = "feedback")
public class Feedback {
	@Id(column = "id")
	int id;
	@Property(column = "email")
	String email;
	@Property(column = "suggestion")
	String suggestion;
	@Property(column = "data")
	String data;
	@Property(column = "uid")
	String uid;

	public int getId() {
		return id;
	}

	public String getEmail() {
		return email;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public String getData() {
		return data;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
