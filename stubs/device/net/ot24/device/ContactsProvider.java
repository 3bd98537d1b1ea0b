// Stands in for the device's contacts provider (authority com.android.contacts), which Robolectric lacks,
// for the runner and the tests: raw contacts and their data rows in SQLite, served on the URIs the app uses.
package net.ot24.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;

import java.util.List;

import org.robolectric.RuntimeEnvironment;

public class ContactsProvider extends ContentProvider {

    private final String contacts;
    private SQLiteDatabase db;

    /** contacts: the contacts the device already holds, "name=number;name=number", or "". */
    public ContactsProvider(String contacts) {
        this.contacts = contacts;
    }

    /** Made at first use (SQLite's native library loads as a test starts, after the providers are registered). */
    private synchronized SQLiteDatabase db() {
        if (db != null) {
            return db;
        }
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, lookup TEXT,"
                + " account_name TEXT, account_type TEXT, version INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
                + " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT,"
                + " data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB)");
        // each raw contact is a contact of its own; a change of it or of its data raises its version
        db.execSQL("CREATE TRIGGER raw_in AFTER INSERT ON raw_contacts BEGIN"
                + " UPDATE raw_contacts SET contact_id = NEW._id, lookup = '0r' || NEW._id WHERE _id = NEW._id; END");
        db.execSQL("CREATE TRIGGER raw_del AFTER UPDATE OF deleted ON raw_contacts BEGIN"
                + " UPDATE raw_contacts SET version = version + 1 WHERE _id = NEW._id; END");
        for (String on : new String[] { "INSERT", "UPDATE" }) {
            db.execSQL("CREATE TRIGGER data_" + on + " AFTER " + on + " ON data BEGIN"
                    + " UPDATE raw_contacts SET version = version + 1 WHERE _id = NEW.raw_contact_id; END");
        }
        // a contact's name: its structured name's display name, else its given name
        db.execSQL("CREATE VIEW view_data AS SELECT d.*, r.contact_id, r.lookup, (SELECT COALESCE(n.data1, n.data2)"
                + " FROM data n WHERE n.raw_contact_id = d.raw_contact_id AND n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE
                + "') AS display_name FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE r.deleted = 0");
        db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, lookup, display_name, CAST(MAX(mimetype = '"
                + Phone.CONTENT_ITEM_TYPE + "') AS INTEGER) AS has_phone_number FROM view_data GROUP BY contact_id");
        for (String contact : contacts.split(";")) {
            if (contact.contains("=")) {
                add(contact.substring(0, contact.indexOf('=')), contact.substring(contact.indexOf('=') + 1));
            }
        }
        return db;
    }

    /** A contact the device already holds (no change notice). */
    private void add(String name, String number) {
        long raw = db.insertOrThrow("raw_contacts", "_id", new ContentValues());
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", raw);
        v.put("mimetype", StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        db.insertOrThrow("data", null, v);
        v.put("mimetype", Phone.CONTENT_ITEM_TYPE);
        v.put(Phone.NUMBER, number);
        v.put(Phone.TYPE, Phone.TYPE_MOBILE);
        db.insertOrThrow("data", null, v);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // a contact's URI is a contact item (a VIEW of it finds the apps that take contacts)
        return uri.getPathSegments().size() == 2 && uri.getPathSegments().get(0).equals("contacts") ? Contacts.CONTENT_ITEM_TYPE : null;
    }

    /**
     * data, data/phones, raw_contacts, contacts, contacts/N, contacts/N/photo, contacts/lookup/KEY: the view
     * (or table), the selection with the URI's own condition and its arguments.
     */
    private static Object[] where(Uri uri, String selection, String[] args) {
        List<String> p = uri.getPathSegments();
        String table = p.get(0).equals("data") ? "view_data" : p.get(0);
        String cond = null;
        String[] values = {};
        if (p.size() > 1 && p.get(0).equals("data")) {
            cond = "mimetype = ?";
            values = new String[] { Phone.CONTENT_ITEM_TYPE };
        } else if (p.size() > 2 && p.get(2).equals("photo")) {
            table = "view_data";
            cond = "contact_id = ? AND mimetype = ?";
            values = new String[] { p.get(1), Photo.CONTENT_ITEM_TYPE };
        } else if (p.size() > 1) {
            cond = p.get(1).equals("lookup") ? "lookup = ?" : "_id = ?";
            values = new String[] { p.get(p.get(1).equals("lookup") ? 2 : 1) };
        }
        return new Object[] { table, DatabaseUtils.concatenateWhere(selection, cond),
                DatabaseUtils.appendSelectionArgs(args, values) };
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        Object[] w = where(uri, selection, args);
        return db().query((String) w[0], projection, (String) w[1], (String[]) w[2], null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insertOrThrow(uri.getLastPathSegment(), "_id", values);
        changed();
        return ContentUris.withAppendedId(uri, id);
    }

    /** Data rows, chosen through their view (which knows each row's contact). */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        Object[] w = where(uri, selection, args);
        int n = db().update("data", values, "_id IN (SELECT _id FROM " + w[0] + (w[1] == null ? "" : " WHERE " + w[1]) + ")",
                (String[]) w[2]);
        changed();
        return n;
    }

    /** Raw contacts (chosen by their own columns, or a contact's through contacts/...) are marked deleted. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        Object[] w = where(uri, selection, args);
        ContentValues deleted = new ContentValues();
        deleted.put("deleted", 1);
        int n = db().update("raw_contacts", deleted, w[0].equals("raw_contacts") ? (String) w[1]
                : "contact_id IN (SELECT _id FROM " + w[0] + (w[1] == null ? "" : " WHERE " + w[1]) + ")", (String[]) w[2]);
        changed();
        return n;
    }

    /** The app's observers watch contacts (with its descendants): every change is told there. */
    private static void changed() {
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Contacts.CONTENT_URI, null);
    }
}
