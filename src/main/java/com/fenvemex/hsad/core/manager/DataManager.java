package com.fenvemex.hsad.core.manager;

import com.fenvemex.hsad.core.databases.cache.AdDataDao;
import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.databases.entity.ServerInfo;
import com.fenvemex.hsad.core.sync.AdOrderUploader;
import com.fenvemex.hsad.core.sync.ConfigSync;
import com.fenvemex.hsad.core.ui.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the stored ads in memory, grouped by spot number (the session id), and writes every change
 * back through AdDataDao.
 *
 * Each ad has five report URL lists, each guarded by a flag: impressions by closeStyle, clicks by
 * maxShowCount, download reports (close URLs) by clickCount, install reports (download URLs) by
 * priority and video progress stages (extra URLs) by layoutType. A flag of 0 means the event has
 * not happened, 1 that reports are pending and 2 that all reports are done. A URL item is 0 before
 * its event, 3 when waiting to be sent, 1 while sending and 2 once sent. The width column marks an
 * ad as in use by a view (1) or free (0).
 */
public class DataManager {

    /**
     * Ads waiting for the app install are dropped after this long.
     */
    private static final long MAX_KEEP_MILLIS = 7L * 24 * 3600 * 1000;

    private static DataManager instance;

    private final AdDataDao adDataDao = new AdDataDao();
    /**
     * Keyed by session id, with a null id stored under the empty key. Guarded by this.
     */
    private final Map<String, List<AdDataEntity>> spotAds = new HashMap<>();
    private boolean loaded;

    private DataManager() {
    }

    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the stored ads. No ad is in use right after start, so every in-use mark is cleared.
     */
    public synchronized void init() {
        // Runs once per process; later calls return at once.
        if (loaded) {
            return;
        }
        loaded = true;
        // The marks are cleared in storage first, then in memory for each loaded ad.
        adDataDao.resetFlags();
        List list = adDataDao.loadAll();
        if (list != null) {
            for (Object obj : list) {
                AdDataEntity entity = (AdDataEntity) obj;
                // No view from a previous run can still hold the ad, so it is marked free.
                entity.setWidth(0);
                addToCache(entity);
            }
        }
        Logger2.info("DataManager init, ads=" + (list == null ? 0 : list.size()));
    }

    /**
     * Run a few seconds after start: syncs the config, drops ads nothing waits for any more and
     * sends the reports left over from the last run.
     */
    public void doDelayTask() {
        // A failed config sync does not stop the cleanup and upload below.
        try {
            ConfigSync.sync();
        } catch (Throwable t) {
            Logger2.error(t);
        }
        List<AdDataEntity> all;
        // Iterates over a copy, because checkToDelete removes entries from the cached lists.
        synchronized (this) {
            all = allAds();
        }
        for (AdDataEntity entity : all) {
            checkToDelete(entity);
        }
        AdOrderUploader.uploadPending();
    }

    /**
     * Stores a new ad; returns its row id, or -1 when it could not be stored.
     */
    public synchronized int insert(AdDataEntity entity) {
        int id = adDataDao.insert(entity);
        // Only a stored ad is cached.
        if (id > 0) {
            addToCache(entity);
        }
        return id;
    }

    /**
     * The live list of ads of one spot, or null when there are none.
     */
    public synchronized List<AdDataEntity> getAdDatas(String spotNumber) {
        // Changing the returned list changes the cache but not storage.
        return spotAds.get(spotNumber);
    }

    /**
     * Ads with at least one kind of report pending.
     */
    public synchronized List<AdDataEntity> getUploadAdDatas() {
        List<AdDataEntity> result = new ArrayList<>();
        for (AdDataEntity entity : allAds()) {
            if (hasPendingReports(entity)) {
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * App-download ads of this package whose download was reported and whose install was not.
     */
    public synchronized List<AdDataEntity> getInstalledAdData(String packageName) {
        List<AdDataEntity> result = new ArrayList<>();
        if (packageName == null) {
            return result;
        }
        for (AdDataEntity entity : allAds()) {
            // actionType 3 is an app-download ad, and trackUrl holds its package name. clickCount
            // not 0 means the download was reported; priority 0 means the install was not.
            if (entity.getActionType() == 3 && packageName.equals(entity.getTrackUrl())
                    && entity.getClickCount() != 0 && entity.getPriority() == 0) {
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * The ad was shown: its impression reports become pending.
     */
    public void updateAdShow(AdDataEntity entity) {
        synchronized (entity) {
            // Only the first show counts; later shows send no more impressions.
            if (entity.getCloseStyle() != 0) {
                return;
            }
            // Also starts the keep window that checkToDelete measures for ads waiting on an
            // install.
            entity.setLastShownTime(System.currentTimeMillis());
            // The flag becomes 2 when the list has nothing to send, for example when it is empty
            // or null.
            entity.setCloseStyle(markPending(entity.getImpressUrls()) ? 1 : 2);
            saveList(entity, 1, entity.getImpressUrls());
        }
        // The upload is started only after the entity lock is released.
        AdOrderUploader.uploadPending();
    }

    /**
     * The ad was clicked: its click reports become pending.
     */
    public void updateAdClick(AdDataEntity entity) {
        synchronized (entity) {
            // Only the first click counts.
            if (entity.getMaxShowCount() != 0) {
                return;
            }
            entity.setMaxShowCount(markPending(entity.getClickUrls()) ? 1 : 2);
            saveList(entity, 2, entity.getClickUrls());
        }
        AdOrderUploader.uploadPending();
    }

    /**
     * An app download started for this ad.
     */
    public void updateStartDownload(AdDataEntity entity) {
        synchronized (entity) {
            // Only the start time changes; no report becomes pending.
            entity.setStartTime(System.currentTimeMillis());
            adDataDao.updateCounters(entity);
        }
    }

    /**
     * The app package of this ad is downloaded (alreadyDownloaded: it was found on disk): the
     * download reports become pending. The caller starts the upload.
     */
    public void updateAdDownload(AdDataEntity entity, boolean alreadyDownloaded) {
        synchronized (entity) {
            // Only the first download counts.
            if (entity.getClickCount() != 0) {
                return;
            }
            entity.setClickCount(markPending(entity.getCloseUrls()) ? 1 : 2);
            saveList(entity, 3, entity.getCloseUrls());
        }
        // alreadyDownloaded only changes what is logged.
        if (alreadyDownloaded) {
            Logger2.info("apk already downloaded, adId=" + entity.getAdId());
        }
    }

    /**
     * The app of this ad got installed: the install reports become pending.
     */
    public void updateAdInstall(AdDataEntity entity) {
        synchronized (entity) {
            // Only the first install counts.
            if (entity.getPriority() != 0) {
                return;
            }
            entity.setPriority(markPending(entity.getDownloadUrls()) ? 1 : 2);
            saveList(entity, 4, entity.getDownloadUrls());
        }
        AdOrderUploader.uploadPending();
    }

    /**
     * VideoProgressTracker moved some progress stages to pending (3).
     */
    public void updateAdVM(AdDataEntity entity) {
        synchronized (entity) {
            if (entity.getLayoutType() != 2) {
                entity.setLayoutType(1);
            }
            saveList(entity, 5, entity.getExtraUrls());
        }
        AdOrderUploader.uploadPending();
    }

    /**
     * After an upload result: list is the changed URL list of report kind dataType (1 to 5), or
     * null when only the flags changed.
     */
    public void updateAdData(AdDataEntity entity, int dataType, List list) {
        synchronized (entity) {
            // A given list is written as it is; without one, the entity's own list of that kind is
            // saved.
            if (list != null) {
                adDataDao.updateListColumn(entity, dataType, list);
            } else {
                saveList(entity, dataType, listOf(entity, dataType));
            }
            adDataDao.updateCounters(entity);
        }
        // May delete the ad once this result left nothing pending.
        checkToDelete(entity);
    }

    /**
     * Stores the changed flags of the ad.
     */
    public void updateAdData(AdDataEntity entity) {
        synchronized (entity) {
            adDataDao.updateCounters(entity);
        }
        checkToDelete(entity);
    }

    /**
     * Marks the ad as in use by a view (1) or free again (0).
     */
    public void updateAdDataUsed(AdDataEntity entity, int used) {
        synchronized (entity) {
            entity.setWidth(used);
            // An ad without a row id lives only in memory, so nothing is written.
            if (entity.getAdId() > 0) {
                adDataDao.updateCounters(entity);
            }
        }
    }

    /**
     * Deletes the ad once no view uses it, none of its reports is pending and it does not wait
     * for an app install any more.
     */
    public void checkToDelete(AdDataEntity entity) {
        // An ad that was never stored has no row and is never removed here.
        if (entity.getAdId() <= 0) {
            return;
        }
        synchronized (entity) {
            if (entity.getWidth() != 0 || hasPendingReports(entity)) {
                return;
            }
            // An app-download ad whose download was reported but whose install was not is kept for
            // 7 days after its last show. Because of Math.abs, a clock moved back by more than 7
            // days also ends the wait.
            boolean waitsForInstall = entity.getActionType() == 3 && entity.getClickCount() != 0
                    && entity.getPriority() == 0
                    && Math.abs(System.currentTimeMillis() - entity.getLastShownTime()) < MAX_KEEP_MILLIS;
            if (waitsForInstall) {
                return;
            }
        }
        // The entity lock is released before this lock is taken, so the two are never held
        // together here.
        synchronized (this) {
            List<AdDataEntity> list = spotAds.get(entity.getSessionId());
            if (list != null) {
                list.remove(entity);
                if (list.isEmpty()) {
                    spotAds.remove(entity.getSessionId());
                }
            }
            adDataDao.deleteById(entity.getAdId());
        }
    }

    private void addToCache(AdDataEntity entity) {
        // All null session ids share the empty key.
        String spot = entity.getSessionId() == null ? "" : entity.getSessionId();
        List<AdDataEntity> list = spotAds.get(spot);
        if (list == null) {
            list = new ArrayList<>();
            spotAds.put(spot, list);
        }
        list.add(entity);
    }

    private List<AdDataEntity> allAds() {
        List<AdDataEntity> all = new ArrayList<>();
        for (List<AdDataEntity> list : spotAds.values()) {
            all.addAll(list);
        }
        return all;
    }

    private static boolean hasPendingReports(AdDataEntity entity) {
        // An ad has pending reports when any of its five flags is 1.
        return entity.getCloseStyle() == 1 || entity.getMaxShowCount() == 1 || entity.getClickCount() == 1
                || entity.getPriority() == 1 || entity.getLayoutType() == 1;
    }

    /**
     * Items not yet triggered (0) become pending (3) and may be sent at once. Returns true when
     * any item of the list is pending.
     */
    private static boolean markPending(List list) {
        boolean pending = false;
        if (list != null) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                ServerInfo info = (ServerInfo) iter.next();
                // Only untriggered items change; items being sent (1) or already sent (2) keep
                // their state.
                if (info.status == 0) {
                    info.status = 3;
                    info.lastUpdate = 0;
                }
                // An item still being sent also counts, so the flag does not reach 2 while a send
                // is in progress.
                if (info.status == 3 || info.status == 1) {
                    pending = true;
                }
            }
        }
        return pending;
    }

    private static List listOf(AdDataEntity entity, int dataType) {
        // The numbering matches saveList: 1 impressions, 2 clicks, 3 download reports, 4 install
        // reports, 5 video stages.
        switch (dataType) {
            case 1:
                return entity.getImpressUrls();
            case 2:
                return entity.getClickUrls();
            case 3:
                return entity.getCloseUrls();
            case 4:
                return entity.getDownloadUrls();
            case 5:
                return entity.getExtraUrls();
            default:
                return null;
        }
    }

    private void saveList(AdDataEntity entity, int dataType, List list) {
        // An ad without a row id lives only in memory; its changes are not stored.
        if (entity.getAdId() <= 0) {
            return;
        }
        if (list != null) {
            adDataDao.updateListColumn(entity, dataType, list);
        }
        // The flags are written even when there is no list.
        adDataDao.updateCounters(entity);
    }
}
