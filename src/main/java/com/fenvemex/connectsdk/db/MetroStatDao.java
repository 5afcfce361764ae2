/*
 * Maps MetroStat objects to the metro_stat table for greenDAO's AbstractDao. createTable and
 * dropTable issue the DDL, bindValues fills an insert or update statement, and the readEntity pair
 * rebuilds or refills an entity from a cursor row. The eleven columns keep the order of the
 * Property ordinals 0 to 10, and every method indexes by that order, so a schema change has to
 * update Properties, the CREATE TABLE text, bindValues and both readEntity methods together.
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
 * DAO for table "metro_stat".
 */
public class MetroStatDao extends AbstractDao<MetroStat, Long> {

    public static final String TABLENAME = "metro_stat";

    /** Properties of entity MetroStat, for QueryBuilder conditions. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Infocode = new Property(1, int.class, "infocode", false, "INFOCODE");
        public final static Property Infoname = new Property(2, String.class, "infoname", false, "INFONAME");
        public final static Property Linecode = new Property(3, int.class, "linecode", false, "LINECODE");
        public final static Property Linename = new Property(4, String.class, "linename", false, "LINENAME");
        public final static Property Citycode = new Property(5, int.class, "citycode", false, "CITYCODE");
        public final static Property Cityname = new Property(6, String.class, "cityname", false, "CITYNAME");
        public final static Property Wrank = new Property(7, int.class, "wrank", false, "WRANK");
        /**
         * Longitude and Latitude carry double.class, which createTable maps to REAL columns.
         */
        public final static Property Longitude = new Property(8, double.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(9, double.class, "latitude", false, "LATITUDE");
        /**
         * Lasttime is ordinal 10: cursor column offset+10, statement parameter 11.
         */
        public final static Property Lasttime = new Property(10, long.class, "lasttime", false, "LASTTIME");
    }

    public MetroStatDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the session to the base class alongside the table configuration.
     */
    public MetroStatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The three TEXT columns and _id accept NULL; every primitive field maps to a NOT NULL
        // column because its Java value can never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"metro_stat\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"INFOCODE\" INTEGER NOT NULL ," + // 1: infocode
                "\"INFONAME\" TEXT ," + // 2: infoname
                "\"LINECODE\" INTEGER NOT NULL ," + // 3: linecode
                "\"LINENAME\" TEXT ," + // 4: linename
                "\"CITYCODE\" INTEGER NOT NULL ," + // 5: citycode
                "\"CITYNAME\" TEXT ," + // 6: cityname
                "\"WRANK\" INTEGER NOT NULL ," + // 7: wrank
                "\"LONGITUDE\" REAL NOT NULL ," + // 8: longitude
                "\"LATITUDE\" REAL NOT NULL ," + // 9: latitude
                "\"LASTTIME\" INTEGER NOT NULL);"); // 10: lasttime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"metro_stat\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MetroStat entity) {
        // Clears bindings from any earlier use of the statement, so a null id, infoname, linename
        // or cityname goes in as SQL NULL; a NULL _id makes SQLite assign the row id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getInfocode());
        String infoname = entity.getInfoname();
        if (infoname != null) {
            stmt.bindString(3, infoname);
        }
        stmt.bindLong(4, entity.getLinecode());
        String linename = entity.getLinename();
        if (linename != null) {
            stmt.bindString(5, linename);
        }
        stmt.bindLong(6, entity.getCitycode());
        String cityname = entity.getCityname();
        if (cityname != null) {
            stmt.bindString(7, cityname);
        }
        stmt.bindLong(8, entity.getWrank());
        // Coordinates are bound as doubles to the REAL columns; an unset position binds 0.0.
        stmt.bindDouble(9, entity.getLongitude());
        stmt.bindDouble(10, entity.getLatitude());
        stmt.bindLong(11, entity.getLasttime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MetroStat entity) {
        // Wraps the platform statement so this overload reuses the binding logic above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MetroStat readEntity(Cursor cursor, int offset) {
        // With offset 0, infocode is column 1 and latitude column 9; with offset 3, as when these
        // columns follow three others in a row, they shift to 4 and 12.
        return new MetroStat( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
                cursor.getInt(offset + 1), //
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
                cursor.getInt(offset + 3), //
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), //
                cursor.getInt(offset + 5), //
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), //
                cursor.getInt(offset + 7), //
                cursor.getDouble(offset + 8), //
                cursor.getDouble(offset + 9), //
                cursor.getLong(offset + 10));
    }

    @Override
    public void readEntity(Cursor cursor, MetroStat entity, int offset) {
        // Refills the given instance in place with the same column mapping as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInfocode(cursor.getInt(offset + 1));
        entity.setInfoname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLinecode(cursor.getInt(offset + 3));
        entity.setLinename(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCitycode(cursor.getInt(offset + 5));
        entity.setCityname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setWrank(cursor.getInt(offset + 7));
        entity.setLongitude(cursor.getDouble(offset + 8));
        entity.setLatitude(cursor.getDouble(offset + 9));
        entity.setLasttime(cursor.getLong(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(MetroStat entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so SQLite's row id is the key value; a null-id insert that
        // returns rowId 42 leaves entity.id at 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MetroStat entity) {
        // Tolerates a null entity by returning null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(MetroStat entity) {
        // Dereferences entity, so unlike getKey it needs a non-null argument; true means the
        // entity already carries an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
