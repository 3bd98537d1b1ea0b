/*
 * Chooses between two contact query implementations. create returns the ContactsContract-based one
 * when SdkVersion reports Eclair or later, and the legacy Contacts one otherwise. Implementations
 * fill the index fields in queryAll so callers can read columns from the returned cursor.
 */
package net.ot24.et.contact;

import android.content.Context;
import android.database.Cursor;

public abstract class ContactLookup {
    public abstract Cursor queryAll();
    public abstract String getPhotoUri(String contact_id);
    public abstract Cursor getContacts(String filterPhoneNumber);
    
    public int indexId;
    public int indexName;
    public int indexNumber;
    protected Context context;
    
    public static ContactLookup create(Context context) {
        if (SdkVersion.isEclairOrLater()) {
            return new ContactLookupNew(context);
        } else {
            return new ContactLookupOld(context);
        }
    }
    
    public ContactLookup(Context context) {
        this.context = context;
    }
}
