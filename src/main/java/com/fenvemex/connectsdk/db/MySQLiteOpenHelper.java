package com.fenvemex.connectsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

/**
 * Opens the SDK database; on a schema upgrade the cached tables are dropped and created anew,
 * since all of them hold data that is fetched again from the server.
 */
public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * Both version numbers are ignored: every upgrade drops all tables and rebuilds them, so every
     * stored row is lost, pending UploadLog rows included.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Drop before create so each table is built again with the new schema.
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
