/*
 * Provides one lazily built SQLiteOpenHelper for the database named and versioned in DbContract. A
 * new database gets all seven tables from onCreate. An older file is upgraded by a fall-through
 * switch that starts at its old version and runs every later step. If any upgrade step throws, all
 * tables are dropped and recreated, and their rows are lost. The first getInstance call takes its
 * Context from CoreManager.sContext.
 */
package com.fenvemex.hsad.core.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvemex.hsad.core.manager.CoreManager;

public class HsadDbHelper extends SQLiteOpenHelper {

    /**
     * Created once by getInstance and then shared by every caller.
     */
    private static HsadDbHelper instance;

    /**
     * Uses double-checked locking so that only the first call builds the helper. Later calls
     * return the same object whatever CoreManager.sContext holds by then.
     */
    public static HsadDbHelper getInstance() {
        if (instance == null) {
            synchronized (HsadDbHelper.class) {
                if (instance == null) {
                    instance = new HsadDbHelper(CoreManager.sContext);
                }
            }
        }
        return instance;
    }

    /**
     * SQLiteOpenHelper opens the file only on the first getReadableDatabase or getWritableDatabase
     * call. onCreate or onUpgrade runs at that point, not here.
     */
    private HsadDbHelper(Context context) {
        super(context, DbContract.DB_NAME, null, DbContract.DB_VERSION);
    }

    /**
     * Full tb1 schema for new databases. recreateTables1And2 builds the same column list, so new
     * and upgraded databases keep the same shape only while the two stay in step.
     */
    private static final String SQL_CREATE_TB1 = "CREATE TABLE IF NOT EXISTS " + DbContract.TABLE_1 + "("
            + DbContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + DbContract.TB1_DATA1 + " TEXT,"
            + DbContract.TB1_DATA2 + " TEXT,"
            + DbContract.TB1_DATA3 + " TEXT,"
            + DbContract.TB1_DATA4 + " TEXT,"
            + DbContract.TB1_DATA5 + " TEXT,"
            + DbContract.TB1_DATA6 + " TEXT,"
            + DbContract.TB1_DATA7 + " TEXT,"
            + DbContract.TB1_DATA8 + " TEXT,"
            + DbContract.TB1_DATA9 + " TEXT,"
            + DbContract.TB1_DATA10 + " TEXT,"
            + DbContract.TB1_DATA11 + " TEXT,"
            + DbContract.TB1_DATA12 + " TEXT,"
            + DbContract.TB1_DATA13 + " TEXT,"
            + DbContract.TB1_DATA14 + " TEXT,"
            + DbContract.TB1_DATA15 + " TEXT,"
            + DbContract.TB1_DATA16 + " TEXT,"
            + DbContract.TB1_DATA17 + " TEXT,"
            + DbContract.TB1_DATA18 + " TEXT,"
            + DbContract.TB1_DATA19 + " TEXT,"
            + DbContract.TB1_DATA20 + " TEXT,"
            + DbContract.TB1_DATA21 + " TEXT,"
            + DbContract.TB1_DATA22 + " TEXT,"
            + DbContract.TB1_DATA23 + " TEXT,"
            + DbContract.TB1_DATA24 + " TEXT,"
            + DbContract.TB1_DATA25 + " TEXT,"
            + DbContract.TB1_DATA26 + " TEXT,"
            + DbContract.TB1_DATA27 + " TEXT,"
            + DbContract.TB1_DATA28 + " TEXT,"
            + DbContract.TB1_DATA29 + " TEXT,"
            + DbContract.TB1_DATA30 + " TEXT,"
            + DbContract.TB1_DATA31 + " TEXT,"
            + DbContract.TB1_DATA32 + " INTEGER"
            + ");";

    /**
     * tb2 schema; it must match the second statement in recreateTables1And2.
     */
    private static final String SQL_CREATE_TB2 = "CREATE TABLE IF NOT EXISTS " + DbContract.TABLE_2 + "("
            + DbContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + DbContract.TB2_DATA1 + " INTEGER,"
            + DbContract.TB2_DATA2 + " TEXT,"
            + DbContract.TB2_DATA3 + " TEXT,"
            + DbContract.TB2_DATA4 + " TEXT,"
            + DbContract.TB2_DATA5 + " INTEGER,"
            + DbContract.TB2_DATA6 + " TEXT,"
            + DbContract.TB2_DATA7 + " TEXT"
            + ");";

    /**
     * LONG is not a SQLite keyword. Under SQLite's affinity rules a type name without INT, CHAR,
     * CLOB, TEXT, BLOB, REAL, FLOA or DOUB gets NUMERIC affinity.
     */
    private static final String SQL_CREATE_TB3 = "CREATE TABLE IF NOT EXISTS " + DbContract.TABLE_3 + "("
            + DbContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + DbContract.TB3_DATA1 + " TEXT,"
            + DbContract.TB3_DATA2 + " INTEGER,"
            + DbContract.TB3_DATA3 + " LONG,"
            + DbContract.TB3_DATA4 + " TEXT,"
            + DbContract.TB3_DATA5 + " INTEGER"
            + ");";

    /**
     * An insert that omits data5 or data6 stores 2 or 0.
     */
    private static final String SQL_CREATE_TB4 = "CREATE TABLE IF NOT EXISTS " + DbContract.TABLE_4 + "("
            + DbContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + DbContract.TB4_DATA1 + " TEXT,"
            + DbContract.TB4_DATA2 + " INTEGER,"
            + DbContract.TB4_DATA3 + " INTEGER,"
            + DbContract.TB4_DATA4 + " TEXT,"
            + DbContract.TB4_DATA5 + " INTEGER DEFAULT 2,"
            + DbContract.TB4_DATA6 + " INTEGER DEFAULT 0,"
            + DbContract.TB4_DATA7 + " TEXT"
            + ");";

    private static final String SQL_CREATE_TB5 = "CREATE TABLE IF NOT EXISTS " + DbContract.TABLE_5 + "("
            + DbContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + DbContract.TB5_DATA1 + " TEXT,"
            + DbContract.TB5_DATA2 + " INTEGER,"
            + DbContract.TB5_DATA3 + " INTEGER,"
            + DbContract.TB5_DATA4 + " INTEGER,"
            + DbContract.TB5_DATA5 + " TEXT"
            + ");";

    /**
     * Holds a single text column besides _id.
     */
    private static final String SQL_CREATE_TB6 = "CREATE TABLE IF NOT EXISTS " + DbContract.TABLE_6 + "("
            + DbContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + DbContract.TB6_DATA1 + " TEXT"
            + ");";

    /**
     * The column order is _id, data1, data3, data2. Index-based cursor reads must follow that
     * order, while reads by column name are unaffected.
     */
    private static final String SQL_CREATE_TB7 = "CREATE TABLE IF NOT EXISTS " + DbContract.TABLE_7 + "("
            + DbContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + DbContract.TB7_DATA1 + " TEXT,"
            + DbContract.TB7_DATA3 + " LONG DEFAULT 0,"
            + DbContract.TB7_DATA2 + " TEXT"
            + ");";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The tables are created in order tb1 to tb7. IF NOT EXISTS lets the onUpgrade recovery
        // path call this again after its drops.
        db.execSQL(SQL_CREATE_TB1);
        db.execSQL(SQL_CREATE_TB2);
        db.execSQL(SQL_CREATE_TB3);
        db.execSQL(SQL_CREATE_TB4);
        db.execSQL(SQL_CREATE_TB5);
        db.execSQL(SQL_CREATE_TB6);
        db.execSQL(SQL_CREATE_TB7);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // each step falls through to the later ones
            switch (oldVersion) {
                // Versions 1 to 3 share the first step and then run every later one. For example,
                // oldVersion 5 runs addNewColumns, createTable4, createTables5And6 and
                // createTable7, while oldVersion 8 runs only createTable7. Any oldVersion outside
                // 1 to 8 matches no case and changes nothing.
                case 1:
                case 2:
                case 3:
                    // This step drops tb3 without recreating it, so the tb3 schema comes back only
                    // because case 4 follows.
                    recreateTables1And2(db);
                case 4:
                    createTable3(db);
                case 5:
                    // On the path from versions 1 to 3 both columns already exist. The ALTER then
                    // throws inside addNewColumns and is ignored there, so it does not reach the
                    // outer catch that would wipe every table.
                    addNewColumns(db);
                case 6:
                    createTable4(db);
                case 7:
                    createTables5And6(db);
                case 8:
                    createTable7(db);
                    // A step for a later version belongs after createTable7 and before this break,
                    // as a new case 8 falls into.
                    break;
            }
        } catch (Exception e) {
            // Recovery discards all stored rows. Every table is dropped and onCreate rebuilds the
            // current schema before the exception is logged through CoreManager.sLog.
            dropAllTables(db);
            onCreate(db);
            CoreManager.sLog.e(e);
        }
    }

    /**
     * Every table in DbContract must be listed here. A table left out would survive, and
     * onCreate's IF NOT EXISTS would keep its old schema.
     */
    private void dropAllTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + DbContract.TABLE_1);
        db.execSQL("DROP TABLE IF EXISTS " + DbContract.TABLE_2);
        db.execSQL("DROP TABLE IF EXISTS " + DbContract.TABLE_3);
        db.execSQL("DROP TABLE IF EXISTS " + DbContract.TABLE_4);
        db.execSQL("DROP TABLE IF EXISTS " + DbContract.TABLE_5);
        db.execSQL("DROP TABLE IF EXISTS " + DbContract.TABLE_6);
        db.execSQL("DROP TABLE IF EXISTS " + DbContract.TABLE_7);
    }

    /**
     * Drops tb1, tb2 and tb3 but rebuilds only tb1 and tb2. tb1 is created with data32 already
     * present, so the later ALTER on it fails and is ignored.
     */
    private void recreateTables1And2(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + DbContract.TABLE_1);
        db.execSQL("DROP TABLE IF EXISTS " + DbContract.TABLE_2);
        db.execSQL("DROP TABLE IF EXISTS " + DbContract.TABLE_3);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DbContract.TABLE_1 + "("
                + DbContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DbContract.TB1_DATA1 + " TEXT,"
                + DbContract.TB1_DATA2 + " TEXT,"
                + DbContract.TB1_DATA3 + " TEXT,"
                + DbContract.TB1_DATA4 + " TEXT,"
                + DbContract.TB1_DATA5 + " TEXT,"
                + DbContract.TB1_DATA6 + " TEXT,"
                + DbContract.TB1_DATA7 + " TEXT,"
                + DbContract.TB1_DATA8 + " TEXT,"
                + DbContract.TB1_DATA9 + " TEXT,"
                + DbContract.TB1_DATA10 + " TEXT,"
                + DbContract.TB1_DATA11 + " TEXT,"
                + DbContract.TB1_DATA12 + " TEXT,"
                + DbContract.TB1_DATA13 + " TEXT,"
                + DbContract.TB1_DATA14 + " TEXT,"
                + DbContract.TB1_DATA15 + " TEXT,"
                + DbContract.TB1_DATA16 + " TEXT,"
                + DbContract.TB1_DATA17 + " TEXT,"
                + DbContract.TB1_DATA18 + " TEXT,"
                + DbContract.TB1_DATA19 + " TEXT,"
                + DbContract.TB1_DATA20 + " TEXT,"
                + DbContract.TB1_DATA21 + " TEXT,"
                + DbContract.TB1_DATA22 + " TEXT,"
                + DbContract.TB1_DATA23 + " TEXT,"
                + DbContract.TB1_DATA24 + " TEXT,"
                + DbContract.TB1_DATA25 + " TEXT,"
                + DbContract.TB1_DATA26 + " TEXT,"
                + DbContract.TB1_DATA27 + " TEXT,"
                + DbContract.TB1_DATA28 + " TEXT,"
                + DbContract.TB1_DATA29 + " TEXT,"
                + DbContract.TB1_DATA30 + " TEXT,"
                + DbContract.TB1_DATA31 + " TEXT,"
                + DbContract.TB1_DATA32 + " INTEGER"
                + ");");

        db.execSQL("CREATE TABLE IF NOT EXISTS " + DbContract.TABLE_2 + "("
                + DbContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DbContract.TB2_DATA1 + " INTEGER,"
                + DbContract.TB2_DATA2 + " TEXT,"
                + DbContract.TB2_DATA3 + " TEXT,"
                + DbContract.TB2_DATA4 + " TEXT,"
                + DbContract.TB2_DATA5 + " INTEGER,"
                + DbContract.TB2_DATA6 + " TEXT,"
                + DbContract.TB2_DATA7 + " TEXT"
                + ");");
    }

    /**
     * Same schema as SQL_CREATE_TB3. When tb3 already exists, IF NOT EXISTS leaves it untouched
     * and may leave data5 missing, which addNewColumns then adds.
     */
    private void createTable3(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DbContract.TABLE_3 + "("
                + DbContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DbContract.TB3_DATA1 + " TEXT,"
                + DbContract.TB3_DATA2 + " INTEGER,"
                + DbContract.TB3_DATA3 + " LONG,"
                + DbContract.TB3_DATA4 + " TEXT,"
                + DbContract.TB3_DATA5 + " INTEGER"
                + ");");
    }

    private void addNewColumns(SQLiteDatabase db) {
        // Both statements share one try, so if the first ALTER throws, the second is not
        // attempted.
        try {
            db.execSQL("ALTER TABLE " + DbContract.TABLE_1 + " ADD COLUMN " + DbContract.TB1_DATA32 + " INTEGER");
            db.execSQL("ALTER TABLE " + DbContract.TABLE_3 + " ADD COLUMN " + DbContract.TB3_DATA5 + " INTEGER");
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Same schema and defaults as SQL_CREATE_TB4.
     */
    private void createTable4(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DbContract.TABLE_4 + "("
                + DbContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DbContract.TB4_DATA1 + " TEXT,"
                + DbContract.TB4_DATA2 + " INTEGER,"
                + DbContract.TB4_DATA3 + " INTEGER,"
                + DbContract.TB4_DATA4 + " TEXT,"
                + DbContract.TB4_DATA5 + " INTEGER DEFAULT 2,"
                + DbContract.TB4_DATA6 + " INTEGER DEFAULT 0,"
                + DbContract.TB4_DATA7 + " TEXT"
                + ");");
    }

    /**
     * Creates tb5 and tb6 with the same schemas as SQL_CREATE_TB5 and SQL_CREATE_TB6.
     */
    private void createTables5And6(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DbContract.TABLE_5 + "("
                + DbContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DbContract.TB5_DATA1 + " TEXT,"
                + DbContract.TB5_DATA2 + " INTEGER,"
                + DbContract.TB5_DATA3 + " INTEGER,"
                + DbContract.TB5_DATA4 + " INTEGER,"
                + DbContract.TB5_DATA5 + " TEXT"
                + ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DbContract.TABLE_6 + "("
                + DbContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DbContract.TB6_DATA1 + " TEXT"
                + ");");
    }

    /**
     * Same schema and column order as SQL_CREATE_TB7.
     */
    private void createTable7(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DbContract.TABLE_7 + "("
                + DbContract.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + DbContract.TB7_DATA1 + " TEXT,"
                + DbContract.TB7_DATA3 + " LONG DEFAULT 0,"
                + DbContract.TB7_DATA2 + " TEXT"
                + ");");
    }
}
