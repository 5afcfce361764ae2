/*
 * Posts params to log/debugUpload under the collector.url base and parses the reply with a
 * BaseResponse; BaseTask keeps this task's bodies out of its debug log.
 */
package com.fenvemex.hslog.task;

import com.fenvemex.hslog.model.BaseResponse;

public class LogUploadTask extends BaseTask {

    public LogUploadTask() {
        super();
    }

    @Override
    public String getUrl() {
        return System.getProperty("collector.url", "http://collector.example/v1/") + "log/debugUpload";
    }

    @Override
    protected void beforeRequest() {
        responseParser = new BaseResponse();
    }

    @Override
    public String getTaskName() {
        return "logUpload";
    }
}
