/*
 * Records errors on the device and uploads them in batches. Each report path logs the error and
 * turns it into one compact title string. That string is saved as an AdConfig2 record through
 * UrlRecordDao, and then an upload is tried. Uncaught exceptions are only saved, then passed on to
 * the handler that was installed before. Uploads are throttled by a last-report time kept in
 * SdkConfig and send at most 40 records through ErrorReportTask on a cached executor.
 * ReportCallback then clears the stored records.
 */
package com.fenvemex.hsad.core.error;

import android.text.TextUtils;

import com.fenvemex.hsad.core.config.SdkConfig;
import com.fenvemex.hsad.core.databases.cache.UrlRecordDao;
import com.fenvemex.hsad.core.databases.entity.AdConfig2;
import com.fenvemex.hsad.core.task.ErrorReportTask;
import com.fenvemex.hsad.core.task.TaskExecutor;
import com.fenvemex.hsad.core.manager.CoreManager;
import com.fenvemex.hsad.core.model.ErrorReportRequest;
import com.fenvemex.hsad.core.ui.Logger2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * Description:错误信息上报功能
 */

public class ErrorReporter implements Thread.UncaughtExceptionHandler {
    public static final String TEMPLATE_TYPE_UNSUPPORTED_ECP = "TemplateTypeNoSupportEcp";//不支持的模板类型
    public static final String URL_OR_FILE_EMPTY_ECP = "UrlOrFileEmptyEcp";//URL或文件为空
    public static final String GET_IMAGE_SIZE_ECP = "GetImageSizeEcp";//获取imageSize失败
    private static ErrorReporter INSTANCE = new ErrorReporter();
    private static final String ERROR_PREFIX = "cErrorPre ";
    private Thread.UncaughtExceptionHandler defaultHandler;

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before any uncaught exception occurs, so that defaultHandler holds the handler that
     * was active beforehand; uncaughtException passes every exception on to it.
     */
    public void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String errorMsg = stackTraceToString(e);
        // Only traces that mention the SDK package are saved. Nothing is uploaded here, so these
        // go out with a later uploadErrors call.
        if (errorMsg.contains("com.fenvemex.hsad.")) {
            saveError(errorMsg, "unCaughtFxl");
        }
        defaultHandler.uncaughtException(t, e);
    }

    private static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        return sw.toString();
    }

    public void reportError(String title, String msg) {
        // The prefix makes saveError keep the whole title as the instruction part and the message
        // unchanged as the detail, with no trace parsing and no 200-character cut.
        title = ERROR_PREFIX + title;
        CoreManager.sLog.e(title, msg);
        saveError(title, msg);
        uploadPendingErrors();
    }

    public void reportException(Throwable e, String msg) {
        CoreManager.sLog.e(e, msg);
        saveError(stackTraceToString(e), msg);
        uploadPendingErrors();
    }

    public void reportThrowable(Throwable e) {
        CoreManager.sLog.e(e);
        saveError(stackTraceToString(e), "");
        uploadPendingErrors();
    }

    public void uploadPendingErrors() {
        // Passing null makes uploadErrors create its own UrlRecordDao.
        uploadErrors(null);
    }

    public void uploadErrors(UrlRecordDao urlRecordDao) {
        SdkConfig cfg = SdkConfig.getInstance();

        long curTime = System.currentTimeMillis();
        long lastReportTime = cfg.getErrorReportTime();
        // 两次上报至少间隔30分钟
        if (curTime - lastReportTime > 1800000L) {
            if (urlRecordDao == null) {
                urlRecordDao = new UrlRecordDao();
            }
            List<AdConfig2> data = urlRecordDao.loadAll();
            int actualSize = data.size();
            if (actualSize > 0) {
                // 最多上报40条
                for (int i = actualSize - 1; i >= 40; i--) {
                    data.remove(i);
                }
                // The time is stored before the task runs, so a failed upload still waits the full
                // interval before the next attempt.
                cfg.setErrorReportTime(curTime);
                ErrorReportTask task = new ErrorReportTask();
                task.setRequestParams(new ErrorReportRequest(data));
                // The callback deletes every stored record, including any beyond the 40 that were
                // sent.
                task.setCallback(new ReportCallback(this, urlRecordDao));
                TaskExecutor.getCachedExecutor().submit(task);
            }
        }
    }

    /**
     * errorMsg is a stack trace or a prefixed title, and detail is the extra message. The stored
     * title has the form "instruction|detail|nodata".
     */
    private void saveError(String errorMsg, String detail) {
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        Logger2.log(detail + errorMsg);
        AdConfig2 adConfig = new AdConfig2();
        // instruction starts as the whole message, which is what prefixed titles keep.
        String instruction = errorMsg;
        if (!errorMsg.startsWith(ERROR_PREFIX)) {
            // Tabs and line breaks become spaces, so the stored title stays on one line and frames
            // can be found by searching for " at ".
            errorMsg = errorMsg.replace("\t", " ").replace("\n", " ");
            // For "java.lang.IllegalStateException: bad" followed by frames, the first colon
            // splits off the instruction "java.lang.IllegalStateException". The detail becomes the
            // caller's detail text followed by ": bad at ...". Without a colon the first " at " is
            // used instead; if neither exists, the instruction becomes nodata.
            int offset = errorMsg.indexOf(":");
            if (offset <= 0) {
                offset = errorMsg.indexOf(" at ");
            }
            if (offset > 0) {
                detail += errorMsg.substring(offset).trim();
                instruction = errorMsg.substring(0, offset).trim();
                // offset becomes one past the ")" that closes the first frame. If no ")" follows,
                // indexOf gives -1 and offset becomes 0, so the detail is cut to 200 characters
                // instead.
                offset = detail.indexOf(")", detail.indexOf(" at ")) + 1;
                if (offset > 0) {
                    // 首个调用位置,再加上第一个SDK内的调用位置
                    String head = detail.substring(0, offset);
                    // The first frame inside the SDK package is added only when it lies after the
                    // first frame, so a trace whose first frame is already in the SDK keeps just
                    // that one frame.
                    int pos = detail.indexOf("at com.fenvemex.hsad.");
                    if (pos > offset) {
                        int end = detail.indexOf(")", pos) + 1;
                        if (end > 0) {
                            head += detail.substring(pos, end);
                        }
                    }
                    detail = head;
                } else {
                    detail = truncateMessage(detail);
                }
            } else {
                detail = truncateMessage(detail);
                instruction = "nodata";
            }
        }
        adConfig.setTitle(instruction + "|" + detail + "|nodata");
        // The save time in milliseconds goes into source, which ErrorReportRequest sends as the
        // time field.
        adConfig.setSource(System.currentTimeMillis() + "");
        UrlRecordDao urlRecordDao = new UrlRecordDao();
        urlRecordDao.saveRecord(adConfig);
    }

    /**
     * Keeps at most the first 200 characters; shorter strings are returned whole.
     */
    private String truncateMessage(String msg) {
        int maxLength = msg.length();
        if (maxLength > 200) {
            maxLength = 200;
        }
        return msg.substring(0, maxLength);
    }
}
