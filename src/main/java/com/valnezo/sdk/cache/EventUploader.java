/*
 * Stores each queued event as a row of the "events" table and uploads the rows one app at a time
 * in batches. process writes one record, pendingCount counts the rows of every app together, and
 * send reads the oldest rows of one app, posts them as a JSON array and deletes exactly the rows
 * it read once the post succeeds. On failure the rows stay, reset() is called and the next send
 * picks up the same batch again; onSent reports how many rows left the table.
 */
package com.valnezo.sdk.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valnezo.cache.BatchQueue;
import com.valnezo.remote.ApiClient;
import com.valnezo.sdk.ClientConfig;
import com.valnezo.sdk.LocalDatabase;
import com.valnezo.sdk.remote.net.Callbacks;
import com.valnezo.sdk.remote.net.HttpRequests;
import com.valnezo.sdk.util.UrlBuilder;
import com.valnezo.sdk.worker.TaskRunner;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps usage events in the SDK database and sends them in batches of at most 200 to the GIF
 * service, signed with the credentials of the current target.
 */
public final class EventUploader extends BatchQueue<EventRecord, EventUploader.Credentials> {
    /**
     * The single queue instance; the constructor is private, so every event goes through this
     * object.
     */
    public static final EventUploader instance = new EventUploader();
    /**
     * Upper limit of rows per upload, passed to the query as its LIMIT.
     */
    private static final int BATCH = 200;

    /** The app credentials events are sent with. */
    public static final class Credentials {
        public final String appId;
        public final String appSecret;

        public Credentials(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
    }

    private EventUploader() {
    }

    @Override
    public void process(Object item) {
        // The item is cast unchecked; anything other than an EventRecord throws ClassCastException
        // here.
        EventRecord record = (EventRecord) item;
        ContentValues values = new ContentValues(3);
        values.put("app_id", record.appId);
        values.put("open_id", record.openId);
        values.put("content", record.content);
        // Each call adds a new row, so a record enqueued twice is uploaded twice.
        LocalDatabase.writableDatabase().insert("events", null, values);
    }

    @Override
    protected int pendingCount() {
        // Counts the rows of all apps, not only those send will pick for one target.
        Cursor cursor = LocalDatabase.readableDatabase().rawQuery("SELECT COUNT(*) FROM events", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Runs on the queue's thread: sends one batch of the target app's events and drops them once sent. */
    @Override
    protected void send(Object target) {
        Credentials credentials = (Credentials) target;
        SQLiteDatabase db = LocalDatabase.writableDatabase();
        final List<Long> ids = new ArrayList<>();
        JSONArray events = new JSONArray();
        // Ordered by _id so the oldest rows of this app go first; 250 stored rows give a batch of
        // 200 now and 50 on the next send.
        Cursor cursor = db.query("events", new String[]{"_id", "open_id", "content"}, "app_id=?",
                new String[]{credentials.appId}, null, null, "_id", String.valueOf(BATCH));
        try {
            while (cursor.moveToNext()) {
                // The id is kept before the JSON is parsed, so a row whose content cannot be
                // parsed is still deleted along with a successful batch.
                ids.add(cursor.getLong(0));
                try {
                    JSONObject event = new JSONObject(cursor.getString(2));
                    // The stored open id goes into the event as "openid" only when the column
                    // holds a value.
                    if (!cursor.isNull(1)) {
                        event.put("openid", cursor.getString(1));
                    }
                    events.put(event);
                } catch (Exception e) {
                    // A broken entry is dropped with the batch.
                }
            }
        } finally {
            cursor.close();
        }
        // Nothing stored for this app: the queue is told zero were sent and no request is made.
        if (ids.isEmpty()) {
            onSent(0);
            return;
        }
        try {
            ClientConfig config = new ClientConfig(credentials.appId, credentials.appSecret);
            Map<String, String> params = ApiClient.signParams(config, "/events", null);
            // One-element array so the anonymous callback can write the outcome that is read after
            // post returns.
            final boolean[] ok = {false};
            // post runs on this thread and, per its comment, has called the callback by the time
            // it returns, which is what reading ok[0] below relies on.
            HttpRequests.post(UrlBuilder.BASE_URL + "/events", params, events.toString().getBytes("UTF-8"),
                    new Callbacks.ResponseCallback<String>(TaskRunner.ThreadType.Current) {
                        @Override
                        protected void onSuccess(String response) {
                            ok[0] = true;
                        }

                        @Override
                        protected void onFailure(int code, String message) {
                            ok[0] = false;
                        }
                    });
            if (ok[0]) {
                // Deleting inside one transaction removes either every row of the batch or none of
                // them.
                db.beginTransaction();
                try {
                    for (Long id : ids) {
                        db.delete("events", "_id=?", new String[]{String.valueOf(id)});
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                onSent(ids.size());
            } else {
                // The rows stay in the table; reset() hands control back to the queue without
                // counting anything as sent.
                reset();
            }
        } catch (Exception e) {
            // Signing, encoding or database errors end here as well, with the rows still stored.
            reset();
        }
    }
}
