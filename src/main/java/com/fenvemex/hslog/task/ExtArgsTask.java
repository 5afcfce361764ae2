/*
 * Sends an encrypted POST built from a new DeviceExtRequest and parses the reply as
 * ExtArgsResponse; beforeRequest replaces any params set earlier.
 */
package com.fenvemex.hslog.task;

import com.fenvemex.hslog.model.DeviceExtRequest;
import com.fenvemex.hslog.model.ExtArgsResponse;

public class ExtArgsTask extends BaseTask {

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    protected void beforeRequest() {
        params = new DeviceExtRequest();
        responseParser = new ExtArgsResponse();
    }

    @Override
    public String getTaskName() {
        return "ExtArgsTask";
    }

    @Override
    protected boolean shouldEncrypt() {
        return true;
    }
}
