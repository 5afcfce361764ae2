/*
 * Tests the station details screen and the screens reached from it. A test opens the main map,
 * taps a station's popup and builds the activity from the intent the tap started, or builds it
 * from an intent carrying STATID. It then reads each ViewPager page's list through rows(). The
 * last test continues from the station to its surroundings, a place's info screen and its route
 * button, and checks that the map's presenter plans a route ending in a walk to that place.
 */
package com.syvovan.palmmetro.module.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.MetroMapEntry;
import com.syvovan.palmmetro.module.SampleCity;
import com.syvovan.palmmetro.module.main.MainActivity;
import com.syvovan.palmmetro.module.main.metro.MetroFragment;
import com.syvovan.palmmetro.module.main.metro.MetroFragmentTest;
import com.syvovan.palmmetro.module.main.metro.MetroPresenter;
import com.syvovan.palmmetro.module.station.periphery.ListPoiAdapter;
import com.syvovan.palmmetro.module.station.periphery.POIInfoActivity;
import com.syvovan.palmmetro.module.station.periphery.StationPeripheryActivity;
import com.syvovan.palmmetro.module.station.periphery.StationPoiItem;
import com.syvovan.palmmetro.service.metro.response.MetroEquinfoBeanItem;
import com.syvovan.palmmetro.service.metro.response.MetroExitsBean;
import com.syvovan.palmmetro.service.metro.response.MetroTraintimeBean;
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPath;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StationActivityTest {

    @Before
    public void setUp() throws Exception {
        SampleCity.initApp();
        SampleCity.store();
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so a position set by one test must not outlive it.
        System.clearProperty("location");
        RxJavaPlugins.reset();
    }

    /**
     * Reads the list behind one page; the page's fragment must already have a view, or getView()
     * returns null and this throws.
     */
    private static List<?> rows(StationAdapter pages, int page) {
        RecyclerView rv = pages.getItem(page).getView().findViewById(R.id.rv);
        return ((BaseQuickAdapter<?>) rv.getAdapter()).getData();
    }

    /** The station's details as the map's station popup opens them (a tap on the popup). */
    static StationActivity openFromMap(MainActivity main, int statid) throws InterruptedException {
        // The station is opened only through the intent the popup tap starts, so its extras are
        // exactly what the map sends.
        MetroMapEntry.tapStation(main, statid).performClick();
        Intent intent = MetroMapEntry.next(main);
        assertEquals(StationActivity.class.getName(), intent.getComponent().getClassName());
        StationActivity activity = Robolectric.buildActivity(StationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTrainTimesExitsToiletsAndFacilitiesOfTheStation() throws Exception {
        StationActivity activity = openFromMap(MetroMapEntry.openMain(), 90103);

        StationAdapter pages = (StationAdapter) ((ViewPager) activity.findViewById(R.id.vp)).getAdapter();
        // Four pages: train times, exits, toilets and facilities, read below at indexes 0 to 3.
        assertEquals(4, pages.getCount());

        List<?> times = rows(pages, 0); // one row per line through the station, then a footer row
        // 3 rows here: two lines through 90103, then the footer.
        assertEquals(3, times.size());
        assertEquals("1号线", ((MetroTraintimeBean) times.get(0)).getLine().getLinename());

        List<?> exits = rows(pages, 1);
        assertEquals(3, exits.size());
        assertEquals("C口", ((MetroExitsBean) exits.get(2)).getExitname());

        // The toilet page lists plain strings, so its first row is compared as text.
        assertEquals("站厅层换乘通道旁", rows(pages, 2).get(0));

        List<?> equipment = rows(pages, 3); // facilities, ATM, recharge machines, in that order
        assertEquals(3, equipment.size());
        MetroEquinfoBeanItem barrierFree = (MetroEquinfoBeanItem) equipment.get(0);
        assertEquals("便民设施", barrierFree.getName());
        // Facility entries are joined by a newline, while the recharge entry at index 2 joins its
        // places with 、.
        assertEquals("A口无障碍电梯\n换乘通道电梯", barrierFree.getContent());
        assertEquals("站厅层A口、站厅层C口", ((MetroEquinfoBeanItem) equipment.get(2)).getContent());
    }

    @Test
    public void stationWithoutToiletsOrMachinesShowsTheEmptyTips() throws Exception {
        // Opened straight from an intent without the map, since only the empty pages are checked.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationActivity.class)
                .putExtra(StationActivity.STATID, 90202);
        StationActivity activity = Robolectric.buildActivity(StationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StationAdapter pages = (StationAdapter) ((ViewPager) activity.findViewById(R.id.vp)).getAdapter();

        // With no equipment rows, page 3 shows its empty tips; page 2 does the same for toilets.
        assertEquals(0, rows(pages, 3).size());
        assertEquals(View.VISIBLE, pages.getItem(3).getView().findViewById(R.id.tvEmptyTips).getVisibility());
        assertEquals(View.VISIBLE, pages.getItem(2).getView().findViewById(R.id.tvEmptyTips).getVisibility());
    }

    @Test
    public void surroundingsListThePlacesOfTheirTypeNearestFirstAndAPlaceBecomesTheRouteEnd() throws Exception {
        // a user beside 西山公园 who allows location: the map starts the route at this position
        MetroFragmentTest.locateAt("29.6005,118.7602");
        MainActivity main = MetroMapEntry.openMain();
        // The presenter is taken now, while the main screen is current, so the route it plans
        // later can be read.
        MetroPresenter metro = ((MetroFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_metro")).getPresenter();
        StationActivity station = openFromMap(main, 90103);
        // The tap starts the surroundings screen, which is built from the intent that next()
        // returns.
        station.findViewById(R.id.tvBesides).performClick();
        StationPeripheryActivity periphery = Robolectric.buildActivity(StationPeripheryActivity.class,
                MetroMapEntry.next(station)).setup().get();
        RecyclerView food = periphery.getStationAdapter().getItem(0).getView().findViewById(R.id.rv);
        ListPoiAdapter places = (ListPoiAdapter) food.getAdapter();
        // The place list loads asynchronously, so the test waits for its first rows.
        SampleCity.waitUntil(() -> !places.getData().isEmpty());

        List<String> names = new ArrayList<>();
        for (StationPoiItem place : places.getData()) names.add(place.getItem().getTitle());
        assertEquals("[广场咖啡馆, 云州老街面馆, 江滨鱼馆, 青石茶楼, 西山农家菜]", names.toString());
        assertEquals("C口", places.getData().get(0).getMinStation()); // the station's exit nearest to it

        // Tapping the first row starts the place's info screen.
        MetroMapEntry.tapRow(food, 0, 0);
        POIInfoActivity info = Robolectric.buildActivity(POIInfoActivity.class, MetroMapEntry.next(periphery)).setup().get();
        assertEquals("08:00-22:00", ((TextView) info.findViewById(R.id.tv_time)).getText().toString());
        info.findViewById(R.id.btnGo).performClick(); // 到这去
        // The route end is set asynchronously after 到这去, so the test polls the presenter for it.
        SampleCity.waitUntil(() -> metro.getEndStation() != null);
        metro.onResume(); // the main screen comes back to the front
        List<RoutePlanningPath> paths = MetroFragmentTest.plannedPaths(main);
        // The start is the located position set at the top of the test, not a station.
        assertEquals("我的位置", metro.getBeginStationText());
        RoutePlanningPath walk = paths.get(paths.size() - 2); // before the row of operations
        assertEquals(-2, walk.getIswalk()); // walk from the last station to the place
        assertEquals("广场咖啡馆", walk.getNavigation().getAddress());
    }
}
