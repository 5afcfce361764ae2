/*
 * Maps TransferLine objects to the transfer_line table for greenDAO, with the same four-column
 * layout of id, infocode, lineinfo and lasttime. bindValues fills statement parameters 1 to 4 from
 * an entity, and both readEntity variants read cursor columns offset+0 to offset+3 in the same
 * order. The schema methods create or drop the table. updateKeyAfterInsert stores the new row id
 * back into the inserted entity, so getKey and hasKey then find it.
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
 * DAO for table "transfer_line".
 */
public class TransferLineDao extends AbstractDao<TransferLine, Long> {

    public static final String TABLENAME = "transfer_line";

    /** Properties of entity TransferLine, for QueryBuilder conditions. */
    public static class Properties {
        /**
         * The ordinals must follow the column order of createTable and the cursor offsets; _id is
         * flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Infocode = new Property(1, int.class, "infocode", false, "INFOCODE");
        public final static Property Lineinfo = new Property(2, String.class, "lineinfo", false, "LINEINFO");
        public final static Property Lasttime = new Property(3, long.class, "lasttime", false, "LASTTIME");
    }

    public TransferLineDao(DaoConfig config) {
        super(config);
    }

    public TransferLineDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when ifNotExists is true; otherwise creating a table that
        // already exists fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"transfer_line\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"INFOCODE\" INTEGER NOT NULL ," + // 1: infocode
                "\"LINEINFO\" TEXT ," + // 2: lineinfo
                "\"LASTTIME\" INTEGER NOT NULL);"); // 3: lasttime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does not fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"transfer_line\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TransferLine entity) {
        // Bindings are cleared so that a null id or lineinfo becomes NULL rather than whatever the
        // reused statement held from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // infocode and lasttime are primitives and are always bound, which matches their NOT NULL
        // columns.
        stmt.bindLong(2, entity.getInfocode());
        String lineinfo = entity.getLineinfo();
        // A null lineinfo is left unbound and stored as NULL, which the TEXT column allows.
        if (lineinfo != null) {
            stmt.bindString(3, lineinfo);
        }
        stmt.bindLong(4, entity.getLasttime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TransferLine entity) {
        // Wraps the raw SQLiteStatement so that both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TransferLine readEntity(Cursor cursor, int offset) {
        // Only id and lineinfo are null-checked; getInt and getLong on the NOT NULL columns read
        // their values directly.
        return new TransferLine( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
                cursor.getInt(offset + 1), //
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
                cursor.getLong(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, TransferLine entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setInfocode(cursor.getInt(offset + 1));
        entity.setLineinfo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLasttime(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(TransferLine entity, long rowId) {
        // Example: rowId 7 from the insert becomes the entity's id, and 7 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TransferLine entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TransferLine entity) {
        // A null entity throws here, whereas getKey returns null for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
