package com.fenvemex.hslog;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenvemex.hslog.config.LogConstants;
import com.fenvemex.hslog.init.HSLogInitializer;
import com.fenvemex.hslog.upload.LogFileUploader;
import com.fenvemex.hslog.util.FileLogger;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HSLogTest {
    private static HttpServer server;
    private static final List<String> received = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startCollector() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + " " + body.toString("UTF-8"));
            byte[] answer = "{\"resultCode\":0,\"resultMsg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("collector.url", base);
        System.setProperty("hslog.url", base);
    }

    @AfterClass
    public static void stopCollector() {
        server.stop(0);
    }

    @Test
    public void loggedLineLandsXorFramedInLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HSLog.initSdk(app, app.getPackageName(), "test");

        HSLogInitializer.logger.i("metro line opened", "route");

        File file = new File(LogConstants.sdkVersion + app.getPackageName() + "_log.txt");
        String text = "";
        for (int i = 0; i < 100 && !text.contains("metro line opened"); i++) {
            Thread.sleep(20);
            byte[] bytes = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
            for (int j = 0; j < bytes.length; j++) {
                bytes[j] ^= '{';
            }
            text = new String(bytes, StandardCharsets.UTF_8);
        }
        assertTrue(text, text.contains("4|metro line opened|route\n"));
    }

    @Test
    public void rotatedLogIsUploadedToCollectorUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HSLog.initSdk(app, app.getPackageName(), "test");
        // The SDK keeps the first Application it was given; the network check must see this one.
        HSLogInitializer.appContext = app;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default connected network has no type name, which the SDK's check needs.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
        }
        String logPath = LogConstants.sdkVersion + app.getPackageName() + "_log.txt";
        Files.write(new File(logPath).toPath(), "earlier run".getBytes(StandardCharsets.UTF_8));
        // A start-up over the size limit moves the log aside as a backup.
        FileLogger.init(logPath, 1);
        FileLogger.init(logPath, 128 * 1024L);
        LogFileUploader.ready = false;

        LogFileUploader.checkAndUpload();

        String sent = "";
        for (int i = 0; i < 100 && !sent.contains("earlier run"); i++) {
            Thread.sleep(20);
            for (String body : received) {
                if (body.startsWith("POST /log/debugUpload ")) {
                    String content = new JSONObject(body.substring(22)).getString("dContent");
                    sent += new String(Base64.getDecoder().decode(content), StandardCharsets.UTF_8);
                }
            }
        }
        assertTrue(sent, sent.contains("earlier run"));
    }
}
