/*
 * Maps UploadLog objects to the three-column upload_log table for greenDAO: id, logData and
 * modifyTime. bindValues fills statement parameters 1 to 3, and the readEntity methods read cursor
 * columns offset+0 to offset+2 in the same order. The schema methods create or drop the table.
 * After an insert, updateKeyAfterInsert copies the new row id into the entity.
 */
package com.fenvemex.connectsdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "upload_log".
 */
public class UploadLogDao extends AbstractDao<UploadLog, Long> {

    public static final String TABLENAME = "upload_log";

    /** Properties of entity UploadLog, for QueryBuilder conditions. */
    public static class Properties {
        /**
         * The ordinals 0 to 2 must match the column order in createTable and the cursor offsets;
         * _id is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LogData = new Property(1, String.class, "logData", false, "LOG_DATA");
        public final static Property ModifyTime = new Property(2, long.class, "modifyTime", false, "MODIFY_TIME");
    }

    public UploadLogDao(DaoConfig config) {
        super(config);
    }

    public UploadLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"upload_log\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LOG_DATA\" TEXT ," + // 1: logData
                "\"MODIFY_TIME\" INTEGER NOT NULL);"); // 2: modifyTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"upload_log\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadLog entity) {
        // Clearing first keeps a null id or logData from inheriting the previous entity's binding
        // on the reused statement.
        stmt.clearBindings();
        Long id = entity.getId();
        // Left unbound when null, so SQLite chooses a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String logData = entity.getLogData();
        // A null logData is stored as NULL in the TEXT column.
        if (logData != null) {
            stmt.bindString(2, logData);
        }
        // modifyTime is a primitive and is always bound, as its NOT NULL column requires.
        stmt.bindLong(3, entity.getModifyTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadLog entity) {
        // Adapts the raw SQLiteStatement to the shared DatabaseStatement routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UploadLog readEntity(Cursor cursor, int offset) {
        // id and logData may be NULL in the table and become null here; MODIFY_TIME is read
        // directly.
        return new UploadLog( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
                cursor.getLong(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, UploadLog entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setModifyTime(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(UploadLog entity, long rowId) {
        // Example: rowId 3 sets the entity's id to 3 and is also returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UploadLog entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UploadLog entity) {
        // Dereferences the entity, so a null entity throws, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
