/*
 * Overwrites a contact's display name and custom-type phone number in the ContactsContract data
 * table with one batch of two update operations. update does nothing before Eclair.
 */
package net.ot24.et.contact;

import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class ContactUpdate {
    public static void update(Context context, long contactId, String name, String phone) {
        if (SdkVersion.isEclairOrLater()) {
            updateNew(context, contactId, name, phone);
        }
    }
    
    @TargetApi(5)
    private static void updateNew(Context context, long contactId, String name, String phone) {

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        
        // Targets the contact's StructuredName data rows. The id and mimetype go in as selection
        // arguments.
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
        // Name
        builder.withSelection(new StringBuilder()
                        .append(ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID).append("=?")
                        .append(" AND ").append(ContactsContract.Data.MIMETYPE).append("=?")
                        .toString(), new String[] {String.valueOf(contactId),ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}); 
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        ops.add(builder.build());
        
        // Number
        builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
        // Only phone rows of TYPE_CUSTOM are changed, so numbers of other types stay as they are.
        // The type is passed as its decimal string because selection arguments are strings. If no
        // row matches, the update affects nothing and no row is inserted.
        builder.withSelection(new StringBuilder()
                        .append(ContactsContract.CommonDataKinds.Phone.CONTACT_ID).append("=?")
                        .append(" AND ").append(ContactsContract.Data.MIMETYPE).append("=?")
                        .append(" AND ").append(ContactsContract.CommonDataKinds.Phone.TYPE).append("=?")
                        .toString(), new String[] {String.valueOf(contactId), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM)});
        builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
        ops.add(builder.build());
        
        // Failures of the batch, such as RemoteException or OperationApplicationException, are
        // printed and swallowed, so the caller gets no signal.
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static void deleteOld(Context context, String name, String number) {
        
    }
}
