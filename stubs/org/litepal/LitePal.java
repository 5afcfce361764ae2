/* Stand-in for the LitePal ORM's LitePal entry point (an SQLite object mapper): opens the app's database and runs class-wide queries, deletes and updates. */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.ModelStore;

import java.util.Collection;

public class LitePal {

    /**
     * Fixed name and version here; LitePal reads both from litepal.xml.
     */
    private static final String DATABASE_NAME = "litepal.db";

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static SQLiteDatabase sDatabase;

    public static synchronized void initialize(Context context) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (appContext != sContext) {
            sContext = appContext;
            sHelper = null;
            sDatabase = null;
        }
    }

    /** Opens (creating if needed) the database the models are stored in. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(context) must be called first");
        }
        if (sDatabase == null || !sDatabase.isOpen()) {
            sHelper = new SQLiteOpenHelper(sContext, DATABASE_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are made per model class on first use.
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            sDatabase = sHelper.getWritableDatabase();
        }
        return sDatabase;
    }

    /** Starts a query; conditions are a where clause with ? placeholders, then the values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** The first row by id, or null when there is none. */
    public static <T> T findFirst(Class<T> modelClass) {
        return ModelStore.findFirst(modelClass);
    }

    /** Saves every model in one transaction. */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        return ModelStore.saveAll(collection);
    }

    /** Deletes the matching rows (all rows without conditions); returns how many. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return ModelStore.deleteAll(modelClass, conditions);
    }

    /** Writes the values into the matching rows; returns how many. */
    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return ModelStore.updateAll(modelClass, values, conditions);
    }
}
