/*
 * Keeps one SQLiteOpenHelper per process. init creates it, and the static database getters reach
 * it but fail until init has run. The schema holds per-app white list words with their insert
 * order, one metadata row per app with a version and a sync time, and an event queue keyed by an
 * auto-increment id.
 */
package com.valnezo.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's own database: the search word white list and the queued usage events.
 */
public final class LocalDatabase extends SQLiteOpenHelper {
    private static final String NAME = "valnezo_sdk.db";
    private static final int VERSION = 1;
    private static LocalDatabase instance;

    private LocalDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            // The application context is kept so the helper does not hold on to an activity that
            // was passed in; later calls are ignored.
            instance = new LocalDatabase(context.getApplicationContext());
        }
    }

    private static LocalDatabase get() {
        if (instance == null) {
            throw new IllegalStateException("ValnezoSdk.init must run first");
        }
        return instance;
    }

    public static SQLiteDatabase writableDatabase() {
        return get().getWritableDatabase();
    }

    public static SQLiteDatabase readableDatabase() {
        return get().getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE white_list (app_id TEXT NOT NULL, word TEXT NOT NULL, insert_order INTEGER)");
        // Indexes word lookups by app and word together.
        db.execSQL("CREATE INDEX white_list_word ON white_list (app_id, word)");
        db.execSQL("CREATE TABLE white_list_metadata (app_id TEXT PRIMARY KEY, version INTEGER, sync_time INTEGER)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_id TEXT, open_id TEXT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all three tables and recreates them, so stored words and queued
        // events are lost.
        db.execSQL("DROP TABLE IF EXISTS white_list");
        db.execSQL("DROP TABLE IF EXISTS white_list_metadata");
        db.execSQL("DROP TABLE IF EXISTS events");
        onCreate(db);
    }
}
