/*
 * Deletes every raw contact that belongs to a contact id through the ContactsContract provider.
 * delete calls it only when SdkVersion reports Eclair or later, and otherwise does nothing.
 */
package net.ot24.et.contact;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract;

public class ContactDelete {
    public static void delete(Context context, long contactId) {
        if (SdkVersion.isEclairOrLater()) {
            ContactDelete.deleteNew(context, contactId);
        }
    }
    
    @TargetApi(5)
    private static void deleteNew(Context context, long contactId) {
        ContentResolver resolver = context.getContentResolver();
        // The id is concatenated into the selection, so no selection arguments are passed.
        resolver.delete(ContactsContract.RawContacts.CONTENT_URI, "contact_id=" + contactId, null);
    }
    
    private static void deleteOld(Context context, String name, String number) {
    }
}
