/*
 * Posts params to log/getConfig under the collector.url system property base, and parses the reply
 * with a CountResponse, which the success callback receives.
 */
package com.fenvemex.hslog.task;

import com.fenvemex.hslog.model.CountResponse;

public class GetConfigTask extends BaseTask {

    public GetConfigTask() {
        super();
    }

    @Override
    public String getUrl() {
        return System.getProperty("collector.url", "http://collector.example/v1/") + "log/getConfig";
    }

    @Override
    protected void beforeRequest() {
        responseParser = new CountResponse();
    }

    @Override
    public String getTaskName() {
        return "GetConfig";
    }
}
