/*
 * Posts to "v1/info" under NetworkTask.BASE_URL; the reply is parsed into a plain ApiResponse
 * whose code and message decide success.
 */
package com.fenvemex.hsad.core.task;

import com.fenvemex.hsad.core.model.ApiResponse;

public class ExtInfoTask extends NetworkTask {

    @Override
    protected void prepare() {
        this.parser = new ApiResponse();
    }

    @Override
    protected String getTaskName() {
        return "ExtInfoTask";
    }

    @Override
    protected String getUrl() {
        return NetworkTask.BASE_URL + "v1/info";
    }
}
