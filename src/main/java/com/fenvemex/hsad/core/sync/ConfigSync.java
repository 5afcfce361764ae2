/*
 * Fetches the region name and the GdtSwitch value from the server, with one request in flight at a
 * time. sync() claims the static syncing flag under the class lock, then checks the timing stored
 * in SdkConfig. If the request is allowed, it creates an instance that submits a ConfigSyncTask.
 * ConfigSyncCallback records the outcome, applies the returned values and releases the flag.
 */
package com.fenvemex.hsad.core.sync;

import com.fenvemex.hsad.core.config.SdkConfig;
import com.fenvemex.hsad.core.interfaces.ResultCallback;
import com.fenvemex.hsad.core.task.ConfigSyncTask;
import com.fenvemex.hsad.core.task.TaskExecutor;
import com.fenvemex.hsad.core.model.ChannelRequest;
import com.fenvemex.hsad.core.model.RegionConfig;
import com.fenvemex.hsad.core.model.RegionConfigResponse;
import com.fenvemex.hsad.core.ui.Logger2;
import com.fenvemex.hsad.core.ui.NetworkUtil;

public class ConfigSync {

    SdkConfig configStore = SdkConfig.getInstance();
    private ResultCallback resultCallback = new ConfigSyncCallback(this);
    /**
     * Set under the class lock in sync(). It is cleared by the early returns there or by
     * ConfigSyncCallback once the task finishes.
     */
    static boolean syncing;

    public static void sync() {
        synchronized (ConfigSync.class) {
            if (syncing) {
                return;
            }
            syncing = true;
        }
        final SdkConfig config = SdkConfig.getInstance();
        long lastTimeErrorTime = config.getLibUpdateLastTryErrorTime();
        // A recorded error time takes precedence and blocks retries for 7200000 ms, which is two
        // hours, so a failure at 10:00 allows the next try at 12:00. With no error recorded, the
        // request is skipped while NetworkUtil.isInSameDay matches the last successful try time.
        if (lastTimeErrorTime > 0) {
            long now = System.currentTimeMillis();
            if (now - lastTimeErrorTime < 7200000L) {
                Logger2.logInfo("ConfigSync: errorTime is not coming");
                syncing = false;
                return;
            }
        } else {
            long now = System.currentTimeMillis();
            long lastTimeAttempt = config.getLibUpdateLastTryTime();
            if (NetworkUtil.isInSameDay(now, lastTimeAttempt)) {
                Logger2.logInfo("ConfigSync: time is not coming");
                syncing = false;
                return;
            }
        }
        new ConfigSync().requestConfig();
    }

    private ConfigSync() {}

    private void requestConfig() {
        ChannelRequest params = new ChannelRequest();
        params.setChannelCode(configStore.getChannel());
        params.setAppNumber(configStore.getAppId());
        ConfigSyncTask task = new ConfigSyncTask();
        task.setRequestParams(params);
        task.setCallback(resultCallback);
        TaskExecutor.getCachedExecutor().submit(task);
    }

    /**
     * Overwrites the stored region and GdtSwitch only when data is present. A null data leaves the
     * previous values in place.
     */
    final void applyConfig(RegionConfigResponse response) {
        RegionConfig data = (RegionConfig) response.getData();
        if (data != null) {
            configStore.setRegionName(data.getRegionName());
            configStore.setGdtSwitch(data.getGdtSwitch());
        }
    }
}
