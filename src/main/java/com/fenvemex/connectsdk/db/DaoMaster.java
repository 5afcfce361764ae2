/*
 * Registers eight DAO classes for one schema version with greenDAO and opens sessions over the
 * same database, each with its own DAOs. The static create and drop methods name the same eight
 * tables as the constructor, so a new table must be added to all three and to DaoSession.
 * OpenHelper builds the tables when the file is first created.
 */
package com.fenvemex.connectsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the SDK's DAO schema: knows every table and opens sessions over one database.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and OpenHelper, so the version Android records for the file
     * matches the one these DAOs were built for.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates all tables of the schema. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UploadLogDao.createTable(db, ifNotExists);
        MetroCityDao.createTable(db, ifNotExists);
        MetroLineDao.createTable(db, ifNotExists);
        MetroStatDao.createTable(db, ifNotExists);
        DataTrafficDao.createTable(db, ifNotExists);
        TransferLineDao.createTable(db, ifNotExists);
        ExitInfoDao.createTable(db, ifNotExists);
        MetroTimeDao.createTable(db, ifNotExists);
    }

    /** Drops all tables of the schema. */
    public static void dropAllTables(Database db, boolean ifExists) {
        UploadLogDao.dropTable(db, ifExists);
        MetroCityDao.dropTable(db, ifExists);
        MetroLineDao.dropTable(db, ifExists);
        MetroStatDao.dropTable(db, ifExists);
        DataTrafficDao.dropTable(db, ifExists);
        TransferLineDao.dropTable(db, ifExists);
        ExitInfoDao.dropTable(db, ifExists);
        MetroTimeDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's adapter and delegates.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UploadLogDao.class);
        registerDaoClass(MetroCityDao.class);
        registerDaoClass(MetroLineDao.class);
        registerDaoClass(MetroStatDao.class);
        registerDaoClass(DataTrafficDao.class);
        registerDaoClass(TransferLineDao.class);
        registerDaoClass(ExitInfoDao.class);
        registerDaoClass(MetroTimeDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default Session scope: within one session, loading the same key returns the same cached
        // entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the schema on first open. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false, because a newly created database has no tables yet; a name clash would throw
            // rather than be skipped.
            createAllTables(db, false);
        }
    }
}
