package com.fenvemex.hslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenvemex.hslog.config.LogConstants;
import com.fenvemex.hslog.init.HSLogInitializer;
import com.fenvemex.hslog.model.ContentRequest;
import com.fenvemex.hslog.task.LogUploadTask;
import com.fenvemex.hslog.task.TaskCallback;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class HSLogTest {
    private static HttpServer server;
    private static final Map<String, String> received = new ConcurrentHashMap<>();

    @BeforeClass
    public static void startCollector() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            received.put(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(),
                    body.toString("UTF-8"));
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
    public void uploadTaskPostsLogToCollectorUrl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HSLog.initSdk(app, app.getPackageName(), "test");
        // The SDK keeps the first Application it was given; the network check must see this one.
        HSLogInitializer.appContext = app;
        final Object[] outcome = new Object[1];
        LogUploadTask task = new LogUploadTask();
        task.setParams(new ContentRequest("bG9nIGxpbmU="));
        task.setCallback(new TaskCallback() {
            @Override
            public void onSuccess(Object response) {
                outcome[0] = "success";
            }

            @Override
            public void onError(int code, String msg, Object response) {
                outcome[0] = code + " " + msg;
            }
        });

        task.run();

        assertEquals("success", outcome[0]);
        String body = received.get("POST /log/debugUpload");
        assertEquals("bG9nIGxpbmU=", new JSONObject(body).getString("dContent"));
    }
}
