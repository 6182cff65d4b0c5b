/*
 * Open helper that runs one SQL statement when the database is created and then drops it.
 */
package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DbOpenHelper extends SqliteOpenHelper {

    String pendingSql;
    final MomlDbHelper owner;

    /**
     * Passes a fixed schema version of 1, along with the caller's path and transactional flag, to
     * the base class.
     */
    public DbOpenHelper(MomlDbHelper owner, Context context, String name, String pendingSql, String dbPath, boolean transactional) {
        super(name, dbPath, null, 1, transactional);
        this.owner = owner;
        this.pendingSql = pendingSql;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Clearing pendingSql makes the statement run at most once per helper, so when
            // onUpgrade calls onCreate again afterward it has no effect.
            if (pendingSql != null) {
                db.execSQL(pendingSql);
                pendingSql = null;
                return;
            }
        }
        catch (SQLException ex) {
            throw ex;

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

}
