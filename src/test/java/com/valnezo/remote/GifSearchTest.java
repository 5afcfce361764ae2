/*
 * Runs GIF searches through ValnezoSdk's GIF API against the server that ApiServer starts, and
 * compares the ids that come back. Each test first configures the store, through App's own start
 * or by calling initConfig directly, and sets the user. Then search blocks on a latch until one
 * callback answers. Paging is checked with a page size of 2.
 */
package com.valnezo.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syvovan.palmmetro.app.App;
import com.valnezo.sdk.SdkConfig;
import com.valnezo.sdk.ValnezoSdk;
import com.valnezo.sdk.constant.DTGender;
import com.valnezo.sdk.data.Gif;
import com.valnezo.store.ValnezoStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

/** GIF search of the SDK against the GIF server's replacement (stubserver.StickerServer). */
@RunWith(RobolectricTestRunner.class)
public class GifSearchTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class, before any test.
        ApiServer.start();
    }

    /** The app's user, as ChatActivity names it; App's start (or the test) has configured the store. */
    private static void setUser() {
        // The same id is passed as both of the first two arguments. The other profile fields are
        // empty.
        ValnezoStore.setUserInfo("600001", "600001", DTGender.MALE, "", "", "", null);
    }

    private static void configureAsApp() {
        ValnezoStore.initConfig(RuntimeEnvironment.getApplication(), "YOUR_VALNEZO_APP_ID", "YOUR_VALNEZO_APP_SECRET");
        setUser();
    }

    /** The ids of the GIFs a search delivers, or "error code" when it failed. */
    private static List<String> search(String query, int page, int size) throws InterruptedException {
        // The answer may arrive on another thread. The one-count latch waits for exactly one
        // answer, for at most 10 seconds, after which assertTrue fails.
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> ids = new ArrayList<>();
        ValnezoSdk.getGifApi().search(query, page, size, new GifListCallback() {
            @Override
            public void onLoaded(ArrayList<Gif> gifs) {
                for (Gif gif : gifs) {
                    ids.add(gif.id);
                }
                done.countDown();
            }

            @Override
            public void onError(int code, String message) {
                // A failure is recorded as "error" plus its code, so an equality check that fails
                // shows the code.
                ids.add("error " + code);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return ids;
    }

    @Test
    public void afterAppStartSearchReachesCallbackWithServedGifs() throws Exception {
        App.Companion.getInstance().initOnCreate();
        // assertSame needs the very same application object, which shows that initOnCreate
        // configured the SDK.
        assertSame(RuntimeEnvironment.getApplication(), SdkConfig.context); // configured by this start
        setUser();

        assertEquals(Arrays.asList("g01", "g03", "g05"), search("你好", 1, 10));
    }

    @Test
    public void searchPagesThroughTheResults() throws Exception {
        configureAsApp();

        // With a size of 2, the three matches split into page 1 (g01, g03) and page 2 (g05), in
        // the same order as the unpaged search.
        assertEquals(Arrays.asList("g01", "g03"), search("你好", 1, 2));
        assertEquals(Arrays.asList("g05"), search("你好", 2, 2));
    }

    @Test
    public void searchWithoutMatchGivesEmptyList() throws Exception {
        configureAsApp();

        // A query with no match still reaches onLoaded, with an empty list rather than an error.
        assertEquals(new ArrayList<String>(), search("没有这个词", 1, 10));
    }
}
