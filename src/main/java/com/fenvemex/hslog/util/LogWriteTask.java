/*
 * Writes one queued log line to FileLogger's shared stream on the logger thread, then runs the
 * pending crash, log-file and event upload checks.
 */
package com.fenvemex.hslog.util;

import com.fenvemex.hslog.upload.CrashReporter;
import com.fenvemex.hslog.upload.EventUploader;
import com.fenvemex.hslog.upload.LogFileUploader;

class LogWriteTask implements Runnable {
    final FileLogger logger;
    final String message;

    LogWriteTask(FileLogger logger, String message) {
        this.logger = logger;
        this.message = message;
    }

    @Override
    public void run() {
        CrashReporter crashReporter = CrashReporter.getInstance();
        try {
            // Before init there is no stream, so the line is dropped, but the upload checks still
            // run.
            if (FileLogger.outputStream != null) {
                try {
                    // Rotation runs before each write so the line lands in the current file; a
                    // failure is reported and the write is still tried.
                    FileLogger.rotate();
                } catch (Exception e) {
                    crashReporter.reportException(e, "writeLog js");
                }

                try {
                    byte[] bytes = (message + "\n").getBytes();
                    // Each byte of the line, newline included, is XORed with the same fixed byte,
                    // so applying xorBytes again with that byte restores the text.
                    FileLogger.xorBytes(bytes, bytes.length, (byte) '{');
                    FileLogger.outputStream.write(bytes);
                    FileLogger.outputStream.flush();
                } catch (Exception e) {
                    crashReporter.reportException(e, "writeLog");
                }
            }

            crashReporter.uploadPending();
            LogFileUploader.checkAndUpload();
            EventUploader.tryUpload();
        } catch (Throwable e) {
            crashReporter.reportException(e, "writeExecute");
        }
    }
}
