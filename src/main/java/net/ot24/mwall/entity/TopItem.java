/*
 * Maps one entry of the top list to a row of the topinfo table. The row has an id key and string
 * columns for the list version, title, icon URL, type and type value. GetListTask writes these
 * rows, and BaseTask reads the version of the first row back into every request it sends.
 */
package net.ot24.mwall.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name = "topinfo")
public class TopItem extends Entity {
	@Id(column = "id")
	private int id;
	/**
	 * Version of the top list this row came from; GetListTask stores the same value on every row
	 * it saves in one pass.
	 */
	@Property(column = "ver")
	private String ver;

	@Property(column = "title")
	private String title;

	@Property(column = "iconurl")
	private String iconurl;

	@Property(column = "type")
	private String type;

	@Property(column = "typevalue")
	private String typeValue;

	
	public TopItem(){
		
	}
	
	/**
	 * Leaves id at its default of 0 and fills only the five string columns.
	 */
	public TopItem(String ver, String title, String iconurl, String type,
			String typeVal) {
		this.ver = ver;
		this.title = title;
		this.iconurl = iconurl;
		this.type = type;
		this.typeValue = typeVal;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getTitle() {
		return title;
	}

	public String getIconurl() {
		return iconurl;
	}

	/**
	 * Returns the type field, as no separate URL field exists; setApkurl writes that same field,
	 * so the apkurl and type accessors act on one value.
	 */
	public String getApkurl() {
		return type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIconurl(String iconurl) {
		this.iconurl = iconurl;
	}

	public void setApkurl(String apkurl) {
		this.type = apkurl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeValue() {
		return typeValue;
	}

	public void setTypeValue(String value) {
		this.typeValue = value;
	}
}
