/*
 * Finds ad entities with pending report URLs, sends each due URL as an UploadAdOrderTask on the
 * queued executor, and records each result back on the entity. uploadPendingAfter takes a snapshot
 * from DataManager, sorts it with PriorityComparator and hands it to a fresh instance. That
 * instance's UploadCallback routes results to onUploadSuccess or onUploadFailed, which look the
 * entity up by id in that same snapshot. ServerInfo.status moves from 3 (due) to 1 (sent), then to
 * 2 (done) or back to 3 with a 60 s retry delay. A shared UploadThread repeats the scan every 30 s
 * until a scan finds nothing pending.
 */
package com.fenvemex.hsad.core.sync;

import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.databases.entity.ServerInfo;
import com.fenvemex.hsad.core.interfaces.ResultCallback;
import com.fenvemex.hsad.core.manager.DataManager;
import com.fenvemex.hsad.core.task.TaskExecutor;
import com.fenvemex.hsad.core.task.UploadAdOrderTask;
import com.fenvemex.hsad.core.ui.Logger2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdOrderUploader {

    /**
     * Single background loop shared by all instances; it is read and replaced only under the
     * UploadThread.class lock, and the thread sets it to null itself when it ends.
     */
    static UploadThread uploadThread;
    public static final long RETRY_DELAY_MS = 60000;
    private static final long LOOP_INTERVAL_MS = 30000;

    private List entities;
    private long deadline;
    /**
     * Bound to this instance, so results of tasks it submitted are resolved against this
     * instance's entity list.
     */
    private ResultCallback callback = new UploadCallback(this);
    /**
     * Class-wide guard so only one scan runs at a time; a call that finds it set returns at once
     * and does nothing, rather than waiting.
     */
    private static boolean uploading = false;

    /**
     * Data type codes passed to each task and echoed back in its result map; they match switch
     * cases 1 to 5 in onUploadSuccess and onUploadFailed.
     */
    private static final int typeOne = 1;
    private static final int typeTwo = 2;
    private static final int typeThree = 3;
    private static final int typeFour = 4;
    private static final int typeFive = 5;

    public static void uploadPending() {
        // A zero delay sends only items whose retry time has already passed.
        uploadPendingAfter(0);
    }

    public static void uploadPendingAfter(long delay) {
        if (uploading) {
            return;
        }
        // The flag is checked again under the lock so two callers that both passed the first check
        // cannot both start a scan.
        synchronized (AdOrderUploader.class) {
            if (uploading) {
                return;
            }
            uploading = true;
        }
        List entities = DataManager.getInstance().getUploadAdDatas();
        if (entities != null && entities.size() > 0) {
            if (entities.size() > 1) {
                // Newest last-shown time first, so those entities' URLs are queued ahead of the
                // others.
                Collections.sort(entities, new PriorityComparator());
            }
            // A new instance per scan keeps each scan's entity list and callback apart from
            // earlier scans whose tasks may still be running.
            AdOrderUploader worker = new AdOrderUploader();
            worker.submitEntities(entities, delay);
            synchronized (UploadThread.class) {
                // Starts the loop if none exists; otherwise clearing finished cancels a stop
                // request from an earlier empty scan that the thread has not yet acted on.
                if (AdOrderUploader.uploadThread == null) {
                    AdOrderUploader.uploadThread = new UploadThread();
                    AdOrderUploader.uploadThread.start();
                } else {
                    AdOrderUploader.uploadThread.finished = false;
                }
            }
        } else if (AdOrderUploader.uploadThread != null) {
            // Nothing is pending, so the loop is asked to stop; it reads the flag right after its
            // next scan.
            synchronized (UploadThread.class) {
                if (AdOrderUploader.uploadThread != null) {
                    AdOrderUploader.uploadThread.finished = true;
                }
            }
        }
        uploading = false;
    }

    private void submitEntities(List entities, long delay) {
        this.entities = entities;
        // Items are due when this deadline is later than their lastUpdate; a delay of 30000 lets
        // items whose retry time falls within the next 30 s go now.
        this.deadline = System.currentTimeMillis() + delay;
        Iterator iter = this.entities.iterator();
        while (iter.hasNext()) {
            AdDataEntity entity = (AdDataEntity) iter.next();
            // Holds the same entity lock the result handlers take while changing these flags and
            // lists.
            synchronized (entity) {
                // A list is scanned only while its getter returns 1; onUploadSuccess sets it to 2
                // once no item of that list is pending. For example getCloseStyle() == 1 sends
                // getImpressUrls() as type 1.
                if (entity.getCloseStyle() == 1) {
                    this.submitItems(entity, typeOne, entity.getImpressUrls());
                }
                if (entity.getMaxShowCount() == 1) {
                    this.submitItems(entity, typeTwo, entity.getClickUrls());
                }
                if (entity.getClickCount() == 1) {
                    this.submitItems(entity, typeThree, entity.getCloseUrls());
                }
                if (entity.getPriority() == 1) {
                    this.submitItems(entity, typeFour, entity.getDownloadUrls());
                }
                if (entity.getLayoutType() == 1) {
                    this.submitItems(entity, typeFive, entity.getExtraUrls());
                }
            }
        }
    }

    private void submitItems(AdDataEntity entity, int type, List itemsList) {
        if (itemsList != null && itemsList.size() > 0) {
            Iterator iter = itemsList.iterator();
            while (iter.hasNext()) {
                ServerInfo serverInfo = (ServerInfo) iter.next();
                // Only status 3 items whose lastUpdate is before the deadline are sent; setting
                // status 1 first keeps later scans from resending the URL while its task is in
                // flight.
                if (serverInfo.status == 3 && this.deadline > serverInfo.lastUpdate) {
                    serverInfo.status = 1;
                    UploadAdOrderTask task = new UploadAdOrderTask();
                    task.setUrl(serverInfo.url);
                    task.setDataType(type);
                    task.setAdId(entity.getAdId());
                    task.setCallback(this.callback);
                    // On rejection the executor's failure callback carries null data and
                    // UploadCallback drops it, so the status is reset to 3 here and the rest of
                    // this list waits for a later scan.
                    if (TaskExecutor.getQueuedExecutor().submit(task)) {
                        continue;
                    }
                    serverInfo.status = 3;
                    return;
                }
            }
        }
    }

    /**
     * Linear search of this scan's snapshot; returns null for ids not in it, including the -1 used
     * when the map lacks an id, and the handlers then do nothing.
     */
    private AdDataEntity findEntity(int id) {
        if (this.entities != null && this.entities.size() > 0) {
            Iterator iter = this.entities.iterator();
            while (iter.hasNext()) {
                AdDataEntity entity = (AdDataEntity) iter.next();
                if (entity.getAdId() == id) {
                    return entity;
                }
            }
        }
        return null;
    }

    void onUploadSuccess(HashMap data) {
        // Missing keys fall back to a null url, type 1 and id -1; UploadAdOrderTask always
        // supplies all three.
        String url = data.containsKey("url") ? (String) data.get("url") : null;
        int dataType = data.containsKey("dataType") ? (Integer) data.get("dataType") : 1;
        int id = data.containsKey("id") ? (Integer) data.get("id") : -1;
        AdDataEntity entity = this.findEntity(id);
        if (entity != null) {
            synchronized (entity) {
                List list = null;
                switch (dataType) {
                    case 1 : {
                        List impressUrls = entity.getImpressUrls();
                        // A false result means no other item of this list is pending, so the flag
                        // becomes 2 and scans skip this list from then on.
                        if (!this.markUploaded(url, impressUrls)) {
                            entity.setCloseStyle(2);
                            break;
                        }
                        list = impressUrls;
                        break;
                    }
                    case 2 : {
                        if (!this.markUploaded(url, entity.getClickUrls())) {
                            entity.setMaxShowCount(2);
                        }
                        break;
                    }
                    case 3 : {
                        if (!this.markUploaded(url, entity.getCloseUrls())) {
                            entity.setClickCount(2);
                        }
                        break;
                    }
                    case 4 : {
                        if (!this.markUploaded(url, entity.getDownloadUrls())) {
                            entity.setPriority(2);
                        }
                        break;
                    }
                    case 5 : {
                        if (!this.markUploaded(url, entity.getExtraUrls())) {
                            entity.setLayoutType(2);
                        }
                        break;
                    }
                }
                // list is non-null only for type 1 while items remain pending; every other case
                // passes null.
                DataManager.getInstance().updateAdData(entity, dataType, list);
                Logger2.d(dataType + "uploadAdOrderOk:" + url);
            }
        }
    }

    // Marks the item with the given url as uploaded; returns true while other items are still pending.
    private boolean markUploaded(String url, List list) {
        boolean hasPending = false;
        if (list != null && list.size() > 0) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                ServerInfo serverInfo = (ServerInfo) iter.next();
                // Items with status 0 or 2 are neither matched nor counted. Example: A and B both
                // status 1, url B: A sets hasPending, B becomes 2, true is returned; with only A
                // and url A, A becomes 2 and false is returned.
                if (serverInfo.status != 0 && serverInfo.status != 2) {
                    if (serverInfo.url.equals(url)) {
                        serverInfo.status = 2;
                        // A match after another pending item fixes the answer, so the loop stops
                        // early and later items are not checked.
                        if (hasPending) {
                            return true;
                        }
                    } else {
                        hasPending = true;
                    }
                }
            }
        }
        return hasPending;
    }

    void onUploadFailed(int errorCode, String errorMsg, HashMap data) {
        String url = data.containsKey("url") ? (String) data.get("url") : null;
        int dataType = data.containsKey("dataType") ? (Integer) data.get("dataType") : 1;
        int id = data.containsKey("id") ? (Integer) data.get("id") : -1;
        AdDataEntity entity = this.findEntity(id);
        if (entity != null) {
            synchronized (entity) {
                Logger2.d(dataType + "uploadAdOrderFail:" + errorCode + url);
                List list = null;
                switch (dataType) {
                    case 1 : {
                        list = entity.getImpressUrls();
                        break;
                    }
                    case 2 : {
                        list = entity.getClickUrls();
                        break;
                    }
                    case 3 : {
                        list = entity.getCloseUrls();
                        break;
                    }
                    case 4 : {
                        list = entity.getDownloadUrls();
                        break;
                    }
                    case 5 : {
                        list = entity.getExtraUrls();
                        break;
                    }
                }
                if (list != null && list.size() > 0) {
                    Iterator iter = list.iterator();
                    while (iter.hasNext()) {
                        ServerInfo serverInfo = (ServerInfo) iter.next();
                        // Only the first item with this url is updated and persisted; if none
                        // matches, nothing is saved.
                        if (serverInfo.url.equals(url)) {
                            serverInfo.maxShows += 1;
                            serverInfo.timestamp = System.currentTimeMillis();
                            // Code 13003 ends retries by marking the item 2 and keeps the code in
                            // delaySeconds.
                            if (errorCode == 13003) {
                                serverInfo.status = 2;
                                serverInfo.delaySeconds = errorCode;
                            } else {
                                // Any other code makes the item due again later: failing at time t
                                // gives lastUpdate t + 60000, so scans with deadlines up to then
                                // skip it.
                                serverInfo.status = 3;
                                serverInfo.lastUpdate = serverInfo.timestamp + AdOrderUploader.RETRY_DELAY_MS;
                                // Code -1 keeps the message instead, with | and double-quote
                                // characters removed; other codes go to delaySeconds.
                                if (errorCode == -1) {
                                    if (errorMsg != null) {
                                        serverInfo.label = errorMsg.replace("|", "").replace("\"", "");
                                    }
                                } else {
                                    serverInfo.delaySeconds = errorCode;
                                }
                            }
                            DataManager.getInstance().updateAdData(entity, dataType, list);
                            return;
                        }
                    }
                }
            }
        }
    }
}
