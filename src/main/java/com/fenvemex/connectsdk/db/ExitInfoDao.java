/*
 * Maps ExitInfo objects to rows of the "exit_info" SQLite table for greenDAO. createTable and
 * dropTable manage the schema. The two bindValues overloads copy an entity's fields into statement
 * parameters 1 to 12, and readKey and both readEntity methods read them back from a cursor
 * starting at a column offset. Four places must stay in step: the Properties ordinals, the CREATE
 * TABLE column order, the bind indexes (ordinal + 1) and the cursor offsets (ordinal). Adding or
 * reordering a field means changing all four. The key is a nullable Long, and when it is null on
 * insert, updateKeyAfterInsert writes the rowid SQLite assigned back into the entity.
 */
package com.fenvemex.connectsdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
* DAO for table "exit_info".
*/
public class ExitInfoDao extends AbstractDao<ExitInfo, Long> {

    /**
     * The SQL strings in createTable and dropTable hard-code the same quoted name rather than
     * using this constant, so renaming the table means editing all three.
     */
    public static final String TABLENAME = "exit_info";

    /** Properties of entity ExitInfo.<br/>
* Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, which is the cursor offset added in
         * readEntity; the statement bind index is one higher. Id is the only property flagged as
         * primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties declared with int.class map to NOT NULL INTEGER columns and are always bound
         * and read without a null check; the String.class ones map to nullable TEXT.
         */
        public final static Property Infocode = new Property(1, int.class, "infocode", false, "INFOCODE");
        public final static Property Exitflag = new Property(2, int.class, "exitflag", false, "EXITFLAG");
        public final static Property Exitinfo = new Property(3, String.class, "exitinfo", false, "EXITINFO");
        public final static Property Wcflag = new Property(4, int.class, "wcflag", false, "WCFLAG");
        public final static Property Wcinfo = new Property(5, String.class, "wcinfo", false, "WCINFO");
        public final static Property Barrierfreeflag = new Property(6, int.class, "barrierfreeflag", false, "BARRIERFREEFLAG");
        public final static Property Barrierfreeinfo = new Property(7, String.class, "barrierfreeinfo", false, "BARRIERFREEINFO");
        public final static Property Atmflag = new Property(8, int.class, "atmflag", false, "ATMFLAG");
        public final static Property Atminfo = new Property(9, String.class, "atminfo", false, "ATMINFO");
        public final static Property Vcflag = new Property(10, int.class, "vcflag", false, "VCFLAG");
        public final static Property Vcinfo = new Property(11, String.class, "vcinfo", false, "VCINFO");
    }


    /**
     * Builds the DAO with only the table configuration and no session.
     */
    public ExitInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session variant is the one DaoSession uses when it hands out getExitInfoDao().
     */
    public ExitInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this on a database that already has the table is a no-op
        // instead of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id INTEGER PRIMARY KEY" makes the column SQLite's rowid alias, so a NULL id on insert
        // gets the next rowid automatically.
        db.execSQL("CREATE TABLE " + constraint + "\"exit_info\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"INFOCODE\" INTEGER NOT NULL ," + // 1: infocode
                "\"EXITFLAG\" INTEGER NOT NULL ," + // 2: exitflag
                "\"EXITINFO\" TEXT," + // 3: exitinfo
                "\"WCFLAG\" INTEGER NOT NULL ," + // 4: wcflag
                "\"WCINFO\" TEXT," + // 5: wcinfo
                "\"BARRIERFREEFLAG\" INTEGER NOT NULL ," + // 6: barrierfreeflag
                "\"BARRIERFREEINFO\" TEXT," + // 7: barrierfreeinfo
                "\"ATMFLAG\" INTEGER NOT NULL ," + // 8: atmflag
                "\"ATMINFO\" TEXT," + // 9: atminfo
                "\"VCFLAG\" INTEGER NOT NULL ," + // 10: vcflag
                "\"VCINFO\" TEXT);"); // 11: vcinfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"exit_info\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ExitInfo entity) {
        // The statement is reused across entities and null fields skip their bind, so without this
        // clear a previous entity's value would stay at that index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so it goes in as NULL and SQLite picks the rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are 1-based and equal the property ordinal plus one; infocode, ordinal 1,
        // binds at index 2.
        stmt.bindLong(2, entity.getInfocode());
        stmt.bindLong(3, entity.getExitflag());
 
        // Null strings are skipped and stored as NULL; the cleared binding guarantees that.
        String exitinfo = entity.getExitinfo();
        if (exitinfo != null) {
            stmt.bindString(4, exitinfo);
        }
        stmt.bindLong(5, entity.getWcflag());
 
        String wcinfo = entity.getWcinfo();
        if (wcinfo != null) {
            stmt.bindString(6, wcinfo);
        }
        stmt.bindLong(7, entity.getBarrierfreeflag());
 
        String barrierfreeinfo = entity.getBarrierfreeinfo();
        if (barrierfreeinfo != null) {
            stmt.bindString(8, barrierfreeinfo);
        }
        stmt.bindLong(9, entity.getAtmflag());
 
        String atminfo = entity.getAtminfo();
        if (atminfo != null) {
            stmt.bindString(10, atminfo);
        }
        stmt.bindLong(11, entity.getVcflag());
 
        String vcinfo = entity.getVcinfo();
        if (vcinfo != null) {
            stmt.bindString(12, vcinfo);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExitInfo entity) {
        // Mirrors the DatabaseStatement overload above for the platform SQLiteStatement; both must
        // bind the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getInfocode());
        stmt.bindLong(3, entity.getExitflag());
 
        String exitinfo = entity.getExitinfo();
        if (exitinfo != null) {
            stmt.bindString(4, exitinfo);
        }
        stmt.bindLong(5, entity.getWcflag());
 
        String wcinfo = entity.getWcinfo();
        if (wcinfo != null) {
            stmt.bindString(6, wcinfo);
        }
        stmt.bindLong(7, entity.getBarrierfreeflag());
 
        String barrierfreeinfo = entity.getBarrierfreeinfo();
        if (barrierfreeinfo != null) {
            stmt.bindString(8, barrierfreeinfo);
        }
        stmt.bindLong(9, entity.getAtmflag());
 
        String atminfo = entity.getAtminfo();
        if (atminfo != null) {
            stmt.bindString(10, atminfo);
        }
        stmt.bindLong(11, entity.getVcflag());
 
        String vcinfo = entity.getVcinfo();
        if (vcinfo != null) {
            stmt.bindString(12, vcinfo);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0 and maps SQL NULL to a null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ExitInfo readEntity(Cursor cursor, int offset) {
        // Argument order must match the ExitInfo constructor. Int columns use getInt without an
        // isNull check because the schema declares them NOT NULL.
        ExitInfo entity = new ExitInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // infocode
            cursor.getInt(offset + 2), // exitflag
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // exitinfo
            cursor.getInt(offset + 4), // wcflag
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // wcinfo
            cursor.getInt(offset + 6), // barrierfreeflag
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // barrierfreeinfo
            cursor.getInt(offset + 8), // atmflag
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // atminfo
            cursor.getInt(offset + 10), // vcflag
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // vcinfo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ExitInfo entity, int offset) {
        // Overwrites every field of an existing entity in place from the same column positions
        // used when building a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInfocode(cursor.getInt(offset + 1));
        entity.setExitflag(cursor.getInt(offset + 2));
        entity.setExitinfo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWcflag(cursor.getInt(offset + 4));
        entity.setWcinfo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBarrierfreeflag(cursor.getInt(offset + 6));
        entity.setBarrierfreeinfo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAtmflag(cursor.getInt(offset + 8));
        entity.setAtminfo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setVcflag(cursor.getInt(offset + 10));
        entity.setVcinfo(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ExitInfo entity, long rowId) {
        // Copies the rowid returned by the insert into the entity. A new entity with null id
        // inserted as row 7 ends up with id 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExitInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ExitInfo entity) {
        // Unlike getKey, this dereferences the entity directly, so the caller must pass a non-null
        // one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run update() on these entities.
        return true;
    }
    
}
