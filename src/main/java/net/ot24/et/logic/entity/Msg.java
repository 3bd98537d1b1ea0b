/*
 * Maps one row of the Msg table through the sqlite annotations, with one class serving several
 * message shapes. The shapes are plain text, MText with a header and a body block, MSub which adds
 * title, photo and link, Multi which adds a list string, and a message.log form with head, body,
 * times, sender and receiver. Each shape has its own constructor, and the first four also have a
 * static factory that passes its arguments straight through, leaving fields of the other shapes
 * null. Two separate read markers coexist: read_status, set by the four shape constructors, and
 * isread, set by the message.log constructor.
 */
package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name = "Msg")
public class Msg {

	/**
	 * Row key in column _id, distinct from the msgid string that getId returns.
	 */
	@Id(column = "_id")
	long _id;

	@Property(column = "msgid")
	String msgid;
	@Property(column = "fid")
	String fid;
	@Property(column = "whentime")
	String whenTime;
	@Property(column = "type")
	String type;
	@Property(column = "dele")
	String dele;

	// text
	@Property(column = "text")
	String text;

	@Property(column = "loginNum")
	String loginNum;

	/**
	 * Read marker filled by the text, MText, MSub and Multi constructors; it is kept apart from
	 * isread, and neither is derived from the other.
	 */
	@Property(column = "read_status")
	String read_status;

	// MText
	@Property(column = "h_logo")
	String h_logo;
	@Property(column = "h_name")
	String h_name;
	@Property(column = "h_link")
	String h_link;
	@Property(column = "b_date")
	String b_date;
	@Property(column = "b_content")
	String b_content;

	// MSub
	@Property(column = "b_title")
	String b_title;
	@Property(column = "b_photo")
	String b_photo;
	@Property(column = "b_link")
	String b_link;

	/**
	 * Starts as "0" so a message built without a read value stores "0" rather than null; the
	 * message.log constructor overwrites it with its isRead argument even if that argument is
	 * null.
	 */
	@Property(column = "isread")
	String isread = "0";

	// Multi
	@Property(column = "multList")
	String M_multList;

	// message.log: head in b_title, read state in isread
	@Property(column = "uid")
	String uid;
	/**
	 * Defaults to the empty string, but the message.log constructor assigns its body argument as
	 * given, null included.
	 */
	@Property(column = "body")
	String body = "";
	@Property(column = "endtime")
	String endTime;
	@Property(column = "msgfrom")
	String from;
	@Property(column = "msgto")
	String to;

	// list state only, not stored; status 0 none, 1 sending, 2 failed
	boolean open;
	boolean reply;
	boolean showTime;
	int status;

	public Msg() {
	}

	/**
	 * message.log shape: fills msgid, b_title, body, type, whenTime, endTime, isread, from and to.
	 * It leaves fid, loginNum, read_status and the MText fields null.
	 */
	public Msg(String id, String head, String body, String type, String whenTime, String endTime,
			String isRead, String from, String to) {
		this.msgid = id;
		this.b_title = head;
		this.body = body;
		this.type = type;
		this.whenTime = whenTime;
		this.endTime = endTime;
		this.isread = isRead;
		this.from = from;
		this.to = to;
	}

	/**
	 * Text shape: sets the seven text-message fields, while isread keeps its "0" default and body
	 * its empty default.
	 */
	public Msg(String msgid, String fid, String whenTime, String type,
			String text, String loginNum, String read_status) {
		super();
		this.msgid = msgid;
		this.fid = fid;
		this.whenTime = whenTime;
		this.type = type;
		this.text = text;
		this.loginNum = loginNum;
		this.read_status = read_status;
	}

	/**
	 * MText shape: header logo, name and link plus body date and content, without b_title, b_photo
	 * or b_link.
	 */
	public Msg(String msgid, String fid, String whenTime, String type, String h_logo, String h_name,
			String h_link, String b_date, String b_content, String loginNum, String read_status) {
		super();
		this.msgid = msgid;
		this.fid = fid;
		this.whenTime = whenTime;
		this.type = type;
		this.h_logo = h_logo;
		this.h_name = h_name;
		this.h_link = h_link;
		this.b_date = b_date;
		this.b_content = b_content;
		this.loginNum = loginNum;
		this.read_status = read_status;
	}

	/**
	 * MSub shape: the MText fields plus b_title, b_photo and b_link. Here b_title comes before
	 * b_date, and b_photo sits between b_date and b_content, so the positions differ from the
	 * MText constructor.
	 */
	public Msg(String msgid, String fid, String whenTime, String type, String h_logo, String h_name,
			String h_link, String b_title, String b_date, String b_photo, String b_content,
			String b_link, String loginNum, String read_status) {
		super();
		this.msgid = msgid;
		this.fid = fid;
		this.whenTime = whenTime;
		this.type = type;
		this.h_logo = h_logo;
		this.h_name = h_name;
		this.h_link = h_link;
		this.b_title = b_title;
		this.b_date = b_date;
		this.b_photo = b_photo;
		this.b_content = b_content;
		this.b_link = b_link;
		this.loginNum = loginNum;
		this.read_status = read_status;
	}

	/**
	 * Multi shape: the MSub fields plus the multi-item string, passed as the second-to-last
	 * argument and stored in M_multList.
	 */
	public Msg(String msgid, String fid, String whenTime, String type, String h_logo, String h_name,
			String h_link, String b_title, String b_date, String b_photo, String b_content,
			String b_link, String loginNum, String M_multItem, String read_status) {
		super();
		this.msgid = msgid;
		this.fid = fid;
		this.whenTime = whenTime;
		this.type = type;
		this.h_logo = h_logo;
		this.h_name = h_name;
		this.h_link = h_link;
		this.b_title = b_title;
		this.b_date = b_date;
		this.b_photo = b_photo;
		this.b_content = b_content;
		this.b_link = b_link;
		this.loginNum = loginNum;
		this.M_multList = M_multItem;
		this.read_status = read_status;
	}

	/**
	 * Every parameter is a String, so each factory reaches its constructor only by argument count
	 * (7, 11, 14 or 15) and position; swapping two arguments still compiles and stores the values
	 * in the wrong columns.
	 */
	public static Msg createTextMsg(String msgid, String fid, String whenTime, String type,
			String text, String loginNum, String read_status) {
		return new Msg(msgid, fid, whenTime, type, text, loginNum, read_status);
	}

	public static Msg createMtextMsg(String msgid, String fid, String whenTime, String type,
			String h_logo, String h_name, String h_link, String b_date, String b_content,
			String loginNum, String read_status) {
		return new Msg(msgid, fid, whenTime, type, h_logo, h_name, h_link, b_date, b_content,
				loginNum, read_status);
	}

	public static Msg createMsubMsg(String msgid, String fid, String whenTime, String type,
			String h_logo, String h_name, String h_link, String b_title, String b_date,
			String b_photo, String b_content, String b_link, String loginNum, String read_status) {
		return new Msg(msgid, fid, whenTime, type, h_logo, h_name, h_link, b_title, b_date,
				b_photo, b_content, b_link, loginNum, read_status);
	}

	public static Msg createMultiMsg(String msgid, String fid, String whenTime, String type,
			String h_logo, String h_name, String h_link, String b_title, String b_date,
			String b_photo, String b_content, String b_link, String loginNum, String multi_item,
			String read_status) {
		return new Msg(msgid, fid, whenTime, type, h_logo, h_name, h_link, b_title, b_date,
				b_photo, b_content, b_link, loginNum, multi_item, read_status);
	}

	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getWhenTime() {
		return whenTime;
	}

	public void setWhenTime(String whenTime) {
		this.whenTime = whenTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDele() {
		return dele;
	}

	public void setDele(String dele) {
		this.dele = dele;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getH_logo() {
		return h_logo;
	}

	public void setH_logo(String h_logo) {
		this.h_logo = h_logo;
	}

	public String getH_name() {
		return h_name;
	}

	public void setH_name(String h_name) {
		this.h_name = h_name;
	}

	public String getH_link() {
		return h_link;
	}

	public void setH_link(String h_link) {
		this.h_link = h_link;
	}

	public String getB_title() {
		return b_title;
	}

	public void setB_title(String b_title) {
		this.b_title = b_title;
	}

	public String getB_date() {
		return b_date;
	}

	public void setB_date(String b_date) {
		this.b_date = b_date;
	}

	public String getB_photo() {
		return b_photo;
	}

	public void setB_photo(String b_photo) {
		this.b_photo = b_photo;
	}

	public String getB_content() {
		return b_content;
	}

	public void setB_content(String b_content) {
		this.b_content = b_content;
	}

	public String getB_link() {
		return b_link;
	}

	public void setB_link(String b_link) {
		this.b_link = b_link;
	}

	public String getLoginNum() {
		return loginNum;
	}

	public void setLoginNum(String loginNum) {
		this.loginNum = loginNum;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getM_multList() {
		return M_multList;
	}

	public void setM_multList(String m_multList) {
		M_multList = m_multList;
	}

	public String getRead_status() {
		return read_status;
	}

	public void setRead_status(String read_status) {
		this.read_status = read_status;
	}

	/**
	 * Returns msgid, not the _id row key that get_id returns.
	 */
	public String getId() {
		return msgid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/**
	 * Second accessor pair for the same isread field that getIsread and setIsread use.
	 */
	public String getIsRead() {
		return isread;
	}

	public void setIsRead(String isRead) {
		this.isread = isRead;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isReply() {
		return reply;
	}

	public void setReply(boolean reply) {
		this.reply = reply;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Leaves out _id, read_status, M_multList, the message.log fields uid, body, endTime, from
		// and to, and the list display state.
		return "Msg [msgid=" + msgid + ", fid=" + fid + ", whenTime=" + whenTime + ", type=" + type
				+ ", dele=" + dele + ", text=" + text + ", h_logo=" + h_logo + ", h_name=" + h_name
				+ ", h_link=" + h_link + ", b_title=" + b_title + ", b_date=" + b_date
				+ ", b_photo=" + b_photo + ", b_content=" + b_content + ", b_link=" + b_link
				+ ", loginNum=" + loginNum + ", isread=" + isread + "]";
	}

}
