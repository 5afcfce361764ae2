/*
 * Sends params as an encrypted POST and parses the reply with a StatisticsResponse, which the
 * success callback receives when the final code is 0.
 */
package com.fenvemex.hslog.task;

import com.fenvemex.hslog.model.StatisticsResponse;

public class StatisticsTask extends BaseTask {

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    protected void beforeRequest() {
        responseParser = new StatisticsResponse();
    }

    @Override
    protected boolean shouldEncrypt() {
        return true;
    }

    @Override
    public String getTaskName() {
        return "statisticsTask";
    }
}
