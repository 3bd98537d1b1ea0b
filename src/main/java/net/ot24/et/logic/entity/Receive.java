package net.ot24.et.logic.entity;

/**
 * A gift or package entry (gift.list, gift.get, package.get.sqt001).
 */
public class Receive {
	String id;
	String name;
	String endtime;
	String hint;
	boolean receive;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setReceive(boolean receive) {
		this.receive = receive;
	}
}
