/*
 * Maps MetroCity objects to the metro_city table for greenDAO's AbstractDao. createTable and
 * dropTable run the DDL, bindValues writes an entity into a statement by 1-based parameter, and
 * the readEntity overloads read it back by 0-based cursor column from a given offset. All four
 * must agree on one column order, the Property ordinals, so a schema change touches each of them.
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
 * DAO for table "metro_city".
 */
public class MetroCityDao extends AbstractDao<MetroCity, Long> {

    public static final String TABLENAME = "metro_city";

    /** Properties of entity MetroCity, for QueryBuilder conditions. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Citycode is ordinal 1, so it sits at cursor column offset+1 and binds as parameter 2;
         * the same one-step shift holds for every property.
         */
        public final static Property Citycode = new Property(1, int.class, "citycode", false, "CITYCODE");
        public final static Property Cityname = new Property(2, String.class, "cityname", false, "CITYNAME");
        public final static Property Iscity = new Property(3, boolean.class, "iscity", false, "ISCITY");
        public final static Property Wrank = new Property(4, int.class, "wrank", false, "WRANK");
        public final static Property Lasttime = new Property(5, long.class, "lasttime", false, "LASTTIME");
    }

    public MetroCityDao(DaoConfig config) {
        super(config);
    }

    public MetroCityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only CITYNAME and the _id key may hold NULL; the primitive fields map to NOT NULL
        // columns.
        db.execSQL("CREATE TABLE " + constraint + "\"metro_city\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CITYCODE\" INTEGER NOT NULL ," + // 1: citycode
                "\"CITYNAME\" TEXT ," + // 2: cityname
                "\"ISCITY\" INTEGER NOT NULL ," + // 3: iscity
                "\"WRANK\" INTEGER NOT NULL ," + // 4: wrank
                "\"LASTTIME\" INTEGER NOT NULL);"); // 5: lasttime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"metro_city\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MetroCity entity) {
        // Wipes bindings left by an earlier use of the statement, so a null id or cityname is sent
        // as SQL NULL; an unbound _id lets SQLite assign the row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCitycode());
        String cityname = entity.getCityname();
        if (cityname != null) {
            stmt.bindString(3, cityname);
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
        stmt.bindLong(4, entity.isIscity() ? 1L : 0L);
        stmt.bindLong(5, entity.getWrank());
        stmt.bindLong(6, entity.getLasttime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MetroCity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MetroCity readEntity(Cursor cursor, int offset) {
        // Any nonzero ISCITY reads back as true, so a stored 2 would also map to true; with offset
        // 0, LASTTIME comes from column 5.
        return new MetroCity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
                cursor.getInt(offset + 1), //
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
                cursor.getShort(offset + 3) != 0, //
                cursor.getInt(offset + 4), //
                cursor.getLong(offset + 5));
    }

    @Override
    public void readEntity(Cursor cursor, MetroCity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCitycode(cursor.getInt(offset + 1));
        entity.setCityname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIscity(cursor.getShort(offset + 3) != 0);
        entity.setWrank(cursor.getInt(offset + 4));
        entity.setLasttime(cursor.getLong(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(MetroCity entity, long rowId) {
        // The insert's row id becomes the entity key, since _id is declared INTEGER PRIMARY KEY; a
        // null-id insert returning rowId 3 sets id to 3.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MetroCity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MetroCity entity) {
        // Unlike getKey, this dereferences entity, so it expects a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
