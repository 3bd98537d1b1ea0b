/*
 * Records the cost of one HTTP exchange as a row of the HttpInfo table, mapped through the Id,
 * Property and Table annotations. The cost is split into connect, write, response-code and read
 * phases, with byte counts for writing and reading. The recording methods named after each phase
 * log the figure through LogDebug under the Http type and then store it through the plain setters.
 * getSpeed and toString derive throughput as total bytes over the write, response-code and read
 * times. Connect time is reported on its own and left out of that ratio.
 */
package net.ot24.et.entity;

import java.text.DecimalFormat;
import java.util.Date;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;
import net.ot24.et.log.LogDebug;

@Table(name = "HttpInfo")
public class HttpInfo {
	@Id(column = "id")
	private int id;
	
	@Property(column = "url")
	private String url;
	@Property(column = "connectSpendTime")
	private long  connectSpendTime;
	@Property(column = "writeSpendTime")
	private long  writeSpendTime;
	@Property(column = "writeLength")
	private int   writeLength;
	@Property(column = "getResponseCodeSpendTime")
	private long  getResponseCodeSpendTime;
	@Property(column = "readSpendTime")
	private long  readSpendTime;
	@Property(column = "readLength")
	private int readLength;
	/**
	 * No recording method fills saveDate, so whoever persists the object must set it.
	 */
	@Property(column = "saveDate")
	private Date  saveDate;
	
	public HttpInfo() {
		super();
	}
	
	@Override
	public String toString() {
		long totalTime = this.writeSpendTime + this.getResponseCodeSpendTime
				+ this.readSpendTime;
		int totalLength = this.writeLength + this.readLength;
		// Worked example: writing 200 and reading 800 bytes over 10, 20 and 70 time units gives
		// 1000 / 100 = 10.0. Because this is double division, a total time of 0 yields Infinity,
		// or NaN when no bytes moved.
		double speed = (double)totalLength / totalTime;
		// Keeps at most two decimals and drops trailing zeros, so 10.0 prints as 10 and 3.14159 as
		// 3.14.
		DecimalFormat df = new DecimalFormat("0.##");  
		return "url:" + this.url
				+ "," + "connect:" + this.connectSpendTime
				+ "," + "speed:" + df.format(speed)
				+ "," + "length:" + totalLength
				+ "," + "time:" + totalTime;
				
	}
	
	/**
	 * Same ratio as in toString, returned unrounded.
	 */
	public double getSpeed() {
		long totalTime = this.writeSpendTime + this.getResponseCodeSpendTime
				+ this.readSpendTime;
		int totalLength = this.writeLength + this.readLength;
		double speed = (double)totalLength / totalTime;
		return speed;
	}
	
	public void connectSpendTime(long connectSpendTime) {
		LogDebug.log(LogDebug.LogType.Http, "connect耗时：" + connectSpendTime);
		this.setConnectSpendTime(connectSpendTime);
	}
	
	public void writeSpendTimeAndLength(long writeSpendTime, int length) {
		LogDebug.log(LogDebug.LogType.Http, "写数据耗时：" + writeSpendTime + "__大小：" + length);
		this.setWriteSpendTime(writeSpendTime);
		this.setWriteLength(length);
	}
	
	/**
	 * Despite its getter-like name, this takes the elapsed time and records it.
	 */
	public void getResponseCodeSpendTime(long getResponseCodeSpendTime) {
		LogDebug.log(LogDebug.LogType.Http, "getResponseCode耗时：" + getResponseCodeSpendTime);
		this.setGetResponseCodeSpendTime(getResponseCodeSpendTime);
	}
	
	public void readSpendTimeAndLength(long readSpendTime, int readLength) {
		LogDebug.log(LogDebug.LogType.Http, "读数据耗时：" + readSpendTime + "__大小：" + readLength);
		this.setReadSpendTime(readSpendTime);
		this.setReadLength(readLength);
	}
	
	public long getConnectSpendTime() {
		return connectSpendTime;
	}
	public Date getSaveDate() {
		return saveDate;
	}
	public void setSaveDate(Date saveDate) {
		this.saveDate = saveDate;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	public void setConnectSpendTime(long connectSpendTime) {
		this.connectSpendTime = connectSpendTime;
	}
	
	public long getWriteSpendTime() {
		return writeSpendTime;
	}
	
	public void setWriteSpendTime(long writeSpendTime) {
		this.writeSpendTime = writeSpendTime;
	}
	
	public int getWriteLength() {
		return writeLength;
	}
	
	public void setWriteLength(int writeLength) {
		this.writeLength = writeLength;
	}
	
	public long getGetResponseCodeSpendTime() {
		return getResponseCodeSpendTime;
	}
	
	public void setGetResponseCodeSpendTime(long getResponseCodeSpendTime) {
		this.getResponseCodeSpendTime = getResponseCodeSpendTime;
	}
	
	public long getReadSpendTime() {
		return readSpendTime;
	}
	
	public void setReadSpendTime(long readSpendTime) {
		this.readSpendTime = readSpendTime;
	}
	public int getReadLength() {
		return readLength;
	}
	public void setReadLength(int readLength) {
		this.readLength = readLength;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
