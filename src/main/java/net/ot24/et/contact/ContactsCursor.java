/*
 * Builds raw cursors over the contacts provider, picking the ContactsContract tables or the legacy
 * People tables by SDK level. The URI, projection and selection live in static fields that each
 * call to getAllContact overwrites. Callers own the returned cursors, which may be null, and must
 * close them.
 */
package net.ot24.et.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts.People;
import android.provider.ContactsContract;

public class ContactsCursor {

	private static Uri contentUri;
	private static Uri phoneUri;
	private static String[] projections;
	private static String select;
	protected static Context mContext;

	public static Cursor getAllContact(Context context) {
		mContext = context;
		// The selection keeps only contacts with a non-null, non-empty display name that have a
		// phone number; the legacy branch has no filter and returns every person.
		if (SdkVersion.isEclairOrLater()) { // Eclair or later
			projections = new String[] { ContactsContract.Contacts._ID,
					ContactsContract.Contacts.DISPLAY_NAME };
			select = ContactsContract.Contacts.DISPLAY_NAME
					+ " NOTNULL AND "
					+ ContactsContract.Contacts.DISPLAY_NAME
					+ " != '' AND "
					+ ContactsContract.Contacts.HAS_PHONE_NUMBER + " =='1'";
			contentUri = Uri
					.parse("content://com.android.contacts/contacts");
			phoneUri = Uri
					.parse("content://com.android.contacts/data/phones");

		} else {
			projections = new String[] { People._ID, People.DISPLAY_NAME };
			select = null;
			contentUri = Uri.parse("content://contacts/people");
			phoneUri = Uri.parse("content://contacts/phones");
		}

		Cursor cursor = context.getContentResolver().query(contentUri,
				projections, select, null, null);
		return cursor;

	}

	public static Cursor getAllContactVersion(Context context) {
		// Returns the contact id and version for each raw contact not flagged deleted; one contact
		// can yield several rows, one per raw contact.
		Cursor cursor = context
				.getContentResolver()
				.query(Uri
						.parse("content://com.android.contacts/raw_contacts"),
						new String[] { ContactsContract.RawContacts.CONTACT_ID,
								ContactsContract.RawContacts.VERSION },
								ContactsContract.RawContacts.DELETED + " = '0'", null, null);
		return cursor;
	}

}
