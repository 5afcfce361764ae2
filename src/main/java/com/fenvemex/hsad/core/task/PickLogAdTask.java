/*
 * Posts to "v1/log/ad" and parses the reply into a plain ApiResponse, whose result code decides
 * whether the success or failure callback runs.
 */
package com.fenvemex.hsad.core.task;

import com.fenvemex.hsad.core.model.ApiResponse;

public class PickLogAdTask extends NetworkTask {

    @Override
    protected void prepare() {
        this.parser = new ApiResponse();
    }

    @Override
    public String getTaskName() {
        return "PickLogAdTask";
    }

    @Override
    public String getUrl() {
        return NetworkTask.BASE_URL + "v1/log/ad";
    }
}
