/*
 * Keeps a per-app whitelist of words in a local SQLite table and answers whether a word is listed.
 * prepare loads the stored version and sync time. When the sync interval has passed, it asks the
 * server for changes since that version and waits up to 15 seconds for WhiteListCheckCallback. It
 * then applies inserts and deletes in one transaction. queueWordCheck posts a lookup that
 * handleRequest answers from the table, and update success and failure are tracked as count
 * events.
 */
package com.valnezo.remote;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.valnezo.sdk.LocalDatabase;
import com.valnezo.sdk.remote.RemoteConfig;
import com.valnezo.sdk.remote.model.config.ConfigData;
import com.valnezo.sdk.remote.model.whitelist.WhiteListItem;
import com.valnezo.sdk.remote.model.whitelist.WhiteListUpdate;
import com.valnezo.sdk.remote.net.AsyncWorker;
import com.valnezo.sdk.worker.TaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class WhiteListManager extends AsyncWorker {
    private final String appId;
    private final ApiClient api;

    /**
     * Last applied whitelist version, -1 while none is stored.
     */
    private int version = -1;
    /**
     * Time of the last stored sync in ms; 0 makes the first check due at once.
     */
    private long syncTime = 0L;
    /**
     * Time of the last server request, which keeps checks at least 5 seconds apart.
     */
    private long lastCheck = 0L;

    public WhiteListManager(ApiClient api, String appId) {
        this.api = api;
        this.appId = appId;
    }

    final synchronized void reportFailure() {
        HashMap<String, Object> params = new HashMap<String, Object>(1);
        // last_version is -1 when no list has been stored yet.
        params.put("last_version", this.version);
        this.api.trackEvent("whitelistUpdateFail", "count", params);
    }

    public void queueWordCheck(String word, WhiteListCallback callback) {
        // handleRequest reads the word and the callback back out of this message's object.
        handler.obtainMessage(101, new WordQuery(word, callback)).sendToTarget();
    }

    private void clearWords(SQLiteDatabase db) {
        // Only this app's rows are removed; rows of other app ids in the table stay.
        db.delete("white_list", "app_id=?", new String[]{this.appId});
    }

    private void insertWord(String word, int order, SQLiteDatabase db) {
        ContentValues values;
        (values = new ContentValues(3)).put("app_id", this.appId);
        values.put("word", word);
        // The order value keeps the word's position within the update.
        values.put("insert_order", Integer.valueOf(order));
        db.insert("white_list", null, values);
    }

    private void deleteWord(String word, SQLiteDatabase db) {
        String[] selectionArgs = new String[2];
        selectionArgs[0] = this.appId;
        selectionArgs[1] = word;
        db.delete("white_list", "app_id=? AND word=?", selectionArgs);
    }

    private void loadMetadata(SQLiteDatabase db) {
        Cursor cursor = db.query("white_list_metadata", new String[]{"version", "sync_time"}, "app_id=?", new String[]{this.appId}, null, null, null);
        // Only the first row is read, and with no row version and syncTime keep their current
        // values.
        if (cursor.moveToNext()) {
            this.version = cursor.getInt(0);
            this.syncTime = cursor.getLong(1);
        }
        cursor.close();
    }

    private void saveMetadata(int newVersion, long time, SQLiteDatabase db) {
        ContentValues values;
        (values = new ContentValues(3)).put("app_id", this.appId);
        values.put("version", Integer.valueOf(newVersion));
        values.put("sync_time", Long.valueOf(time));
        db.replace("white_list_metadata", null, values);
    }

    @Override
    protected int prepare() {
        synchronized (this) {
            SQLiteDatabase db = LocalDatabase.writableDatabase();
            loadMetadata(db);
            ConfigData config = RemoteConfig.get();
            // The default of 43,200,000 ms is 12 hours. With a syncTime of 1,000, the next sync is
            // due once the current time passes 43,201,000.
            long interval = config != null ? config.whitelistSyncInterval : 43200000L;
            long nextSync = this.syncTime + interval;
            long now = System.currentTimeMillis();
            if (nextSync < now && now - this.lastCheck > 5000L) {
                this.lastCheck = System.currentTimeMillis();
                HashMap<String, String> params = new HashMap<String, String>(1);
                // With no stored version, the request carries no version parameter.
                if (this.version >= 0)
                    params.put("version", String.valueOf(this.version));
                AtomicBoolean done = new AtomicBoolean(false);
                // These single-element arrays let the callback return its code and its update.
                int[] codeOut = {-1};
                WhiteListUpdate[] resultOut = {null};
                this.api.requestWithParams("/whitelist/check", params, new WhiteListCheckCallback(this, TaskRunner.ThreadType.Current, codeOut, resultOut, done));
                // Wait until the check callback notifies or the timeout passes
                synchronized (this) {
                    // If the callback has already finished, done is true and the wait is skipped.
                    // wait releases this monitor, including the outer hold, so the callback can
                    // enter its block and notify.
                    if (!done.get()) {
                        try {
                            wait(15000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only a response code of 0 applies an update; after a timeout the code is still
                // -1.
                if (codeOut[0] == 0) {
                    WhiteListUpdate update = resultOut[0];
                    if (update != null) {
                        db.beginTransaction();
                        try {
                            int newVersion = update.getVersion();
                            // An older or equal version leaves the words untouched.
                            if (newVersion > this.version) {
                                ArrayList<WhiteListItem> items = update.getItems();
                                if (items != null && items.size() > 0) {
                                    // A full update empties this app's words before the items are
                                    // applied; otherwise the items change the existing list.
                                    if (update.isFullUpdate())
                                        clearWords(db);
                                    for (int j = 0; j < items.size(); j++) {
                                        WhiteListItem item = items.get(j);
                                        String word = item.getWord();
                                        int action = item.getAction();
                                        // Action 0 inserts and action 1 deletes; other actions are
                                        // ignored.
                                        if (action == 0)
                                            insertWord(word, j, db);
                                        else if (action == 1) {
                                            deleteWord(word, db);
                                        }
                                    }
                                    try {
                                        HashMap<String, Object> eventParams = new HashMap<String, Object>();
                                        eventParams.put("current_version", newVersion);
                                        // A failure while tracking is caught, so the word changes
                                        // still commit.
                                        this.api.trackEvent("whitelistUpdateSuccess", "count", eventParams);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    this.version = newVersion;
                                    synchronized (this) {
                                        // Wakes any thread waiting on this manager once the
                                        // version changes.
                                        notifyAll();
                                    }
                                }
                            }
                            // This runs whenever an update arrives, so the sync time is refreshed
                            // even when nothing was applied, and the next check waits the full
                            // interval.
                            saveMetadata(newVersion, System.currentTimeMillis(), db);
                            db.setTransactionSuccessful();
                        } catch (Exception e) {
                            // After an exception setTransactionSuccessful is skipped, so
                            // endTransaction rolls back both the word changes and the metadata.
                            e.printStackTrace();
                        } finally {
                            db.endTransaction();
                        }
                    }
                }
            }
            // Returns 0 whatever the sync outcome.
            return 0;
        }
    }

    @Override
    protected String errorMessage(int code) {
        return null;
    }

    @Override
    protected void handleRequest(int code, Message message) {
        // Every message is treated as a WordQuery.
        final WordQuery query = (WordQuery) message.obj;
        try {
            SQLiteDatabase db = LocalDatabase.readableDatabase();
            String[] selectionArgs = new String[2];
            selectionArgs[0] = this.appId;
            selectionArgs[1] = query.word;
            Cursor cursor = db.query("white_list", new String[]{"word"}, "app_id=? AND word=?", selectionArgs, null, null, null);
            // Only an exact match counts, and any matching row means the word is listed.
            boolean found = cursor.getCount() > 0;
            cursor.close();
            query.callback.onChecked(found);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            // On error the callback is told the word is not listed.
            query.callback.onChecked(false);
        }
    }

    /**
     * Pairs the word to look up with the callback that receives the answer.
     */
    private class WordQuery {
        private final String word;
        private final WhiteListCallback callback;

        WordQuery(String word, WhiteListCallback callback) {
            this.word = word;
            this.callback = callback;
        }
    }
}
