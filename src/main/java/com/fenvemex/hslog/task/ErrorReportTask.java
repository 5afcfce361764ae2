/*
 * Posts an error report built from params to log/errorReport under the collector.url system
 * property base, and parses the reply with a plain BaseResponse.
 */
package com.fenvemex.hslog.task;

import com.fenvemex.hslog.model.BaseResponse;

public class ErrorReportTask extends BaseTask {

    public ErrorReportTask() {
        super();
    }

    @Override
    public String getUrl() {
        return System.getProperty("collector.url", "http://collector.example/v1/") + "log/errorReport";
    }

    @Override
    protected void beforeRequest() {
        responseParser = new BaseResponse();
    }

    @Override
    public String getTaskName() {
        return "errorReport";
    }
}
