package com.valnezo.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valnezo.sdk.ValnezoSdk;
import com.valnezo.sdk.data.Gif;
import com.valnezo.store.ValnezoStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GifSearchTest {
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void searchReachesCallbackWithServedGifs() throws Exception {
        final List<String> queries = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String answer = "{\"code\":0,\"data\":[]}";
            if (path.endsWith("/user/auth")) {
                answer = "{\"code\":0,\"data\":{\"openid\":\"user-1\"}}";
            } else if (path.endsWith("/gifs/search")) {
                queries.add(exchange.getRequestURI().getQuery());
                answer = "{\"code\":0,\"data\":{\"gifs\":[{\"id\":\"g7\",\"url\":\"http://127.0.0.1/g7.gif\"},{\"id\":\"nourl\"}]}}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("gifservice.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/v2");
        ValnezoStore.initConfig(RuntimeEnvironment.getApplication(), "app-id", "app-secret");

        final CountDownLatch done = new CountDownLatch(1);
        final List<String> ids = new ArrayList<>();
        ValnezoSdk.getGifApi().search("hello", 1, 10, new GifListCallback() {
            @Override
            public void onLoaded(ArrayList<Gif> gifs) {
                for (Gif gif : gifs) {
                    ids.add(gif.id);
                }
                done.countDown();
            }

            @Override
            public void onError(int code, String message) {
                ids.add("error " + code + " " + message);
                done.countDown();
            }
        });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("g7"), ids);
        assertTrue(queries.get(0), queries.get(0).contains("q=hello"));
    }
}
