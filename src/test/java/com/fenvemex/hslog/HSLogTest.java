/*
 * Runs the log SDK under Robolectric against the stub server, with a fresh device code for every
 * test. Server records are read back through ApiServer.stored under keys such as "hslog:config:"
 * plus the device, so they belong to one test alone. Tests restart the SDK through startSdk, fill
 * the log file until it is moved aside as a backup, and poll with waitFor. waitFor returns quietly
 * after about 10 seconds, which leaves any timeout for the following assertions to report. The log
 * file is read back by undoing its per-byte framing.
 */
package com.fenvemex.hslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvemex.hslog.config.LogConstants;
import com.fenvemex.hslog.init.HSLogInitializer;
import com.fenvemex.hslog.task.TaskManager;
import com.fenvemex.hslog.upload.CrashReporter;
import com.fenvemex.hslog.upload.LogFileUploader;
import com.fenvemex.hslog.util.DeviceInfo2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvovan.palmmetro.app.App;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;
import stubserver.LogCollector;

/** The log SDK: started by the app, writes its framed log file, fetches its config and uploads backups. */
@RunWith(RobolectricTestRunner.class)
public class HSLogTest {
    /** This test's device: the collector keeps what it gets per device. */
    private static String device;
    private static final String LINE = "metro line opened, map of 云州 shown with three lines and thirteen stations";

    @BeforeClass
    public static void startCollector() {
        ApiServer.start();
    }

    @Before
    public void connected() {
        // nanoTime makes the device unique per test, so config calls and uploads from earlier
        // tests are not counted.
        device = "hslog-device-" + System.nanoTime();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default connected network has no type name, which the SDK's check needs.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
        }
    }

    /** A start of the app as the SDK sees it: the SDK keeps its state per process, so it is cleared first. */
    private static void startSdk() {
        HSLogInitializer.appContext = null;
        // The device code is set before init so that the SDK's calls go out under this test's
        // device.
        HSLog.putExtra(HSLog.EXTRA_DEVICE_CODE, device);
        Application app = RuntimeEnvironment.getApplication();
        HSLog.initSdk(app, app.getPackageName(), "test");
    }

    /**
     * Waits until the first start's heartbeat has been answered and handled, before a restart: the SDK's
     * pool (2 threads, no queue) rejects a task given while both are busy, and a rejected heartbeat waits 2 minutes.
     */
    private static void waitForFirstHeartbeat() throws InterruptedException {
        // configCalls() == 1 means only the first start has fetched its config, and zero active
        // threads means its handling is over.
        waitFor(() -> configCalls() == 1 && ReflectionHelpers.<ThreadPoolExecutor>getField(
                TaskManager.getInstance(), "executor").getActiveCount() == 0);
    }

    private static File logFile() {
        // The name joins LogConstants.sdkVersion, the package name and "_log.txt".
        return new File(LogConstants.sdkVersion + RuntimeEnvironment.getApplication().getPackageName() + "_log.txt");
    }

    private static File backup() {
        return new File(logFile().getPath() + LogConstants.backupSuffix + "1");
    }

    /** The log file as text, its framing (every byte xor '{') undone. */
    private static String readLog() throws Exception {
        // A missing file reads as empty text, so a poll that runs before the first write just
        // finds no match.
        byte[] bytes = logFile().exists() ? Files.readAllBytes(logFile().toPath()) : new byte[0];
        for (int j = 0; j < bytes.length; j++) {
            bytes[j] ^= '{';
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Logs lines until the file passes its size limit and is moved aside as a backup. */
    private static void writeUntilBackup() throws Exception {
        // Writes 1500 lines. The wait that follows ends when the backup file appears, so the count
        // only has to be large enough to pass the limit.
        for (int i = 0; i < 1500; i++) {
            HSLogInitializer.logger.i(LINE + " " + i, "route");
        }
        waitFor(() -> backup().exists());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 checks 20 ms apart, about 10 seconds. It never throws, so the caller's
        // assertions decide the outcome.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    private static int configCalls() {
        JsonElement calls = ApiServer.stored("hslog:config:" + device);
        // The server keeps one array entry per config call from the device, and no record yet
        // counts as zero.
        return calls == null ? 0 : calls.getAsJsonArray().size();
    }

    @Test
    public void appStartInitialisesSdkWhichFetchesItsConfig() throws Exception {
        // Clearing the context, the logger and the device code first proves that App.initOnCreate
        // itself starts the SDK and supplies a device code.
        HSLogInitializer.appContext = null;
        HSLogInitializer.logger = null;
        HSLog.putExtra(HSLog.EXTRA_DEVICE_CODE, null);

        App.Companion.getInstance().initOnCreate();

        assertNotNull(HSLogInitializer.logger);
        String appDevice = DeviceInfo2.getInstance().getDeviceCode();
        assertFalse("the app gave the SDK its device code", appDevice.isEmpty());
        // The config lookup uses the device code the app gave, not the test's own.
        waitFor(() -> ApiServer.stored("hslog:config:" + appDevice) != null);
        assertNotNull("config asked for by device " + appDevice, ApiServer.stored("hslog:config:" + appDevice));
    }

    @Test
    public void writtenLogsReachCollectorThatAskedForThem() throws Exception {
        startSdk();
        writeUntilBackup();
        waitForFirstHeartbeat();

        // Set before the restart so that the next heartbeat reply includes the request.
        LogCollector.askForLogs(device);
        startSdk();
        // the collector's answer to this start's heartbeat asks for logs; the next line logged sends them
        waitFor(() -> !LogFileUploader.ready);
        HSLogInitializer.logger.i(LINE + " after the start", "route");
        String first = "\"4|" + LINE + " 0|route\"";
        waitFor(() -> String.valueOf(ApiServer.stored("hslog:log:" + device)).contains(first));

        JsonElement lines = ApiServer.stored("hslog:log:" + device);
        assertNotNull(lines);
        assertTrue(lines.toString(), lines.getAsJsonArray().toString().contains(first));
        // Waits for the SDK to remove the backup after the upload before asserting that it is
        // gone.
        waitFor(() -> !backup().exists());
        assertFalse("an accepted backup is deleted", backup().exists());
    }

    @Test
    public void recordedErrorIsReportedToCollector() throws Exception {
        startSdk();
        // Built with 3, 7 and a name. The report's srcType must equal the first argument.
        new HSLog(3, 7, "metro").e("map crop failed", "render");

        JsonObject error = reportedAfterRestart("map crop failed");
        assertNotNull(error);
        assertEquals(3, error.get("srcType").getAsInt());
        // The second argument of e() becomes the content of the first eList entry.
        assertEquals("render", error.getAsJsonArray("eList").get(0).getAsJsonObject().get("eContent").getAsString());
    }

    @Test
    public void repeatedErrorWithBracketsIsReportedWhole() throws Exception {
        startSdk();
        HSLog log = new HSLog(3, 7, "metro");
        // Logging the same key twice must give one report with two entries, with the brackets in
        // the content intact.
        log.e("station list failed", "line [2] at [3]");
        log.e("station list failed", "line [2] at [3]");

        JsonObject error = reportedAfterRestart("station list failed");
        assertNotNull(error);
        assertEquals(2, error.getAsJsonArray("eList").size());
        assertEquals("line [2] at [3]", error.getAsJsonArray("eList").get(1).getAsJsonObject().get("eContent").getAsString());
    }

    // the next start of the process (the SDK waits 30 minutes after finding no error to report)
    private static JsonObject reportedAfterRestart(String key) throws Exception {
        waitForFirstHeartbeat();
        // Zeroing nextUploadTime lets the next start report at once instead of waiting out the
        // delay.
        ReflectionHelpers.setStaticField(CrashReporter.class, "nextUploadTime", 0L);
        startSdk();
        // Each poll also logs a line, as the upload test relies on a logged line to send data.
        waitFor(() -> {
            HSLogInitializer.logger.i("tick", "route");
            return reportedError(key) != null;
        });
        return reportedError(key);
    }

    private static JsonObject reportedError(String key) {
        JsonElement errors = ApiServer.stored("hslog:error:" + device);
        if (errors != null) {
            for (JsonElement error : errors.getAsJsonArray()) {
                // Errors are matched by eKey, which holds the first argument given to e().
                if (key.equals(error.getAsJsonObject().get("eKey").getAsString())) {
                    return error.getAsJsonObject();
                }
            }
        }
        return null;
    }

    @Test
    public void loggedLineLandsXorFramedInLogFile() throws Exception {
        startSdk();

        HSLogInitializer.logger.i("metro line opened", "route");

        waitFor(() -> {
            try {
                return readLog().contains("metro line opened");
            } catch (Exception e) {
                return false;
            }
        });
        // The stored form is "4|", then the text, "|", the tag and a newline.
        assertTrue(readLog().contains("4|metro line opened|route\n"));
        // The raw bytes must not contain the text, which shows the framing is applied on disk.
        assertFalse(new String(Files.readAllBytes(logFile().toPath()), StandardCharsets.UTF_8).contains("metro line"));
    }

    @Test
    public void backupsStayWhenCollectorAsksForNone() throws Exception {
        startSdk();
        writeUntilBackup();
        waitForFirstHeartbeat();

        startSdk();
        // Waits for the second config call, the one from the restart, so its reply without a log
        // request has been handled.
        waitFor(() -> configCalls() == 2);
        HSLogInitializer.logger.i("after the config", "route");
        // A fixed 300 ms pause gives any upload time to happen; since none is expected, there is
        // no event to wait for.
        Thread.sleep(300);

        assertTrue(backup().exists());
        assertNull(ApiServer.stored("hslog:log:" + device));
    }

    @Test
    public void unreachableCollectorLeavesLogsOnDevice() throws Exception {
        String collector = System.getProperty("collector.url");
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there, so connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Set before startSdk so that the restarted SDK uses the closed port.
        System.setProperty("collector.url", "http://127.0.0.1:" + closedPort + "/");
        try {
            startSdk();
            waitFor(() -> {
                try {
                    // 13002 is the result the SDK writes into its own log for the failed GetConfig
                    // call.
                    return readLog().contains("GetConfig,result=code : 13002");
                } catch (Exception e) {
                    return false;
                }
            });
            assertTrue("the failed call is in the SDK's log", readLog().contains("GetConfig,result=code : 13002"));
            writeUntilBackup();
        } finally {
            // Restored in finally so later tests reach the stub collector even when an assertion
            // fails.
            System.setProperty("collector.url", collector);
        }

        assertTrue("logs stay on the device", backup().exists());
    }
}
