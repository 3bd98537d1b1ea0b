/*
 * Singleton facade over the contact layer. Most contact queries, matching, listener and index
 * calls are forwarded to the shared ContactLoader, photo work goes to ContactPhotoManager, and
 * friend and private call-log records are written through Et.DB. getInstance builds the object
 * once and immediately starts the contact load. Resolving a phone number to a contact first asks
 * the loader's cache, then falls back to a content-provider lookup through ContactLookup. System
 * call-log rows are written to the CallLog provider, and the last observer registered here is kept
 * in a static field so it can be replaced.
 */
package net.ot24.et.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.widget.ImageView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ot24.et.Et;
import net.ot24.et.EtBuildConfig;
import net.ot24.et.contact.img.ContactPhotoManager;
import net.ot24.et.entity.Friend;
import net.ot24.et.entity.MyCallLog;
import net.ot24.et.etinterface.EtContact;
import net.ot24.et.utils.D;
import net.ot24.util.Exceptions;
import net.ot24.et.utils.Runtimes;
import net.ot24.util.Strings;

import org.json.JSONArray;

public class ContactUtil implements EtContact {
	/**
	 * Single shared instance, created lazily under the class lock in getInstance.
	 */
	private static ContactUtil contactUtil = null;
	private ContactLoader loader = ContactLoader.getInstance();
	private ContactPhotoManager contactPhotoManager = null;
	/**
	 * Observer from the last registerContentObserver call, held so the next registration can
	 * unregister it first.
	 */
	private static ContentObserver mContactObserve = null;
	private Context mContext = null;
	
	private ContactUtil(Context context, int defaultimg) {
		contactPhotoManager = ContactPhotoManager.getInstance(context);
		mContext = context;
		// Sets the static default photo that startLoad passes to the loader, so this must run
		// before startLoad.
		ContactEntity.DEFAULTPHOTO = defaultimg ;
	}

	/**
	 * Only the first call's context and default image take effect; later calls return the existing
	 * instance and ignore their arguments. Loading starts right after construction, so it runs
	 * once for the shared instance.
	 */
	public static synchronized ContactUtil getInstance(Context context, int defaultimg) {
		if (contactUtil == null) {
			contactUtil = new ContactUtil(context, defaultimg);
			contactUtil.startLoad(context);
		}
		return contactUtil;
	}

	public List<ContactEntity> getContacts() {
		return loader.getContacts();
	}

	public int getLoadState() {
		return loader.getLoadState();
	}

	public Map<String, Integer> getFirstIndexer() {
		return loader.getFirstIndexer();
	}

	public Map<String, Long> getMapId() {
		return ContactLoader.getMapId();
	}

	@Override
	public void startLoad(android.content.Context ctx) {
		boolean isLoad = false;
		// Loading is skipped when the trimmed EtBuildConfig.imei equals any entry of
		// EtBuildConfig.ims.
		for(int i = 0; i < EtBuildConfig.ims.length; i++){
			if(EtBuildConfig.imei.trim().equals(EtBuildConfig.ims[i])){
				isLoad = true;
			}
		}
		if(!isLoad){
			D.i("===读取联系人");
			loader.startLoad(ctx , ContactEntity.DEFAULTPHOTO);
		}
	}

	public JSONArray getInitData() {
		return loader.getInitData();
	}

	public JSONArray getContactData() {
		return loader.getContactData();
	}

	@Override
	public JSONArray[] getModifyData(List<String> friendsNum) {
		return loader.getModifyData(friendsNum);
	}

	@Override
	public String getContactMD5() {
		return loader.getContactMD5();
	}

	@Override
	public String getNameByPhone(String phone) {
		return loader.getNameByPhone(phone);
	}

	@Override
	public List<ContactEntity> matcher(String text) {
		return loader.matcher(text);
	}

	@Override
	public void stopLastMatcher() {
		loader.stopLastMatcher();
	}

	@Override
	public void setListener(ContactLoader.Listener listener) {
		loader.setListener(listener);
	}

	@Override
	public void registerContentObserver(Context context,
			ContentObserver contactObserve) {
		// Unregisters the previously stored observer before storing the new one, so repeated
		// registration through this method does not leave older observers attached.
		if (mContactObserve != null) {
			unRegisterContentObserver(context, mContactObserve);
			mContactObserve = null;
		}
		mContactObserve = contactObserve;
		Uri contactUri = null;

		// Pre-Eclair devices expose contacts under the legacy people URI; the true argument passed
		// to registerContentObserver also reports changes to descendant URIs.
		if (Runtimes.Sdk.isEclairOrLater()) { // Eclair or later
			contactUri = Uri.withAppendedPath(
					Uri.parse("content://com.android.contacts"), "contacts");
		} else {
			contactUri = Uri.parse("content://contacts/people");
		}

		context.getContentResolver().registerContentObserver(contactUri, true,
				contactObserve);
	}

	@Override
	public void unRegisterContentObserver(Context context,
			ContentObserver contactObserve) {
		context.getContentResolver().unregisterContentObserver(contactObserve);
	}

	@Override
	public void saveToFriendTable(Friend friend) {
		Et.DB.save(friend);
	}

	@Override
	public void deleteFriend(Friend friend) {
		// Removes every Friend row whose phone equals the given one; the value is quote-escaped
		// before it is placed in the WHERE string.
		Et.DB.deleteByWhere(Friend.class, "phone='" + escapeSql(friend.getPhone()) + "'");
	}

	@Override
	public List<ContactEntity> getFriendList() {
		return loader.getFirendlist();
	}

	@Override
	public void setIsFriend(Friend friend) {
		// Marks the record as a friend that is no longer new before saving it.
		friend.setFriend(true);
		friend.setNew(false);
		Et.DB.save(friend);
	}

	public void loadPhoto(ImageView view, Uri photoUri,
			int requestedExtent, boolean darkTheme) {
		contactPhotoManager.loadPhoto(view, photoUri, requestedExtent,
				darkTheme);
	}

	public void pauseLoadPhoto() {
		contactPhotoManager.pause();
	}

	public void resumeLoadPhoto() {
		contactPhotoManager.resume();
	}

	public void refreshCache() {
		contactPhotoManager.refreshCache();
	};

	@Override
	public void setDefaultPhoto(int defaultPhoto) {
		ContactEntity.DEFAULTPHOTO = defaultPhoto;
	}

	@Override
	public Map<String, HashMap<String, List<Integer>>> getSecondIndexer() {
		return loader.getSecondIndexer();
	}
	
	
	
	
	
	
	/**
	 * Strips everything but ASCII digits, e.g. "(010) 1234-5678" becomes "01012345678"; null
	 * yields an empty string.
	 */
	private String filterPhoneNum(String commingphone){
		if(commingphone == null) return "";
		String phone = commingphone.replaceAll("[^\\d]","");
		return phone;
	}
	/**
	 * Tries the loader's cache with the number prefixed by +86, then falls back to a provider
	 * query on the digits-only form. Returns null when the filtered number is empty, nothing
	 * matches, or the query throws, since exceptions are swallowed here.
	 */
	@Override
	public ContactEntity getContactEntityByPhone(String phonenumber) {
		ContactEntity matchEntity = null;
		if(Strings.notEmpty(phonenumber)){
    		matchEntity = loader.getContactEntityByPhone( "+86" + phonenumber);
    		if(matchEntity != null){
    			return matchEntity;
    		}
    	}
		String filterPhoneNumber = filterPhoneNum(phonenumber);
		if(Strings.isEmpty(filterPhoneNumber)) return matchEntity;
		Cursor cursor ;
		try{
			cursor = ContactLookup.create(mContext).getContacts(filterPhoneNumber);
			if(cursor != null){
				// A row is accepted only when its stored number, with spaces removed, equals
				// phonenumber exactly as passed in; e.g. stored "010 1234 5678" matches the input
				// "01012345678".
				if( cursor.getCount() > 0){
					matchEntity = getMatchEntity(cursor, phonenumber);
					cursor.close();
				}else{
					cursor.close();
				}
			}
		}catch (Exception e) {
		}
		return matchEntity;
	}
		
	/**
	 * Visits rows in cursor order and returns the first whose space-stripped number equals
	 * searchNumber, or null if none does; the returned entity carries searchNumber as its phone.
	 */
	private ContactEntity getMatchEntity(Cursor cursor, String searchNumber) {
		Long contactid;
		String name;
		String number;
		String photoUri;
		ContactEntity entity = null;
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			contactid = getContactID(cursor);
			name = getName(cursor);
			number = getNumber(cursor);
			number = number.replace(" ", "");
			photoUri = getContactUri(contactid);
			if (!number.equals(searchNumber)) {
				continue;
			}
			entity = new ContactEntity();
			entity.setName(name);
			entity.setContactId(contactid);
			entity.setContactUri(photoUri);
			entity.setPhone(searchNumber);
			break;
		}
		return entity;
	}
	
	/**
	 * Eclair and later read the numeric contact_id column; older providers expose the id in the
	 * _id string, which is parsed and throws NumberFormatException if it is not numeric.
	 */
	private long getContactID(Cursor cursor) {
		Long contactid = 0L;

		if (Runtimes.Sdk.isEclairOrLater()) {
			contactid = cursor.getLong(cursor.getColumnIndex("contact_id"));
		} else {
			contactid = Long.parseLong(cursor.getString(cursor
					.getColumnIndex("_id")));
		}
		return contactid;
	}

	private String getName(Cursor cursor) {
		String Name;
		if (Runtimes.Sdk.isEclairOrLater()) {
			Name = cursor.getString(cursor.getColumnIndex("display_name"));
		} else {
			Name = cursor.getString(cursor.getColumnIndex("display_name"));
		}
		return Name;
	}

	private String getNumber(Cursor cursor) {
		String number;
		if (Runtimes.Sdk.isEclairOrLater()) { // Eclair or later
			// Newer providers store the phone number in the generic data1 column.
			number = cursor.getString(cursor.getColumnIndex("data1"));
		} else {
			number = cursor.getString(cursor.getColumnIndex("number"));
		}
		return number;
	}

	private String getContactUri(long contactid) {
		String photoUri = ContactLookup.create(mContext).getPhotoUri(
				"" + contactid);
		return photoUri;
	}

	@Override
	public void insertCallLog(String number, int type, String name) {
		if (Strings.notEmpty(number)){
			try {
				ContentValues values = new ContentValues();
				values.put(CallLog.Calls.NUMBER, number);
				values.put(CallLog.Calls.TYPE, type);
				values.put(CallLog.Calls.DATE, System.currentTimeMillis());
				values.put(CallLog.Calls.DURATION, 0);
				values.put(CallLog.Calls.CACHED_NAME, name);
				mContext.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
			} catch (Exception e) {
				Exceptions.ignore(e);
			} 
		}
	}

	@Override
	public void insertCallLog(String number, int type, String name,Date date,int callduration) {
		if (Strings.notEmpty(number)){
			try {
				ContentValues values = new ContentValues();
				values.put(CallLog.Calls.NUMBER, number);
				values.put(CallLog.Calls.TYPE, type);
				values.put(CallLog.Calls.DATE, date.getTime());
				values.put(CallLog.Calls.DURATION, callduration);
				values.put(CallLog.Calls.CACHED_NAME, name);
				mContext.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
			} catch (Exception e) {
				Exceptions.ignore(e);
			} 
		}
	}

	@Override
	public void insertMyCallLog(String phone, int type, String name,
			Date date, int callduration) {
		Et.DB.save(new MyCallLog(phone,name,date,type,callduration));
		
	}

	@Override
	public void insertMyCallLog(List<ContactEntity> list, int type, Date date,int callduration) {
		
		// Saves one MyCallLog per entity, all sharing the same type, date and duration.
		for(ContactEntity entity : list){
			Et.DB.save(new MyCallLog(entity.getPhone(),entity.getName(),date,type,callduration));
		}
		
	}

	@Override
	public void contactInsert(Context context, String name, String phone) {
		ContactInsert.insert(context, name, phone);
		
	}

	@Override
	public void matcherNew(String text, ContactLoader.MatcherListener lisenter) {
		loader.matcherNew(text, lisenter);
		
	}

	@Override
	public void contactload(ContactLoader.ContactLoadListener lisenter) {
		loader.contactLoader(lisenter);
		
	}

	@Override
	public void deleteMyCallLog(MyCallLog entity) {
		Et.DB.delete(entity);
		
	}

	@Override
	public void deleteMyCallLog(String phone) {
		if (Strings.notEmpty(phone)){
			// Uses LIKE, so a value without wildcards behaves as an equality match, while any % or
			// _ in the phone act as wildcards.
			Et.DB.deleteByWhere(MyCallLog.class, "phone like'" + escapeSql(phone)+ "'");
		}
	}

	// Doubles single quotes so a value cannot break out of an SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
