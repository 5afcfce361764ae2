/*
 * Posts to "v2/log/error"; with no parser the reply is not parsed and success callbacks receive
 * null.
 */
package com.fenvemex.hsad.core.task;

public class ErrorReportTask extends NetworkTask {

    @Override
    public String getTaskName() {
        return "errorReport";
    }

    @Override
    public String getUrl() {
        return NetworkTask.BASE_URL + "v2/log/error";
    }
}
