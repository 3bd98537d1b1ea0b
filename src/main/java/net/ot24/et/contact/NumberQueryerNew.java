/*
 * Reads phone numbers from the ContactsContract Phone data table, used on Eclair and later.
 */
package net.ot24.et.contact;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;

import net.ot24.util.Strings;

@TargetApi(5)
class NumberQueryerNew extends NumberColumn {

	NumberQueryerNew(Context context) {
		super(context);
	}

	/**
	 * Collects the non-empty numbers for one aggregated contact id, in cursor order; the cursor is
	 * closed in finally even if reading fails.
	 */
	@Override
	protected ArrayList<String> onQuery(long contactId) {
		ArrayList<String> nums = new ArrayList<String>();
		Cursor numc = context.getContentResolver().query(
				Phone.CONTENT_URI,
				null,
				Phone.CONTACT_ID + " = " + contactId, 
				null,
				null);
		if (numc != null) {
			try {
				if (numc.moveToFirst()) {
					do {
						String number = numc.getString(numc.getColumnIndex(Phone.NUMBER));
						if(Strings.notEmpty(number)){
							nums.add(number);
						}
					} while (numc.moveToNext());
				}
			} finally {
				numc.close();
			}
		}

		return nums;
	}

	@Override
	protected ArrayList<String[]> onQueryAll() {
		ArrayList<String[]> nums = new ArrayList<String[]>();
		String number;
		String contactId;
		String photoUri;
		// The two-column projection fixes the read order: index 0 is the number and index 1 the
		// contact id, so reordering it breaks the getString calls below.
		Cursor numc = context.getContentResolver().query(
				Phone.CONTENT_URI,
				new String[]{Phone.NUMBER, Phone.CONTACT_ID},
				null, 
				null,
				null);
		if (numc != null) {
			try {
				if (numc.moveToFirst()) {
					do {
						number = numc.getString(0);
						contactId = numc.getString(1);
						photoUri  = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(contactId)).toString();
						String[] contact = {contactId,number,photoUri};
						nums.add(contact);
						
					} while (numc.moveToNext());
				}
			} finally {
				numc.close();
			}
		}

		return nums;
	}

}
