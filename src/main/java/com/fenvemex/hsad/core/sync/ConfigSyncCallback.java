/*
 * Records the outcome of a config request in SdkConfig and releases ConfigSync's syncing flag.
 * Success clears the error time, stamps the try time and applies a RegionConfigResponse. Failure
 * stamps the error time except for code 11001, so that code causes no two-hour wait.
 */
package com.fenvemex.hsad.core.sync;

import com.fenvemex.hsad.core.interfaces.ResultCallback;
import com.fenvemex.hsad.core.model.RegionConfigResponse;

class ConfigSyncCallback implements ResultCallback {
    final ConfigSync configSync;

    ConfigSyncCallback(ConfigSync configSync) {
        this.configSync = configSync;
    }

    @Override
    public void onSuccess(Object result) {
        configSync.configStore.setLibUpdateLastTryErrorTime(0);
        configSync.configStore.setLibUpdateLastTryTime(System.currentTimeMillis());
        if (result instanceof RegionConfigResponse) {
            RegionConfigResponse response = (RegionConfigResponse) result;
            configSync.applyConfig(response);
        }
        ConfigSync.syncing = false;
    }

    @Override
    public void onFailed(int code, String message, Object extra) {
        if (code != 11001) {
            configSync.configStore.setLibUpdateLastTryErrorTime(System.currentTimeMillis());
        }
        ConfigSync.syncing = false;
    }
}
