package com.fenvemex.hsad.core.download2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.fenvemex.hsad.HSSdk;
import com.fenvemex.hsad.core.deviceinfo.AppInstallChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadManager2Test {

    @Test
    public void cachedFileIsServedWhileFreshAndDroppedWhenExpired() throws Exception {
        System.setProperty("hslog.url", "http://127.0.0.1:9/");
        HSSdk.init(RuntimeEnvironment.getApplication(), "app", "test");
        String fresh = "http://127.0.0.1:9/fresh.png";
        String old = "http://127.0.0.1:9/old.png";
        File freshFile = new File(DownloadThread.getFilePathForUrl(fresh));
        File oldFile = new File(DownloadThread.getFilePathForUrl(old));
        freshFile.getParentFile().mkdirs();
        assertTrue(freshFile.createNewFile() || freshFile.exists());
        assertTrue(oldFile.createNewFile() || oldFile.exists());
        oldFile.setLastModified(System.currentTimeMillis() - 16L * 24 * 3600 * 1000);

        DownloadManager2 manager = DownloadManager2.getInstance();

        assertEquals(freshFile.getPath(), manager.getCompletedPath(fresh));
        assertNull(manager.getCompletedPath(old));
        assertFalse(oldFile.exists());
    }

    @Test
    public void installCheckSeesOnlyInstalledPackages() {
        System.setProperty("hslog.url", "http://127.0.0.1:9/");
        HSSdk.init(RuntimeEnvironment.getApplication(), "app", "test");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        assertTrue(AppInstallChecker.getInstance().isPackageInstalled("com.example.installed"));
        assertFalse(AppInstallChecker.getInstance().isPackageInstalled("com.example.absent"));
    }
}
