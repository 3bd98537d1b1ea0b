/*
 * Reads phone numbers from the legacy Contacts.Phones table, used on devices before Eclair.
 */
package net.ot24.et.contact;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts;

import java.util.ArrayList;

import net.ot24.util.Strings;

class NumberColumnOld extends NumberColumn {

	NumberColumnOld(Context context) {
		super(context);
	}

	/**
	 * Collects the non-empty numbers stored for one person id, in cursor order; a null cursor
	 * yields an empty list, and the cursor is closed even if reading throws.
	 */
	@Override
	protected ArrayList<String> onQuery(long contactId) {
		ArrayList<String> nums = new ArrayList<String>();
		String[] phoneNumProjection = {
			Contacts.Phones.NUMBER 
		};
		Cursor c = context.getContentResolver().query(
				Contacts.Phones.CONTENT_URI,
				phoneNumProjection, Contacts.Phones.PERSON_ID + " = "
				+ contactId, null, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					do {
						String number = c.getString(c.getColumnIndexOrThrow(Contacts.Phones.NUMBER));
						if(Strings.notEmpty(number)) {
							nums.add(number);
						}
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		}
		return nums;
	}

	/**
	 * Returns one {contactId, number, photoUri} array per phone row of any person, where photoUri
	 * is the person's People content URI; unlike onQuery, empty numbers are kept. A non-numeric
	 * person id makes parseLong throw, which propagates after the cursor is closed.
	 */
	@Override
	protected ArrayList<String[]> onQueryAll() {
		ArrayList<String[]> nums = new ArrayList<String[]>();
		Cursor cur = context.getContentResolver().query(
				Contacts.Phones.CONTENT_URI, null, null, null, null);
		if (cur != null) {
			try {
				if (cur.moveToFirst()) {
					do {
						String number = cur.getString(cur.getColumnIndexOrThrow(Contacts.Phones.NUMBER));
						String contactId = cur.getString(cur.getColumnIndexOrThrow(Contacts.Phones.PERSON_ID));
						String photoUri  = ContentUris.withAppendedId(Contacts.People.CONTENT_URI, Long.parseLong(contactId)).toString();
						String[] contact = {contactId,number,photoUri};
						nums.add(contact);
					} while (cur.moveToNext());
				}
			} finally {
				cur.close();
			}
		}
		return nums;
	}

}
