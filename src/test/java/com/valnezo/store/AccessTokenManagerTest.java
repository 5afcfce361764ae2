/*
 * Checks how the store handles the access token kept in the valnezo_accessToken preferences when
 * PackageApi loads the package list. Each test clears the token held in memory, writes a kept
 * token and its expiry, configures the store and the user, then loads packages and reads the kept
 * token back. One test keeps a token the server refuses, the other an expired one.
 */
package com.valnezo.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.valnezo.base.thread.Threads;
import com.valnezo.sdk.constant.DTGender;
import com.valnezo.store.api.PackageApi;
import com.valnezo.store.api.SimpleCallback;
import com.valnezo.store.api.model.StorePackage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/** The store's access token against the store server's replacement (stubserver.StickerServer). */
@RunWith(RobolectricTestRunner.class)
public class AccessTokenManagerTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    /** Configures the store as App and ChatActivity do, with this token already kept on the device. */
    private static void startStoreWithKeptToken(String token, long expiry) {
        AccessTokenManager.release(); // as closing a chat does: no token held in memory
        Context app = RuntimeEnvironment.getApplication();
        ValnezoStore.initConfig(app, "YOUR_VALNEZO_APP_ID", "YOUR_VALNEZO_APP_SECRET");
        // commit writes synchronously, so the token and expiry are stored before the first load
        // reads them.
        app.getSharedPreferences("valnezo_accessToken", Context.MODE_PRIVATE).edit()
                .putString("token", token).putLong("expiretime", expiry).commit();
        ValnezoStore.setUserInfo("600001", "600001", DTGender.MALE, "", "", "", null);
    }

    /** Loads the package list; "n packages" or "failed code". */
    private static String loadPackages() throws InterruptedException {
        final List<String> outcome = new ArrayList<>();
        // The callback is bound to the main scheduler, so its result only arrives when the test
        // idles the main looper.
        new PackageApi().loadPackages(new SimpleCallback<List<StorePackage>>(Threads.Scheduler.Main) {
            @Override
            protected void onSuccess(List<StorePackage> data, long timestamp) {
                outcome.add(data.size() + " packages");
            }

            @Override
            protected void onFailure(int code, String message) {
                outcome.add("failed " + code);
            }
        });
        // Polls up to 500 times at 20 ms each, about 10 seconds. Each round idles the main looper
        // so the callback can run.
        for (int i = 0; i < 500 && outcome.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one outcome is allowed. A second callback would fail here.
        assertEquals(1, outcome.size());
        return outcome.get(0);
    }

    private static String keptToken() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("valnezo_accessToken", Context.MODE_PRIVATE)
                .getString("token", null);
    }

    @Test
    public void tokenTheServerRefusesIsReplacedForTheNextCall() throws Exception {
        // The expiry is an hour (3600000 ms) ahead, so the token has not timed out. Only the
        // server's answer marks it bad.
        startStoreWithKeptToken("at-unknown", System.currentTimeMillis() + 3600000L);

        // The refused call fails with 401 and is not retried. The next call succeeds with a new
        // token.
        assertEquals("failed 401", loadPackages());
        assertEquals("3 packages", loadPackages());
        assertNotEquals("at-unknown", keptToken());
    }

    @Test
    public void expiredKeptTokenIsRefreshedBeforeTheCall() throws Exception {
        // The expiry was one second ago, so the token is out of date before any request.
        startStoreWithKeptToken("at-old", System.currentTimeMillis() - 1000L);

        assertEquals("3 packages", loadPackages());
        // A fresh token beginning with "at" has replaced at-old on the device.
        assertTrue(keptToken().startsWith("at") && !keptToken().equals("at-old"));
    }
}
