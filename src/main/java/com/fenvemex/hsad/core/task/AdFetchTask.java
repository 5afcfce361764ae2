/*
 * Posts the request parameters to "v2/ad" under NetworkTask.BASE_URL and parses the reply into a
 * new ExtListResponse that the success callback receives.
 */
package com.fenvemex.hsad.core.task;

import com.fenvemex.hsad.core.model.ExtListResponse;

public class AdFetchTask extends NetworkTask {

    @Override
    protected void prepare() {
        this.parser = new ExtListResponse();
    }

    @Override
    protected String getTaskName() {
        return "getAd";
    }

    @Override
    protected String getUrl() {
        return NetworkTask.BASE_URL + "v2/ad";
    }
}
