/*
 * Keeps the collected ids of each Type as a JSON array string in the store preferences, under that
 * type's key, newest first. Every read parses the stored string afresh and every change writes the
 * whole array back; the synchronized members lock this instance, so a collect's read, checks and
 * write happen together. Answers of checkCollection and collectItem are posted to the main-thread
 * handler, so callbacks run later even when called from that thread.
 */
package com.valnezo.store.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnezo.base.thread.MainThread;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.StoreManager;
import com.valnezo.store.visible.callback.CollectionExistsCallback;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's collected stickers and GIFs, newest first, kept in the store preferences. Answers go
 * to the callbacks on the main thread.
 */
public class CollectionManager {
    /**
     * Failure codes handed to the callbacks: a full collection, and a missing or empty id.
     */
    public static final int ERROR_FULL = 1001;
    public static final int ERROR_BAD_ID = 1002;

    public enum Type {
        STICKER("collection_sticker"),
        GIF("collection_gif");

        final String key;

        Type(String key) {
            this.key = key;
        }
    }

    public CollectionManager(Context context) {
        // Opens the preferences StoreSettings.get needs; only the first call in the process takes
        // effect.
        StoreSettings.init(context);
    }

    /** The collected ids of a kind, newest first. */
    public synchronized List<String> getCollection(Type type) {
        List<String> ids = new ArrayList<>();
        String text = StoreSettings.get().getString(type.key, null);
        if (text == null) {
            return ids;
        }
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (Exception e) {
            // A string that does not read as an array of strings gives an empty list, not the part
            // read so far.
            ids.clear();
        }
        return ids;
    }

    private void save(Type type, List<String> ids) {
        JSONArray array = new JSONArray();
        for (String id : ids) {
            array.put(id);
        }
        SharedPreferences.Editor editor = StoreSettings.get().edit();
        editor.putString(type.key, array.toString());
        // apply updates the preferences in memory at once and writes the file in the background,
        // so the next getCollection already sees the change.
        editor.apply();
    }

    public void checkCollection(Type type, String id, final CollectionExistsCallback callback) {
        if (callback == null) {
            return;
        }
        if (id == null || id.isEmpty()) {
            MainThread.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(ERROR_BAD_ID, "No id given.");
                }
            });
            return;
        }
        final boolean exists = getCollection(type).contains(id);
        MainThread.handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(exists);
            }
        });
    }

    /** Adds the item at the front; an item already collected counts as done. */
    public void collectItem(Type type, String id, final DTOutcomeListener listener) {
        final int code;
        final String reason;
        synchronized (this) {
            List<String> ids = getCollection(type);
            int max = StoreManager.getCollectionManagerConfigProvider().getMaxCollectionCount();
            // Checks run in this order: bad id, already collected, full, then add. With a limit of
            // 3 and [c, b, a] stored, collecting b succeeds and keeps the order, while collecting
            // d fails with ERROR_FULL.
            if (id == null || id.isEmpty()) {
                code = ERROR_BAD_ID;
                reason = "No id given.";
            } else if (ids.contains(id)) {
                code = 0;
                reason = null;
            } else if (ids.size() >= max) {
                code = ERROR_FULL;
                reason = "The collection is full.";
            } else {
                ids.add(0, id);
                save(type, ids);
                code = 0;
                reason = null;
            }
        }
        // The collection is already updated by now; a null listener only skips the report.
        if (listener == null) {
            return;
        }
        MainThread.handler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFailure(code, reason);
                }
            }
        });
    }

    public synchronized void removeItem(Type type, String id) {
        List<String> ids = getCollection(type);
        // Removes the first match; an id that was not collected causes no write.
        if (ids.remove(id)) {
            save(type, ids);
        }
    }
}
