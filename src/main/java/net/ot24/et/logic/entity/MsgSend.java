package net.ot24.et.logic.entity;

/**
 * A message the user sends (message.send).
 */
public class MsgSend {
	String from;
	String to;
	String title;
	String msg;

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
