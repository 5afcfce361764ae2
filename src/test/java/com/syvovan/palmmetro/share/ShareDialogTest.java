/*
 * Drives a route from the sample city to the share dialog and checks two of its rows. setUp stores
 * the city, grants storage permissions, opens MainActivity, sets start and end stations on the
 * metro tab's presenter, waits for planned paths, then asks the planning presenter to share. Both
 * tests tap the dialog that this shows. The copy test reads the clipboard, the toast and whether
 * the dialog closed. The other test reads only the toast.
 */
package com.syvovan.palmmetro.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;

import com.syvovan.commonmodel.dao.metro.MetroStatDao;
import com.syvovan.commonmodel.model.MetroStat;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.manager.CityManager;
import com.syvovan.palmmetro.module.MetroMapEntry;
import com.syvovan.palmmetro.module.SampleCity;
import com.syvovan.palmmetro.module.main.MainActivity;
import com.syvovan.palmmetro.module.main.metro.MetroFragment;
import com.syvovan.palmmetro.module.main.metro.MetroFragmentTest;
import com.syvovan.palmmetro.module.main.metro.MetroPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a planned route: the share dialog of the route card hands the route to the share service. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    private MainActivity main;
    private Dialog dialog;

    @Before
    public void setUp() throws Exception {
        SampleCity.initApp();
        SampleCity.store();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main = MetroMapEntry.openMain();
        // The presenter is reached through the metro tab's fragment tag. If no fragment has that
        // tag, getPresenter is called on null and setUp fails here.
        MetroPresenter metro = ((MetroFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_metro")).getPresenter();
        metro.setStartStation(station(90101), null, true); // 西山公园
        metro.setEndStation(station(90106), null, true);   // 科技城
        // Paths are planned before shareRoutePlaning is called, so the route card has a route to
        // hand on.
        MetroFragmentTest.plannedPaths(main);
        // what the route card's share button calls
        MetroFragmentTest.planning(main).getPresenter().shareRoutePlaning();
        // The dialog appears through the main looper, so it is idled before getLatestDialog reads
        // it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
    }

    /**
     * Looks up a station by id in the current city's data. The key is the city id, data time and
     * map id that CityManager holds now.
     */
    private static MetroStat station(int statid) {
        return new MetroStatDao().findFirstByStatid(CityManager.Companion.getCityId(),
                CityManager.Companion.getMetroDataTime(), CityManager.Companion.getMapId(), statid);
    }

    @Test
    public void copyPutsTheRouteLinkOfBothStationsOnTheClipboard() {
        assertEquals("西山公园", ((android.widget.TextView) dialog.findViewById(R.id.tvStartStation)).getText().toString());
        MetroMapEntry.tapRow(dialog.findViewById(R.id.rv), 4, 0); // 复制

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The link must carry both station ids, 90101 and 90106. The link is also the assertion
        // message, so a failure prints it.
        assertTrue(link, link.contains("90101") && link.contains("90106"));
        assertEquals("已复制链接", ShadowToast.getTextOfLatestToast());
        // Copying also closes the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void weChatShareReachesTheShareServiceWhichFindsNoClient() {
        // Row 0 passes the route to the share service. The device has no client for it, so the
        // toast is the only result to check.
        MetroMapEntry.tapRow(dialog.findViewById(R.id.rv), 0, 0); // 微信
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
