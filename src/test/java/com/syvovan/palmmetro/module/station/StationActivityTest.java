package com.syvovan.palmmetro.module.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.syvovan.palmmetro.module.main.metro.MetroPresenter;
import com.syvovan.palmmetro.module.station.periphery.ListPoiPresenter;
import com.syvovan.palmmetro.module.station.periphery.POIInfoActivity;
import com.syvovan.palmmetro.module.station.periphery.StationPeripheryActivity;
import com.syvovan.palmmetro.module.station.periphery.StationPeripheryAdapter;
import com.syvovan.palmmetro.module.station.periphery.StationPoiItem;
import com.syvovan.palmmetro.service.metro.response.MetroEquinfoBeanItem;
import com.syvovan.palmmetro.service.metro.response.MetroExitsBean;
import com.syvovan.palmmetro.service.metro.response.MetroTraintimeBean;
import com.syvovan.palmmetro.util.LocationResult;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StationActivityTest {

    @Before
    public void setUp() throws Exception {
        SampleCity.initApp();
        SampleCity.store();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static List<?> rows(StationAdapter pages, int page) {
        RecyclerView rv = pages.getItem(page).getView().findViewById(R.id.rv);
        return ((BaseQuickAdapter<?>) rv.getAdapter()).getData();
    }

    /** The station's details as the map's station popup opens them (a tap on the popup). */
    static StationActivity openFromMap(int statid) throws InterruptedException {
        MainActivity main = MetroMapEntry.openMain();
        MetroMapEntry.tapStation(main, statid).performClick();
        Intent intent = MetroMapEntry.next(main);
        assertEquals(StationActivity.class.getName(), intent.getComponent().getClassName());
        StationActivity activity = Robolectric.buildActivity(StationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsTrainTimesExitsToiletsAndFacilitiesOfTheStation() throws Exception {
        StationActivity activity = openFromMap(90103);

        StationAdapter pages = (StationAdapter) ((ViewPager) activity.findViewById(R.id.vp)).getAdapter();
        assertEquals(4, pages.getCount());

        List<?> times = rows(pages, 0); // one row per line through the station, then a footer row
        assertEquals(3, times.size());
        assertEquals("1号线", ((MetroTraintimeBean) times.get(0)).getLine().getLinename());

        List<?> exits = rows(pages, 1);
        assertEquals(3, exits.size());
        assertEquals("C口", ((MetroExitsBean) exits.get(2)).getExitname());

        assertEquals("站厅层换乘通道旁", rows(pages, 2).get(0));

        List<?> equipment = rows(pages, 3); // facilities, ATM, recharge machines, in that order
        assertEquals(3, equipment.size());
        MetroEquinfoBeanItem barrierFree = (MetroEquinfoBeanItem) equipment.get(0);
        assertEquals("便民设施", barrierFree.getName());
        assertEquals("A口无障碍电梯\n换乘通道电梯", barrierFree.getContent());
        assertEquals("站厅层A口、站厅层C口", ((MetroEquinfoBeanItem) equipment.get(2)).getContent());
    }

    @Test
    public void stationWithoutToiletsOrMachinesShowsTheEmptyTips() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationActivity.class)
                .putExtra(StationActivity.STATID, 90202);
        StationActivity activity = Robolectric.buildActivity(StationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        StationAdapter pages = (StationAdapter) ((ViewPager) activity.findViewById(R.id.vp)).getAdapter();

        assertEquals(0, rows(pages, 3).size());
        assertEquals(View.VISIBLE, pages.getItem(3).getView().findViewById(R.id.tvEmptyTips).getVisibility());
        assertEquals(View.VISIBLE, pages.getItem(2).getView().findViewById(R.id.tvEmptyTips).getVisibility());
    }

    @Test
    public void surroundingsListPlacesNearestFirstAndOpenTheirDetails() throws Exception {
        StationActivity station = openFromMap(90103);
        station.findViewById(R.id.tvBesides).performClick();
        Intent intent = MetroMapEntry.next(station);
        StationPeripheryActivity periphery = Robolectric.buildActivity(StationPeripheryActivity.class, intent).setup().get();
        StationPeripheryAdapter pages = periphery.getStationAdapter();
        SampleCity.waitUntil(() -> ((ListPoiPresenter) pages.getItem(0).getPresenter()).getPOIS().size() > 0);

        // food within 2 km of the station, nearest first, each with the exit nearest to it
        List<StationPoiItem> food = ((ListPoiPresenter) pages.getItem(0).getPresenter()).getPOIS();
        assertEquals(Arrays.asList("广场咖啡馆", "云州老街面馆", "江滨鱼馆"),
                food.stream().map(p -> p.getItem().getTitle()).collect(Collectors.toList()));
        assertEquals("C口", food.get(0).getMinStation());
        assertEquals(1, ((ListPoiPresenter) pages.getItem(3).getPresenter()).getPOIS().stream()
                .filter(p -> p.getItem().getTitle().equals("云州古钟楼")).count());

        MetroMapEntry.tapRow(pages.getItem(0).getView().findViewById(R.id.rv), 1, 0);
        Intent info = MetroMapEntry.next(periphery);
        POIInfoActivity details = Robolectric.buildActivity(POIInfoActivity.class, info).setup().get();
        assertEquals("云州老街面馆", ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("0599-86001234", ((TextView) details.findViewById(R.id.tv_tel)).getText().toString());
        assertEquals("10:00-21:00", ((TextView) details.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(((TextView) details.findViewById(R.id.tv_location)).getText().toString().startsWith("1号线 云州广场 距离"));
    }

    @Test
    public void goingToAPlaceFromFarAwaySetsTheStationAsTheMapsDestination() throws Exception {
        MainActivity main = MetroMapEntry.openMain();
        MetroMapEntry.tapStation(main, 90103).findViewById(R.id.tvStationBesides).performClick();
        SampleCity.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        StationPeripheryActivity periphery = Robolectric.buildActivity(StationPeripheryActivity.class, MetroMapEntry.next(main)).setup().get();
        ListPoiPresenter food = (ListPoiPresenter) periphery.getStationAdapter().getItem(0).getPresenter();
        SampleCity.waitUntil(() -> food.getPOIS().size() > 0);
        MetroMapEntry.tapRow(periphery.getStationAdapter().getItem(0).getView().findViewById(R.id.rv), 1, R.id.btn_go);

        // the location fix: in another city nothing is set
        periphery.getPresenter().onLocationChanged(new LocationResult(571, 30.27, 120.15, "0571", "", 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您不在当前城市！", ShadowToast.getTextOfLatestToast());
        MetroPresenter map = ((MetroFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_metro")).getPresenter();
        assertNull(map.getEndStation());

        // in the city near another station (北站): the place's station becomes the destination
        periphery.getPresenter().onLocationChanged(new LocationResult(901, 29.6200, 118.7800, "0599", "", 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90103, map.getEndStation().getStatid());
    }
}
