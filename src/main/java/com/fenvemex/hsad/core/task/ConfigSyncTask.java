/*
 * Posts the request parameters to "v2/config/sync" under NetworkTask.BASE_URL and parses the reply
 * into a new RegionConfigResponse that the success callback receives.
 */
package com.fenvemex.hsad.core.task;

import com.fenvemex.hsad.core.model.RegionConfigResponse;

public class ConfigSyncTask extends NetworkTask {

    @Override
    protected void prepare() {
        this.parser = new RegionConfigResponse();
    }

    @Override
    public String getTaskName() {
        return "ConfigSync";
    }

    @Override
    public String getUrl() {
        return NetworkTask.BASE_URL + "v2/config/sync";
    }
}
