// Stands in for the device's call-log provider (authority call_log), which Robolectric lacks, for the runner
// and the tests: the calls table in SQLite, served on content://call_log/calls.
package net.ot24.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog.Calls;

import org.robolectric.RuntimeEnvironment;

public class CallLogProvider extends ContentProvider {

    private SQLiteDatabase db;

    /** Made at first use (SQLite's native library loads as a test starts, after the providers are registered). */
    private synchronized SQLiteDatabase db() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                    + " duration INTEGER, type INTEGER, new INTEGER DEFAULT 1, name TEXT)");
        }
        return db;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        return db().query("calls", projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insertOrThrow("calls", "_id", values);
        changed();
        return ContentUris.withAppendedId(Calls.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = db().update("calls", values, selection, args);
        changed();
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = db().delete("calls", selection, args);
        changed();
        return n;
    }

    private static void changed() {
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(Calls.CONTENT_URI, null);
    }
}
