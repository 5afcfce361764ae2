/*
 * Stores crash and error reports as EventRecords and uploads them in batches. reportException and
 * reportMessage save one record each, and uploadPending later reads all stored events and submits
 * them as one ErrorReportTask. CrashReportCallback then deletes the sent rows and moves
 * nextUploadTime. The enabled flag and nextUploadTime are shared with that callback and decide
 * when the next batch may start; install puts this handler in front of the previous default
 * handler.
 */
package com.fenvemex.hslog.upload;

import com.fenvemex.hslog.db.EventDao;
import com.fenvemex.hslog.db.EventRecord;
import com.fenvemex.hslog.init.HSLogInitializer;
import com.fenvemex.hslog.model.LogListRequest;
import com.fenvemex.hslog.task.ErrorReportTask;
import com.fenvemex.hslog.task.TaskManager;
import com.fenvemex.hslog.util.DeviceInfo2;
import com.fenvemex.hslog.util.FileLogger;

import java.util.List;

public class CrashReporter
        implements Thread.UncaughtExceptionHandler {

    private static CrashReporter INSTANCE = new CrashReporter();

    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Held true while a batch is in flight, and uploadPending does nothing until it is false; it
     * starts true.
     */
    public boolean enabled = true;

    static long nextUploadTime = 0;

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    private CrashReporter() {
    }

    /**
     * Flattens the trace onto one line and keeps the head (message capped at 512 chars plus the
     * first frame). It then adds up to two further frames containing "at com.fenvemex.", or one if the
     * first frame already matched.
     */
    public static String getStackSummary(Throwable ex) {
        String stack = FileLogger.stackTraceToString(ex).replace("\n\t", " ").replace("\t", " ");
        String stacklog;
        // For "java.lang.RuntimeException: boom\n\tat a.B.c(B.java:1)" the flattened text is
        // "java.lang.RuntimeException: boom at a.B.c(B.java:1)", headIndex is 32, and that whole
        // string becomes the head.
        int headIndex = stack.indexOf(" at ");
        if (headIndex > 0) {
            int headEnd1 = stack.indexOf(")", headIndex) + 1;
            if (headEnd1 < 2) {
                return headIndex > 512 ? stack.substring(0, 512) : stack.substring(0, headIndex);
            }
            if (headIndex > 512) {
                stacklog = stack.substring(0, 512) + stack.substring(headIndex, headEnd1);
            } else {
                stacklog = stack.substring(0, headEnd1);
            }
            int currentEnd = headEnd1;
            // 最多带上二行
            int limit = stack.indexOf("at com.fenvemex.") < headEnd1 ? 1 : 2;
            for (int i = 0; i < limit; i++) {
                int nextIndex = stack.indexOf("at com.fenvemex.", currentEnd);
                if (nextIndex <= 0) {
                    break;
                }
                int nextEnd = stack.indexOf(")", nextIndex) + 1;
                if (nextEnd > 0) {
                    stacklog += stack.substring(nextIndex, nextEnd);
                }
                currentEnd = nextEnd;
            }
        } else {
            stacklog = ex.toString();
        }
        return stacklog;
    }

    public void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable thr) {
        HSLogInitializer.logger.e(thr, "unCatEx" + DeviceInfo2.getInstance().getVersionCode());
        defaultHandler.uncaughtException(thread, thr);
    }

    public void saveRecord(EventRecord info) {
        new EventDao().save(info);
    }

    public void reportException(Throwable thr, String into) {
        reportMessage(getStackSummary(thr), into);
    }

    public void reportMessage(String content, String into) {
        EventRecord record = new EventRecord();
        record.setType(4);
        record.setCode(15);
        record.setName("1.14.210624");
        record.setMessage(content);
        record.setTimedContent(into);
        CrashReporter.getInstance().saveRecord(record);
    }

    public void uploadPending() {
        if (enabled) {
            return;
        }
        long now = System.currentTimeMillis();
        // With nextUploadTime starting at 0, the first check is due at once.
        if (now - nextUploadTime > 0) {
            EventDao dao = new EventDao();
            List<EventRecord> records = dao.queryEvents();
            int count = records.size();
            if (count > 0) {
                // Set before submit so a second call cannot start an overlapping batch;
                // CrashReportCallback clears it.
                enabled = true;
                ErrorReportTask errorReportTask = new ErrorReportTask();
                errorReportTask.setParams(new LogListRequest(records));
                errorReportTask.setCallback(new CrashReportCallback(this, dao, records, count));
                TaskManager.getInstance().submit(errorReportTask);
            } else {
                // When nothing is stored, the next check is put off 30 min.
                nextUploadTime = now + 30 * 60 * 1000L;
            }
        }
    }
}
