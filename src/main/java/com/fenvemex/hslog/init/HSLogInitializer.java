/*
 * Sets up the logging SDK once per process. init stores the application context, then picks a
 * storage root and reads the debug flag from a properties file there. It then opens the log file,
 * builds the shared HSLog logger, installs crash reporting, records the app key and channel, and
 * starts LogCleanupThread. The static fields are the state other classes read. resolveStoragePaths
 * must run before setupLogFile, because setupLogFile uses the paths it sets.
 */
package com.fenvemex.hslog.init;

import android.content.Context;
import android.os.Environment;

import com.fenvemex.hslog.HSLog;
import com.fenvemex.hslog.config.LogConstants;
import com.fenvemex.hslog.upload.CrashReporter;
import com.fenvemex.hslog.util.DeviceInfo2;
import com.fenvemex.hslog.util.FileLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class HSLogInitializer {
    /**
     * Set once by init; a non-null value marks the SDK as started.
     */
    public static Context appContext;
    public static HSLog logger;

    public static final int PLATFORM_ID = 4;
    public static final String SDK_VERSION = "1.14.210624";

    public static boolean debugMode;
    public static final int RETENTION_LIMIT = 15;

    private static final String DEBUG_CONFIG_KEY = "lc";


    /**
     * Only the first call does any work; later calls return at once, even when they pass a
     * different key or channel.
     */
    public void init(Context ctx, String appKey, String channelId) {
        synchronized (HSLogInitializer.class) {
            if (appContext != null)
                return;
            appContext = ctx.getApplicationContext();
        }

        // Must come before setupLogFile, which builds its file name from LogConstants.sdkVersion,
        // set here.
        debugMode = resolveStoragePaths();
        setupLogFile();

        logger = new HSLog(PLATFORM_ID, RETENTION_LIMIT, SDK_VERSION, debugMode);
        CrashReporter.getInstance().install();

        DeviceInfo2 deviceInfo = DeviceInfo2.getInstance();
        deviceInfo.setAppId(appKey);
        deviceInfo.setChannel(channelId);

        startCleanupThread();
    }

    private void setupLogFile() {
        try {
            // With a storage root of /sdcard, this gives /sdcard/hsad/logpick/, then the package
            // name, then _log.txt.
            String logFileName = LogConstants.sdkVersion + appContext.getPackageName() + "_log.txt";
            FileLogger.init(logFileName, 128 * 1024L);
        } catch (Exception e) {
            // A failure here is reported rather than thrown, so init carries on without the file
            // log.
            CrashReporter.getInstance().reportMessage("HSLogInitError:" + CrashReporter.getStackSummary(e), null);
        }
    }

    private boolean resolveStoragePaths() {
        boolean debug = false;
        // External storage is tried first; any exception below switches the root to the app's
        // internal files directory.
        LogConstants.logDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        try {
            File config = new File(LogConstants.logDir + "/hsad/prop/config.ini");
            config.getParentFile().mkdirs();
            if (!config.exists()) {
                config.createNewFile();
            }

            FileInputStream fis = new FileInputStream(config);
            Properties props = new Properties();
            props.load(fis);
            if (props.containsKey(DEBUG_CONFIG_KEY)) {
                String value = (String) props.get(DEBUG_CONFIG_KEY);
                // Only the exact value yes turns debug on; a missing key or any other value leaves
                // it false.
                if (value != null && value.equals("yes"))
                    debug = true;
            }

            FileOutputStream fos = new FileOutputStream(config, true);

            try {
                fis.close();
                fos.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            LogConstants.logDir = appContext.getFilesDir().getAbsolutePath();
        }

        LogConstants.logDir += "/hsad/";
        LogConstants.sdkVersion = LogConstants.logDir + "logpick/";
        LogConstants.sdkName = LogConstants.logDir + "prop/config.ini";

        return debug;
    }

    private void startCleanupThread() {
        new LogCleanupThread(this).start();
    }

}
