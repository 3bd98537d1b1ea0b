/*
 * Queries the ContactsContract phone table for contact id, display name and number. queryAll
 * returns every phone row, stores the three column indexes in the inherited fields, moves to the
 * first row, and logs elapsed times through D. getContacts searches numbers with a LIKE pattern,
 * and getPhotoUri builds a contact URI from the id.
 */
package net.ot24.et.contact;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;

import net.ot24.et.utils.D;

public class ContactLookupNew extends ContactLookup {

    public ContactLookupNew(Context context) {
        super(context);
    }
    
    private String[] projection = new String[] {CommonDataKinds.Phone.CONTACT_ID, CommonDataKinds.Phone.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER};
    
    @TargetApi(5)
    @Override
    public Cursor queryAll() {
        Uri uri = CommonDataKinds.Phone.CONTENT_URI;
        long time = System.currentTimeMillis();
        Cursor people = context.getContentResolver().query(uri, projection, null, null, null);
       
        // A null cursor is returned as it is. On an empty cursor moveToFirst returns false, and
        // the index fields are still set.
        if (people != null) {
            D.i("dTime1   =  "+(System.currentTimeMillis()-time));
            indexId = people.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID);
            indexName = people.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME);
            indexNumber = people.getColumnIndex(CommonDataKinds.Phone.NUMBER);
            D.i("dTime111   =  "+(System.currentTimeMillis()-time));
            people.moveToFirst();
            D.i("dTime111111   =  "+(System.currentTimeMillis()-time));
        }
        return people;
    }
    
    /** {@inheritDoc}
     */
    @TargetApi(5)
    @Override
    public String getPhotoUri(String contact_id) {
        // Long.parseLong throws NumberFormatException for an id that is not a decimal long.
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(contact_id));
        
        return uri.toString();
    }


    /** {@inheritDoc}
     */
    @TargetApi(5)
    @Override
    public Cursor getContacts(String filterPhoneNumber) {
        char[] cs = filterPhoneNumber.toCharArray();
        StringBuilder sb = new StringBuilder();
        // Each typed character is preceded by a wildcard, and one more wildcard closes the
        // pattern. The characters must therefore appear in order with anything between them: "123"
        // becomes "%1%2%3%" and matches "1-23".
        for (char c : cs) {
            sb.append("%" + c);
        }
        sb.append("%");
        Cursor c = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, 	
                projection, 
                CommonDataKinds.Phone.NUMBER + " LIKE ?",
                new String[] {sb.toString()}, null);
        return c;
    }

}
