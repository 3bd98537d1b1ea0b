/*
 * Database row for a backed-up contact: name, phone, a CRC32 checksum of the name followed by the
 * phone, and the owning user id. The two-argument constructor computes the checksum and reads the
 * user id from the stored user, and both createContactItem and saveContactToDB build through it.
 * toJsonObject and createContactItem write the same four keys, with the phone under both "phone"
 * and "mobile". getCRC computes the same checksum without building a row.
 */
package net.ot24.et.logic.entity;

import java.util.zip.CRC32;

import net.ot24.et.Et;
import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table( name = "ContactBackup" )
public class ContactBackup {

	@Id( column = "id" )
	private int id;
	
	@Property( column = "name" )
	private String name;
	
	@Property( column = "phone" )
	private String phone;
	
	@Property( column = "crcver" )
	private String crcver;
	
	@Property( column = "userid" )
	private String userid;
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getCrcver() {
		return crcver;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCrcver(String crcver) {
		this.crcver = crcver;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}


	public ContactBackup() {
	
	}
	
	/**
	 * Each call reads the stored user from the database to fill userid.
	 */
	public ContactBackup(String name,String phone){
		CRC32 crc32 = new CRC32();
		
		this.name = name;
		this.phone = phone;
		
		// The text hashed is name then phone with no separator, e.g. "Ann" and "123" give
		// "Ann123"; a null name becomes the text "null". getBytes() uses the platform default
		// charset, so non-ASCII names can hash differently across charsets.
		crc32.update((name +phone).getBytes());
		// CRC32 returns an unsigned 32-bit value in a long, so the decimal text lies between 0 and
		// 4294967295.
		this.crcver = crc32.getValue()+"";
		
		userid = N2D_User.getFromDB().getUid();
	}
	
	public JSONObject toJsonObject(){
		JSONObject json = new JSONObject();
		try {
			json.put("ver", crcver);
			json.put("phone", phone);
			json.put("name", name);
			json.put("mobile", phone);
		} catch (JSONException e) {
			// On failure the stack trace is printed and the object is still returned, holding only
			// the keys added before the failure.
			e.printStackTrace();
		}
		return json;
	}
	
	
	/**
	 * Same output as toJsonObject on a new row, but it builds the row only to compute the checksum
	 * and does not save it.
	 */
	public static JSONObject createContactItem(String name,String phone){
		JSONObject json = new JSONObject();
		ContactBackup item = new ContactBackup(name, phone);
		try {
			json.put("ver", item.crcver);
			json.put("phone", item.phone);
			json.put("name", item.name);
			json.put("mobile", item.phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public static void saveContactToDB(String name,String phone){
		ContactBackup item = new ContactBackup(name, phone);
		// Saves a fresh row that carries the computed checksum and the current user id.
		Et.DB.save(item);
	}
	
	/**
	 * Same computation as the constructor, so for the same name and phone its result equals the
	 * crcver of a row built from them.
	 */
	public static String getCRC(String name, String phone) {
		CRC32 crc32 = new CRC32();
		crc32.update((name +phone).getBytes());
		return crc32.getValue()+"";
	}
	
	
	
}
