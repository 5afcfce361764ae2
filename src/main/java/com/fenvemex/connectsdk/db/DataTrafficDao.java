/*
 * Translates DataTraffic objects to and from the data_traffic SQLite table on behalf of greenDAO's
 * AbstractDao. createTable and dropTable run the DDL, bindValues fills an insert or update
 * statement from an entity, and the readEntity pair rebuilds or refills an entity from a cursor
 * row. Each of these relies on the column order given by the Property ordinals, so a new or moved
 * field must change Properties, the CREATE TABLE text, bindValues and both readEntity methods
 * together.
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
 * DAO for table "data_traffic".
 */
public class DataTrafficDao extends AbstractDao<DataTraffic, Long> {

    public static final String TABLENAME = "data_traffic";

    /** Properties of entity DataTraffic, for QueryBuilder conditions. */
    public static class Properties {
        /**
         * The first argument is the 0-based column ordinal; statement parameters are one higher,
         * so Id reads cursor column offset+0 but binds parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, String.class, "time", false, "TIME");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property TrafficCount = new Property(3, long.class, "trafficCount", false, "TRAFFIC_COUNT");
        public final static Property ConnectTime = new Property(4, int.class, "connectTime", false, "CONNECT_TIME");
    }

    public DataTrafficDao(DaoConfig config) {
        super(config);
    }

    public DataTrafficDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS "data_traffic" (...), so
        // a second call is a no-op rather than an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"data_traffic\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME\" TEXT ," + // 1: time
                "\"PHONE\" TEXT ," + // 2: phone
                "\"TRAFFIC_COUNT\" INTEGER NOT NULL ," + // 3: trafficCount
                "\"CONNECT_TIME\" INTEGER NOT NULL);"); // 4: connectTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"data_traffic\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DataTraffic entity) {
        // Clearing first matters when a statement is reused: a null id, time or phone then goes in
        // as SQL NULL instead of the previous entity's value, and a NULL _id lets SQLite pick the
        // row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(2, time);
        }
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }
        stmt.bindLong(4, entity.getTrafficCount());
        stmt.bindLong(5, entity.getConnectTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DataTraffic entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DataTraffic readEntity(Cursor cursor, int offset) {
        // offset marks where this entity's columns begin in the row; with offset 0 trafficCount
        // comes from column 3, with offset 5 from column 8.
        return new DataTraffic( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
                cursor.getLong(offset + 3), //
                cursor.getInt(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, DataTraffic entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTrafficCount(cursor.getLong(offset + 3));
        entity.setConnectTime(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(DataTraffic entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so SQLite's row id is the key itself; a null-id insert that
        // gets rowId 7 leaves entity.id at 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DataTraffic entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(DataTraffic entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
