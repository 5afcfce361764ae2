/*
 * Tests the route the map tab plans between two stations, or from a station to a place. Each test
 * sets start and end on the metro presenter, then reads the planned rows through
 * MetroFragmentTest.plannedPaths. It compares their iswalk codes as one string: 0 a ride, 1 a
 * transfer, -2 a walk to the place, -3 the final row. The stubserver.time property is fixed before
 * the app opens, and one test moves it later to reach the last-train warning.
 */
package com.syvovan.palmmetro.module.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPath;
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPathNavigation;
import com.syvovan.palmmetro.widget.metro.MetroView;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** Route planning on the map tab: transfers, walks to and from places, navigation, last-train warning. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanningFragmentTest {

    private MainActivity main;
    private MetroView map;
    private MetroPresenter metro;

    @Before
    public void setUp() throws Exception {
        // Set before the main screen opens, so everything started in setUp already sees 08:00.
        System.setProperty("stubserver.time", "08:00");
        SampleCity.initApp();
        SampleCity.store();
        main = MetroMapEntry.openMain();
        map = main.findViewById(R.id.metroView);
        metro = ((MetroFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_metro")).getPresenter();
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide; clearing this keeps the time from reaching other test
        // classes.
        System.clearProperty("stubserver.time");
        RxJavaPlugins.reset();
    }

    /**
     * Looks the station up in the current city's stored data, keyed by city id, data time and map
     * id, and returns the first match.
     */
    private static MetroStat station(int statid) {
        return new MetroStatDao().findFirstByStatid(CityManager.Companion.getCityId(),
                CityManager.Companion.getMetroDataTime(), CityManager.Companion.getMapId(), statid);
    }

    private static String kinds(List<RoutePlanningPath> paths) {
        List<Integer> kinds = new ArrayList<>();
        for (RoutePlanningPath p : paths) kinds.add(p.getIswalk());
        return kinds.toString();
    }

    /**
     * Keeps only the first line. The text must contain a newline; otherwise indexOf gives -1 and
     * substring throws.
     */
    private String routeInfo() {
        String info = ((TextView) main.findViewById(R.id.tvRouteInfo)).getText().toString();
        return info.substring(0, info.indexOf('\n'));
    }

    @Test
    public void eachChangeOfLineIsATransferRowBetweenTwoRides() throws Exception {
        metro.setStartStation(station(90201), null, true); // 北站, line 2
        metro.setEndStation(station(90303), null, true);   // 滨江, line 3

        List<RoutePlanningPath> paths = MetroFragmentTest.plannedPaths(main);
        assertEquals("[0, 1, 0, 1, 0, -3]", kinds(paths));
        assertEquals("2号线", paths.get(0).getLine().getLinename());
        assertEquals("云州广场", paths.get(1).getDestname());
        assertEquals("1号线", paths.get(2).getLine().getLinename());
        assertEquals("科技城", paths.get(2).getDestname()); // direction of the ride
        assertEquals("人民桥", paths.get(3).getDestname());
        assertEquals("3号线", paths.get(4).getLine().getLinename());
        // 4 stations with two transfers cost 2元, less than the 3元 charged for five stations on one
        // line in the next test.
        assertEquals("乘4个站到 · 换乘2次 · 2元 · 22分钟", routeInfo());
    }

    @Test
    public void rideOnOneLineHasNoTransferAndFareGrowsWithStations() throws Exception {
        metro.setStartStation(station(90101), null, true); // 西山公园
        metro.setEndStation(station(90106), null, true);   // 科技城, 5 stations on line 1

        assertEquals("[0, -3]", kinds(MetroFragmentTest.plannedPaths(main)));
        assertEquals("乘5个站到 · 3元 · 15分钟", routeInfo());
    }

    @Test
    public void endAtAPlaceAddsTheWalkFromTheNearestExitWhichOpensNavigation() throws Exception {
        RoutePlanningPathNavigation place = new RoutePlanningPathNavigation();
        place.setAddress("滨江码头");
        place.setLatitude(29.5840);
        place.setLongitude(118.7906);
        metro.setStartStation(station(90104), null, true);
        // Giving a place together with the end station adds a walk row between the ride and the
        // final row.
        metro.setEndStation(station(90303), place, true);

        List<RoutePlanningPath> paths = MetroFragmentTest.plannedPaths(main);
        assertEquals("[0, -2, -3]", kinds(paths));
        RoutePlanningPath walk = paths.get(1);
        assertEquals("滨江", walk.getNavigation().getTargetStation().getStatname());

        // a map application that shows geo: places is installed
        ComponentName maps = new ComponentName("maps.example", "maps.example.MapActivity");
        // Registers an activity that accepts ACTION_VIEW with geo: data and the DEFAULT category,
        // so the navigation intent resolves to it.
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(maps);
        packages.addIntentFilterForActivity(maps, geo);

        MetroFragmentTest.planning(main).getPresenter().goToNavigation(walk);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Skips other started intents up to the first ACTION_VIEW; if none was started,
        // getNextStartedActivity returns null and the loop throws.
        while (!Intent.ACTION_VIEW.equals(started.getAction())) { // location permission requests of the map
            started = shadowOf(main).getNextStartedActivity();
        }
        String uri = started.getData().toString();
        // The place's latitude 29.5840 appears as 29.584, since Java prints doubles without
        // trailing zeros.
        assertTrue(uri, uri.startsWith("geo:29.584,118.7906?"));
        assertTrue(uri, uri.contains("saddr=29.5843,118.7905")); // from exit B, the nearest to the place
    }

    @Test
    public void tripAfterTheLastTrainIsMarkedOnTheMap() throws Exception {
        // Set after setUp has opened the main screen, so only the planning below sees 22:45.
        System.setProperty("stubserver.time", "22:45");
        metro.setStartStation(station(90101), null, true);
        metro.setEndStation(station(90103), null, true);

        MetroFragmentTest.plannedPaths(main);
        // The warning view sits beside the map view, so it is looked up from the map's parent.
        TextView warn = ((ViewGroup) map.getParent()).findViewById(R.id.tvContent);
        // 22:45 is after 西山公园's last train at 22:30, so the warning names that station.
        assertEquals("西山公园 末班车22:30", warn.getText().toString());
    }
}
