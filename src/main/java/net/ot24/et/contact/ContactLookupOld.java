/*
 * Implements the lookup on the legacy Contacts provider. queryAll reads the Phones table with
 * People column names and records their indexes, and getContacts searches People numbers.
 */
package net.ot24.et.contact;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;

public class ContactLookupOld extends ContactLookup {

    public ContactLookupOld(Context context) {
        super(context);
    }
    
    String[] projection = new String[] {Contacts.People._ID, Contacts.People.DISPLAY_NAME, Contacts.People.NUMBER};

    @Override
    public Cursor queryAll() {
        Uri uri = Contacts.Phones.CONTENT_URI;
        Cursor people = context.getContentResolver().query(uri, projection, null, null, null);
        
        if (people != null) {
            indexId = people.getColumnIndex(Contacts.People._ID);
            indexName = people.getColumnIndex(Contacts.People.DISPLAY_NAME);
            indexNumber = people.getColumnIndex(Contacts.People.NUMBER);
            people.moveToFirst();
        }
        return people;
    }
    
    @Override
    public String getPhotoUri(String contact_id) {
        // The id is appended to the Phones URI rather than to a contact URI.
        Uri uri = ContentUris.withAppendedId(Contacts.Phones.CONTENT_URI, Long.parseLong(contact_id));
        
        return uri.toString();
    }

    @Override
    public Cursor getContacts(String filterPhoneNumber) {
        // The filter must appear as one contiguous run; for example, "123" matches "0123" but not
        // "1-23".
        return context.getContentResolver().query(Contacts.People.CONTENT_URI, projection, 
                Contacts.People.NUMBER + " LIKE ?",
                new String[] {"%" + filterPhoneNumber + "%"}, null);
    }
}
