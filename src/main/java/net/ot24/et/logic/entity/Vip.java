package net.ot24.et.logic.entity;

import java.util.List;

/**
 * The VIP state of the user (vip.get).
 */
public class Vip {
	String grade;
	String expire;
	String rank;
	List<String> family;
	String hour;
	String day;

	public Vip(String grade, String expire, String rank, List<String> family, String hour, String day) {
		this.grade = grade;
		this.expire = expire;
		this.rank = rank;
		this.family = family;
		this.hour = hour;
		this.day = day;
	}
}
