/*
 * Per-instance logger that stamps each message with its type and writes it through FileLogger at
 * debug, info, warn or error level, as "type|message|subTag". Error level also builds an
 * EventRecord from the instance's type, code and name and hands it to CrashReporter for storage
 * before writing to the file. When a logging call throws, the failure goes to CrashReporter under
 * a "safeCat"-prefixed tag and is then logged as a warning. The static helpers pass SDK setup,
 * statistics events and device extras on to their own classes.
 */
package com.fenvemex.hslog;

import android.content.Context;
import android.text.TextUtils;

import com.fenvemex.hslog.db.EventRecord;
import com.fenvemex.hslog.init.HSLogInitializer;
import com.fenvemex.hslog.report.StatisticsReporter;
import com.fenvemex.hslog.upload.CrashReporter;
import com.fenvemex.hslog.util.DeviceInfo2;
import com.fenvemex.hslog.util.FileLogger;

public class HSLog {
    private int logType;
    private int logCode;
    private String logName;
    private boolean debugEnabled = false;
    /**
     * Prefix for the tags of internal logging failures; w checks for it so that a failure while
     * logging a failure does not report again without end.
     */
    private static final String safeCatTag = "safeCat";

    public static final String EXTRA_AAID = "aaid";
    public static final String EXTRA_OAID = "oaid";
    public static final String EXTRA_VAID = "vaid";
    public static final String EXTRA_IMSI = "imsi";
    public static final String EXTRA_MOBILE = "mobile";
    public static final String EXTRA_DEVICE_CODE = "deviceCode";

    /**
     * The initializer gets the application context, not the context that was passed in.
     */
    public static void initSdk(Context context, String server, String version) {
        HSLogInitializer initializer = new HSLogInitializer();
        initializer.init(context.getApplicationContext(), server, version);
    }

    public static void onEvent(StatisticsInfo info) {
        StatisticsReporter.report(info);
    }

    public HSLog(int type, int code, String name) {
        this(type, code, name, false);
    }

    public HSLog(int type, int code, String name, boolean debug) {
        logType = type;
        logCode = code;
        logName = name;
        // Debug output is on if either the global debug mode or this instance's flag is set.
        debugEnabled = HSLogInitializer.debugMode || debug;
        // Each new logger writes its own type, code and name at info level.
        i("HSLog init", "type=" + type + ",code=" + code + ",name=" + name);
    }

    public void d(Throwable throwable) {
        d(throwable, "");
    }

    public void d(Throwable throwable, String tag) {
        d(FileLogger.stackTraceToString(throwable), tag);
    }

    public void d(String message, String subTag) {
        try {
            FileLogger.logDebug(format(message, subTag), debugEnabled);
        } catch (Throwable throwable) {
            CrashReporter.getInstance().reportException(throwable, safeCatTag + "D");
            w(throwable, safeCatTag + "D");
        }
    }

    public void i(String message, String subTag) {
        try {
            FileLogger.info(format(message, subTag), debugEnabled);
        } catch (Throwable throwable) {
            CrashReporter.getInstance().reportException(throwable, safeCatTag + "I");
            w(throwable, safeCatTag + "I");
        }
    }

    public void w(Throwable throwable) {
        w(throwable, "");
    }

    public void w(Throwable throwable, String tag) {
        w(FileLogger.stackTraceToString(throwable), tag);
    }

    public void w(String message, String subTag) {
        try {
            FileLogger.warn(format(message, subTag), debugEnabled);
        } catch (Throwable throwable) {
            // Failures while already reporting a failure are not reported again
            if (TextUtils.isEmpty(subTag) || !subTag.contains(safeCatTag)) {
                CrashReporter.getInstance().reportException(throwable, safeCatTag + "W");
                w(throwable, safeCatTag + "W");
            }
        }
    }

    public void e(Throwable throwable) {
        e(throwable, "");
    }

    public void e(Throwable throwable, String tag) {
        // Error level logs CrashReporter's stack summary, while d and w log FileLogger's full
        // stack trace text.
        e(CrashReporter.getStackSummary(throwable), tag);
    }

    public void e(String message, String subTag) {
        // An empty or null message stores and writes nothing, so e(Throwable) also does nothing
        // when the summary is empty.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            EventRecord record = new EventRecord();
            record.setType(logType);
            record.setCode(logCode);
            record.setName(logName);
            record.setMessage(message);
            // The sub-tag becomes the record's content as a one-element JSON array stamped with
            // the current time.
            record.setTimedContent(subTag);
            // The record is saved before the file write, so a failure in saveRecord skips the file
            // line and goes to the catch.
            CrashReporter.getInstance().saveRecord(record);
            FileLogger.error(format(message, subTag), debugEnabled);
        } catch (Throwable throwable) {
            CrashReporter.getInstance().reportException(throwable, safeCatTag + "E");
            w(throwable, safeCatTag + "E");
        }
    }

    private String format(String message, String subTag) {
        // With type 3, message "boom" and sub-tag "net" this gives "3|boom|net"; a null sub-tag is
        // written as "null".
        return logType + "|" + message + "|" + subTag;
    }

    public static void putExtra(String key, Object val) {
        DeviceInfo2.getInstance().put(key, val);
    }
}
