/*
 * Runs DownloadManager2 under Robolectric against a local stub server that is started once for the
 * class. One test plants files at the paths DownloadThread.getFilePathForUrl assigns to URLs, then
 * checks that getCompletedPath returns them or expires them. Two tests start real downloads and
 * wait for the results the manager posts as EventCenter download events, keyed by URL, with code
 * "0" for a completed file and "-1" for a missing one. The last test checks the install and
 * download status of an app ad. Each test initialises its SDK itself.
 */
package com.fenvemex.hsad.core.download2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.fenvemex.hsad.HSSdk;
import com.fenvemex.hsad.core.databases.entity.AdDataEntity;
import com.fenvemex.hsad.core.event.EventCenter;
import com.fenvemex.hsad.impl.HSDataADImpl;
import com.syvovan.ad.AdSdK;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {

    @BeforeClass
    public static void server() {
        ApiServer.start();
    }

    @Test
    public void cachedFileIsServedWhileFreshAndDroppedWhenExpired() throws Exception {
        System.setProperty("hslog.url", "http://127.0.0.1:9/");
        HSSdk.init(RuntimeEnvironment.getApplication(), "app", "test");
        String fresh = "http://127.0.0.1:9/fresh.png";
        String old = "http://127.0.0.1:9/old.png";
        // The files are placed where the manager looks for a URL's finished download, so no
        // network is involved.
        File freshFile = new File(DownloadThread.getFilePathForUrl(fresh));
        File oldFile = new File(DownloadThread.getFilePathForUrl(old));
        freshFile.getParentFile().mkdirs();
        // createNewFile returns false when the file is left over from an earlier run, and the
        // exists check accepts that case.
        assertTrue(freshFile.createNewFile() || freshFile.exists());
        assertTrue(oldFile.createNewFile() || oldFile.exists());
        // Dates the old file 16 days back, 16 × 24 × 3600 × 1000 = 1,382,400,000 ms, which the
        // assertions treat as past the cache's age limit. The fresh file keeps the current time.
        oldFile.setLastModified(System.currentTimeMillis() - 16L * 24 * 3600 * 1000);

        DownloadManager2 manager = DownloadManager2.getInstance();

        assertEquals(freshFile.getPath(), manager.getCompletedPath(fresh));
        // Asking for an expired file returns null and also deletes the file, as the next assertion
        // checks.
        assertNull(manager.getCompletedPath(old));
        assertFalse(oldFile.exists());
    }

    @Test
    public void adPictureFromTheServerIsCachedAndAMissingOneIsNot() throws Exception {
        HSSdk.init(RuntimeEnvironment.getApplication(), "app", "test");
        // a query of its own, so no earlier download of the picture is taken from the cache
        String picture = System.getProperty("hsad.url") + "static/ad-1002.png?t=" + System.nanoTime();
        String missing = System.getProperty("hsad.url") + "static/none.png";
        final Map<String, String> results = new ConcurrentHashMap<>();
        // A ConcurrentHashMap holds the results because the test thread reads them while the
        // downloads finish in the background.
        EventCenter.getInstance().register(EventCenter.TYPE_DOWNLOAD, (event, data) -> {
            Map<?, ?> map = (Map<?, ?>) data;
            results.put((String) map.get("url"), (String) map.get("code"));
        });

        DownloadManager2 manager = DownloadManager2.getInstance();
        manager.addTask(picture, 1, null, null, false, false);
        manager.addTask(missing, 1, null, null, false, false);
        // Polls up to 250 times at 20 ms, about 5 seconds, and stops as soon as both URLs have
        // reported. The assertions then fail if one has not.
        for (int i = 0; i < 250 && results.size() < 2; i++) {
            Thread.sleep(20);
        }

        assertEquals("0", results.get(picture));
        // More than 512 bytes shows that real picture data was written, not just an empty file.
        assertTrue(new File(manager.getCompletedPath(picture)).length() > 512);
        assertEquals("-1", results.get(missing));
        // A failed download leaves nothing for getCompletedPath to find.
        assertNull(manager.getCompletedPath(missing));
    }

    @Test
    public void downloadGoesToTheFileTheCallerAskedFor() throws Exception {
        HSSdk.init(RuntimeEnvironment.getApplication(), "app", "test");
        String picture = System.getProperty("hsad.url") + "static/ad-1002.png?t=" + System.nanoTime();
        // The nanoTime suffix gives each run its own target file, so a file left from an earlier
        // run cannot pass the size check.
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked-" + System.nanoTime() + ".png");
        final Map<String, String> results = new ConcurrentHashMap<>();
        EventCenter.getInstance().register(EventCenter.TYPE_DOWNLOAD, (event, data) -> {
            Map<?, ?> map = (Map<?, ?>) data;
            results.put((String) map.get("url"), (String) map.get("code"));
        });

        DownloadManager2 manager = DownloadManager2.getInstance();
        // The third argument names the target file, and getCompletedPath must then return that
        // path instead of the one derived from the URL.
        manager.addTask(picture, 1, target.getPath(), null, false, false);
        for (int i = 0; i < 250 && !results.containsKey(picture); i++) {
            Thread.sleep(20);
        }

        assertEquals("0", results.get(picture));
        assertEquals(target.getPath(), manager.getCompletedPath(picture));
        assertTrue(target.length() > 512);
    }

    @Test
    public void appAdIsCheckedForInstallAndDownloadAndAClickOpensTheInstalledApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new AdSdK().init(app, "test");
        HSDataADImpl ad = new HSDataADImpl(app, "APPSPOT00001");
        AdDataEntity data = ad.getAdData();
        // With actionType 3 the test uses the title as the app's download URL and trackUrl as its
        // package name; the checks below depend on that reading.
        data.setActionType(3);
        data.setTitle("http://127.0.0.1:9/app.apk");
        data.setClickUrls(new ArrayList<>());

        // the app's package is installed: status 8, and a click opens it instead of downloading
        data.setTrackUrl(app.getPackageName());
        assertEquals(8, ad.getAPPStatus());
        ad.onClick(new View(app), data);
        // Robolectric records started activities. The next one must match the launch intent of the
        // installed package, which here is the test application itself.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                opened.getComponent());

        // not installed, but its package file is downloaded already: status 2
        data.setTrackUrl("com.example.absent");
        File apk = new File(DownloadThread.getFilePathForUrl(data.getTitle()));
        apk.getParentFile().mkdirs();
        // An empty file at the path derived from the title is enough for the package to count as
        // downloaded.
        assertTrue(apk.createNewFile() || apk.exists());
        assertEquals(2, ad.getAPPStatus());
    }
}
