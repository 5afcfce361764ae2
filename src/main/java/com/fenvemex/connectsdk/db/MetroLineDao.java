/*
 * Maps MetroLine objects to the metro_line table for greenDAO's AbstractDao. createTable and
 * dropTable run the DDL, bindValues copies an entity into a statement, and the two readEntity
 * methods copy a cursor row back, one building a new object and one refilling an existing one. All
 * of them use the column order given by the Property ordinals, so any schema change must update
 * Properties, the CREATE TABLE text, bindValues and both readEntity methods in step.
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
 * DAO for table "metro_line".
 */
public class MetroLineDao extends AbstractDao<MetroLine, Long> {

    public static final String TABLENAME = "metro_line";

    /** Properties of entity MetroLine, for QueryBuilder conditions. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals run 0 to 6; cursor reads use offset plus the ordinal, while statement
         * parameters use the ordinal plus one.
         */
        public final static Property Linecode = new Property(1, int.class, "linecode", false, "LINECODE");
        public final static Property Linename = new Property(2, String.class, "linename", false, "LINENAME");
        public final static Property Citycode = new Property(3, int.class, "citycode", false, "CITYCODE");
        public final static Property Color = new Property(4, String.class, "color", false, "COLOR");
        public final static Property Wrank = new Property(5, int.class, "wrank", false, "WRANK");
        public final static Property Lasttime = new Property(6, long.class, "lasttime", false, "LASTTIME");
    }

    public MetroLineDao(DaoConfig config) {
        super(config);
    }

    public MetroLineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives plain CREATE TABLE, which fails if metro_line already exists;
        // true adds IF NOT EXISTS.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"metro_line\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LINECODE\" INTEGER NOT NULL ," + // 1: linecode
                "\"LINENAME\" TEXT ," + // 2: linename
                "\"CITYCODE\" INTEGER NOT NULL ," + // 3: citycode
                "\"COLOR\" TEXT ," + // 4: color
                "\"WRANK\" INTEGER NOT NULL ," + // 5: wrank
                "\"LASTTIME\" INTEGER NOT NULL);"); // 6: lasttime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"metro_line\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MetroLine entity) {
        // Needed because a statement can be reused: without it, a null linename or color would
        // leave the last entity's string bound; an unbound _id becomes NULL and SQLite assigns the
        // row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields can't be null and map to NOT NULL columns, so they are bound
        // unconditionally.
        stmt.bindLong(2, entity.getLinecode());
        String linename = entity.getLinename();
        if (linename != null) {
            stmt.bindString(3, linename);
        }
        stmt.bindLong(4, entity.getCitycode());
        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }
        stmt.bindLong(6, entity.getWrank());
        stmt.bindLong(7, entity.getLasttime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MetroLine entity) {
        // Adapts the platform statement so both overloads go through the method above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MetroLine readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so they come back as null; with offset 0,
        // color is column 4 and lasttime column 6.
        return new MetroLine( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
                cursor.getInt(offset + 1), //
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
                cursor.getInt(offset + 3), //
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), //
                cursor.getInt(offset + 5), //
                cursor.getLong(offset + 6));
    }

    @Override
    public void readEntity(Cursor cursor, MetroLine entity, int offset) {
        // Refills an existing instance in place, reading the same columns as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLinecode(cursor.getInt(offset + 1));
        entity.setLinename(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCitycode(cursor.getInt(offset + 3));
        entity.setColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWrank(cursor.getInt(offset + 5));
        entity.setLasttime(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(MetroLine entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the row id is the key; after a null-id insert returning
        // rowId 12 the entity holds id 12.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MetroLine entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MetroLine entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
