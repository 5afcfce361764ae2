/*
 * Robolectric tests of the metro search screen: its tab row and pager, and how the nearby-stations
 * tab reacts to a device position inside the sample city, outside it, or missing. Each test starts
 * from the stored sample city, opens the activity and runs the main looper until its startup work
 * is done, then reads the adapters' data. openAt sets the position and grants location permission
 * before the activity is built, because both must be in place when the screen starts.
 */
package com.syvovan.palmmetro.module.search.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syvovan.commonmodel.model.MetroLine;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.SampleCity;
import com.syvovan.palmmetro.service.metro.response.MetroNearbyStatInfo;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

    @Before
    public void setUp() throws Exception {
        SampleCity.initApp();
        SampleCity.store();
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so without this the position set by openAt would reach
        // the next test.
        System.clearProperty("location");
        // Drops any RxJava scheduler hooks installed during the test.
        RxJavaPlugins.reset();
    }

    /** The search screen of a user who allows location, on a device at that position (null: no fix). */
    private static SearchMainActivity openAt(String location) {
        // With null the property stays unset, which tearDown guarantees between tests, so the
        // screen gets no fix.
        if (location != null) {
            System.setProperty("location", location);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        // Runs the tasks the activity posted while starting, so the tabs and lists exist before
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void tabsAreNearbyAllThenEachStoredLine() {
        // Built without openAt, since only the tab row and pager are checked here.
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<MetroLine> tabs = ((SearchLineAdapter) ((RecyclerView) activity.findViewById(R.id.rv_ca)).getAdapter()).getData();
        // 5 = the two leading tabs plus the sample city's three stored lines, which puts the first
        // line at index 2.
        assertEquals(5, tabs.size());
        assertEquals("1号线", tabs.get(2).getLinename());
        // The pager holds one page per tab, so its count matches the tab list.
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.vp)).getAdapter().getCount());
    }

    /**
     * Returns null when no NearbyStationFragment is attached, and callers then fail on getView().
     */
    private static NearbyStationFragment nearbyTab(SearchMainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NearbyStationFragment) return (NearbyStationFragment) f;
        }
        return null;
    }

    @Test
    public void aFixInTheCityListsTheNearbyStationsNearestFirst() throws Exception {
        NearbyStationFragment nearby = nearbyTab(openAt("29.6004,118.7903")); // beside 人民桥
        RecyclerView rv = nearby.getView().findViewById(R.id.rv);
        NearbyStationFragmentAdapter adapter = (NearbyStationFragmentAdapter) rv.getAdapter();
        // The nearby list fills asynchronously after the fix, so the test polls until the adapter
        // has rows.
        SampleCity.waitUntil(() -> !adapter.getData().isEmpty());

        List<MetroNearbyStatInfo> stations = adapter.getData();
        assertEquals(10, stations.size()); // 机场 is over 3 km away, and at most ten are listed
        assertEquals("人民桥", stations.get(0).getStat().getStatname());
        assertEquals("东湖", stations.get(1).getStat().getStatname());
        assertEquals("云州广场", stations.get(2).getStat().getStatname());
        // Ties are allowed: each distance must be no smaller than the one before it.
        for (int i = 1; i < stations.size(); i++) {
            assertTrue(stations.get(i - 1).getDistance() <= stations.get(i).getDistance());
        }
    }

    @Test
    public void aFixOutsideTheCityShowsTheNotInCityError() {
        NearbyStationFragment nearby = nearbyTab(openAt("39.9,116.4"));
        assertEquals("您不在当前城市", ((TextView) nearby.getView().findViewById(R.id.tvEmptyTips)).getText().toString());
    }

    @Test
    public void noFixShowsTheLocationError() {
        NearbyStationFragment nearby = nearbyTab(openAt(null));
        assertEquals("无法获取您的位置，请打开系统定位权限", ((TextView) nearby.getView().findViewById(R.id.tvEmptyTips)).getText().toString());
    }
}
