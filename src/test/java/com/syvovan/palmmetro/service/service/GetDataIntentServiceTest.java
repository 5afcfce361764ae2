package com.syvovan.palmmetro.service.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.syvovan.commonmodel.dao.metro.CityInfoDao;
import com.syvovan.commonmodel.dao.metro.MetroLineDao;
import com.syvovan.commonmodel.dao.metro.MetroStatDao;
import com.syvovan.commonmodel.model.CityInfo;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.manager.CityManager;
import com.syvovan.palmmetro.util.SharedPreferencesUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * The metro data check of GetDataIntentService (started by checkMetroInfo) against ApiServer's
 * sample city 901 (map 1, data time 1765584000).
 */
@RunWith(RobolectricTestRunner.class)
public class GetDataIntentServiceTest {

    private static final int CITY = 901;
    private static final int MAP = 1;
    /**
     * The data time ApiServer serves. Storing 0 first makes the first check see newer data.
     */
    private static final int CURRENT = 1765584000;

    private Application app;

    @Before
    public void setUp() {
        ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        App.Companion.getInstance().initOnCreate();
        // Requests then run on the test thread instead of an io thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    @Test
    public void checkDownloadsSampleCityMetroDataAndSecondCheckChangesNothing() throws Exception {
        chooseSampleCity(0);

        runCheck();
        // Polls for up to 10 s, idling the main looper each round, because the toast follows a
        // download finished off the test thread.
        for (long end = System.currentTimeMillis() + 10_000;
                !"城市数据更新".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20); // the map picture comes on an OkHttp thread
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Asserted after the loop, so a timeout fails with the actual toast text.
        assertEquals("城市数据更新", ShadowToast.getTextOfLatestToast());
        assertEquals(CURRENT, new CityInfoDao().findLastDatatimeByCityId(CITY, MAP));
        int lines = new MetroLineDao().getAllLine(CITY, CURRENT, MAP).size();
        int stations = new MetroStatDao().getAllStation(CITY, CURRENT, MAP).size();
        assertTrue(lines > 0 && stations > 0);

        // second check, data time now current (the picture is cached, so a new save would be
        // done by the time the main looper is idle)
        ShadowToast.reset();
        runCheck();
        shadowOf(Looper.getMainLooper()).idle();

        // No toast means the second check saved nothing.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(lines, new MetroLineDao().getAllLine(CITY, CURRENT, MAP).size());
        assertEquals(stations, new MetroStatDao().getAllStation(CITY, CURRENT, MAP).size());
    }

    /** The sample city as the city screen leaves it: stored row and saved city/map ids. */
    private void chooseSampleCity(int metroDatatime) {
        CityInfo city = new CityInfo();
        city.setCityid(CITY);
        city.setMapid(MAP);
        city.setCityname("云州");
        city.setCitycode("0599");
        city.setMetroDatatime(metroDatatime);
        new CityInfoDao().save(city);
        SharedPreferencesUtil.Companion.saveCityIdAndMapId(app, CITY, MAP);
        // Called after the row and preferences are saved, so CityManager takes up both.
        CityManager.Companion.updateCityInfo();
    }

    /** As the app does: checkMetroInfo starts the service, which handles the started intent. */
    private void runCheck() {
        // Without this, getNextStartedService could return a service App.initOnCreate started.
        shadowOf(app).clearStartedServices(); // those App.initOnCreate started
        GetDataIntentService.Companion.checkMetroInfo(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GetDataIntentService.ACTION_CHECK_METRO_INFO, started.getAction());
        // onHandleIntent is called directly, so the check runs on the test thread.
        Robolectric.buildService(GetDataIntentService.class, started).create().get().onHandleIntent(started);
    }
}
