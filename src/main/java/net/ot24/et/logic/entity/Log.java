/*
 * Holds one log entry as a row of the Log table. Each entry records when it happened, its
 * EtLog.LogAction, its text, the elapsed time, a group number, a one-time string and the network
 * state. The full constructor stamps the network state at creation. toUploadString turns the entry
 * into one tab-separated line for sending.
 */
package net.ot24.et.logic.entity;

import java.util.Date;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;
import net.ot24.et.etinterface.EtLog;
import net.ot24.et.utils.Runtimes;

@Table(name = "Log")
public class Log {

	@Id(column = "id")
	long id;

	@Property(column = "log")
	String log = "";

	@Property(column = "logTime")
	Date logTime;

	@Property(column = "action")
	EtLog.LogAction action;

	@Property(column = "spendTime")
	long spendTime;

	@Property(column = "logGroup")
	int group;

	@Property(column = "oneTimeStr")
	String oneTimeStr;

	@Property(column = "net")
	String net;

	public Log() {
	}

	public Log(Date logTime, EtLog.LogAction action, String log, long spendTime,
			int group, String oneTimeStr) {
		super();
		this.logTime = logTime;
		this.action = action;
		this.log = log;
		this.spendTime = spendTime;
		this.group = group;
		this.oneTimeStr = oneTimeStr;
		// Captures the network state at construction time; the no-argument constructor leaves net
		// null until setNet is called.
		this.net = Runtimes.Net.get();
	}

	public String toUploadString() {
		// 格式为：log_time(秒)、action、log_content、spend_time，以制表符分隔
		long time = logTime.getTime() / 1000;
		// Caps the text at 4000 characters; a 4500-character log keeps only its first 4000.
		String s = log.length() > 4000 ? log.substring(0, 4000) : log;
		// The action goes out as its enum ordinal, so reordering the EtLog.LogAction constants
		// changes the codes that are sent; logTime and action must both be set, or this throws
		// NullPointerException.
		String re = new StringBuilder(String.valueOf(time)).append("\t")
				.append(action.ordinal()).append("\t").append(s).append("\t")
				.append(spendTime).toString();
		return re;
	}

	public String getNet() {
		return net;
	}

	public void setNet(String net) {
		this.net = net;
	}

	public String getOneTimeStr() {
		return oneTimeStr;
	}

	public void setOneTimeStr(String oneTimeStr) {
		this.oneTimeStr = oneTimeStr;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getLogTime() {
		return logTime;
	}

	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}

	public EtLog.LogAction getAction() {
		return action;
	}

	public void setAction(EtLog.LogAction action) {
		this.action = action;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public long getSpendTime() {
		return spendTime;
	}

	public void setSpendTime(long spendTime) {
		this.spendTime = spendTime;
	}

	public int getGroup() {
		return group;
	}

	public void setGroup(int group) {
		this.group = group;
	}

}
