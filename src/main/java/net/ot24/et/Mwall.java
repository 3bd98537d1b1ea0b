/*
 * Minimal startup for a separate entry point: it prepares Settings and Runtimes and stores the
 * given log and database only when none is set yet. The first non-null values passed therefore
 * win, and later calls keep them.
 */
package net.ot24.et;

import android.content.Context;

import net.ot24.et.db.Settings;
import net.ot24.et.etinterface.EtDb;
import net.ot24.et.etinterface.EtLazy;
import net.ot24.et.etinterface.EtLog;
import net.ot24.et.utils.Runtimes;

public class Mwall {
    public static EtDb DB;
    public static EtLog Log;
    public static EtLazy Lazy;

    public static void init(Context context, EtLog etLog, EtDb etDb) {
        Settings.init(context);
        Runtimes.init(context);
        if (Log == null) {
            Log = etLog;
        }
        if (DB == null) {
            DB = etDb;
        }
    }

}
