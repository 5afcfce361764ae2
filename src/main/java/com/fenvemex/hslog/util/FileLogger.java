/*
 * Writes timestamped log lines to logcat and to one local file. init sets the file path and size
 * limit, creates the singleton and opens an appending output stream. info, warn and error put the
 * time in front of each message, optionally print it to logcat, and queue it on a single-thread
 * executor as a LogWriteTask, which rotates the file and writes the line. rotate renames an
 * oversized file to the first free backup name and starts a new one. The file, limit and stream
 * are static and shared with LogWriteTask, and messages sent before init are dropped.
 */
package com.fenvemex.hslog.util;

import android.util.Log;

import com.fenvemex.hslog.config.LogConstants;
import com.fenvemex.hslog.upload.EventUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.SneakyThrows;

public class FileLogger {

    private static final String LOG_TAG = "";

    private static final boolean LOG_TO_FILE = true;
    private static final boolean LOG_TO_CONSOLE = true;

    public static final int MAX_LOG_SIZE = 0x20000;
    /**
     * 0 turns rotation off.
     */
    private static long maxFileSize;
    private static File logFile;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());
    private static FileLogger instance;
    /**
     * Reassigned whenever a new log file is created; package-visible so LogWriteTask can write
     * through it.
     */
    static FileOutputStream outputStream;
    /**
     * One thread keeps queued lines in submission order and moves file writes off the caller's
     * thread.
     */
    private ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    /**
     * XORs the first length bytes in place with b; applying it twice with the same b gives back
     * the original bytes. A null array is left alone.
     */
    static void xorBytes(byte[] array, int length, byte b) {
        if (array != null) {
            for (int i = 0; i < length; i++) {
                array[i] ^= b;
            }
        }
    }

    @SneakyThrows
    public static void init(String absolutePathOfLogFile, long maxFileSize) {
        FileLogger.maxFileSize = maxFileSize;
        instance = new FileLogger();
        logFile = new File(absolutePathOfLogFile);
        if (logFile.exists()) {
            // 如果1个星期没有使用, 则丢弃最后的日志
            if (System.currentTimeMillis() - logFile.lastModified() > 604800000) {
                logFile.delete();
                logFile.createNewFile();
            }
            // Runs for an existing file too, so a file already over the limit is moved aside
            // before writing resumes.
            rotate();
            // Keeps a stream that is already open, including one that rotate just created.
            if (outputStream == null) {
                outputStream = new FileOutputStream(logFile, true);
            }
        } else {
            createLogFile();
        }
    }

    static void rotate() {
        String filePath = logFile.getAbsolutePath();
        // Example: with a limit of 1000 and a 1500-byte file whose backups with indexes 1 and 2
        // already exist, the file is renamed with backupSuffix plus 3.
        if (maxFileSize != 0 && logFile.length() > maxFileSize) {
            // rename
            int index = 1;
            File newFile = null;
            while ((newFile = new File(filePath + LogConstants.backupSuffix + index)).exists()) {
                index++;
            }

            // If the rename fails, the same oversized file stays in use.
            if (logFile.renameTo(newFile)) {
                // create new
                logFile = new File(filePath);
            }
        }
        // Also recreates the file if it was deleted from outside, opening a new stream on it.
        if (!logFile.exists()) {
            createLogFile();
        }
    }

    @SneakyThrows
    private static void createLogFile() {
        // Missing parent directories are created first, so a path into a new folder works.
        logFile.getParentFile().mkdirs();
        logFile.createNewFile();
        outputStream = new FileOutputStream(logFile, true);
    }

    public static void logDebug(String message, boolean logToConsole) {
        // A false flag skips both logcat and the file. In that case, or without an instance or
        // message, the method makes an upload attempt through EventUploader instead of writing.
        if (!logToConsole || instance == null || message == null) {
            EventUploader.tryUpload();
            return;
        }

        message = instance.timestamp() + message;
        Log.i(LOG_TAG, message);
        instance.enqueueWrite(message);
    }

    public static void info(String message, boolean debug) {
        if (instance != null) {
            // Info lines always go to the file; the flag only decides whether logcat also gets
            // them. warn and error follow the same pattern.
            instance.writeInfo(message, debug, LOG_TO_FILE);
        }
    }

    private void writeInfo(String message, boolean debug, boolean logToFile) {
        if (message == null) {
            return;
        }

        message = timestamp() + message;
        if (debug) {
            Log.i(LOG_TAG, message);
        }
        if (logToFile) {
            enqueueWrite(message);
        }
    }

    public static void warn(String message, boolean logToConsole) {
        if (instance != null) {
            instance.writeWarn(message, logToConsole, LOG_TO_FILE);
        }
    }

    private void writeWarn(String message, boolean console, boolean logToFile) {
        if (message == null) {
            return;
        }

        message = timestamp() + message;
        if (console) {
            Log.w(LOG_TAG, message);
        }
        if (logToFile) {
            enqueueWrite(message);
        }
    }

    public static void error(String message, boolean logToConsole) {
        if (instance != null) {
            instance.writeError(message, logToConsole, LOG_TO_FILE);
        }
    }

    private void writeError(String message, boolean console, boolean logToFile) {
        if (message == null) {
            return;
        }

        message = timestamp() + message;
        if (console) {
            Log.e(LOG_TAG, message);
        }
        if (logToFile) {
            enqueueWrite(message);
        }
    }

    private String timestamp() {
        return dateFormat.format(new Date()) + "";
    }

    private void enqueueWrite(String message) {
        // Each line becomes one queued task; the write happens later on the logger thread.
        writeExecutor.execute(new LogWriteTask(this, message));
    }

    public static String stackTraceToString(Throwable e) {
        StringWriter stringWriter = new StringWriter();
        // Returns the full trace text, causes included, as printStackTrace prints it.
        e.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }
}
