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
import com.syvovan.palmmetro.module.station.periphery.StationPeripheryActivity;
import com.syvovan.palmmetro.service.metro.response.MetroEquinfoBeanItem;
import com.syvovan.palmmetro.service.metro.response.MetroExitsBean;
import com.syvovan.palmmetro.service.metro.response.MetroTraintimeBean;
import com.seldarel.commonlib.widget.status.StatusLayout;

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
    public void surroundingsAskTheMapSearchAndShowItsErrorState() throws Exception {
        StationActivity station = openFromMap(90103);
        station.findViewById(R.id.tvBesides).performClick();
        Intent intent = MetroMapEntry.next(station);
        StationPeripheryActivity periphery = Robolectric.buildActivity(StationPeripheryActivity.class, intent).setup().get();
        View list = periphery.getStationAdapter().getItem(0).getView().findViewById(R.id.rv);
        // the map provider's search is a plain stand-in that has no service: the page's error state
        SampleCity.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return list.getParent() instanceof StatusLayout
                    && ((StatusLayout) list.getParent()).getCurrentStatus() == StatusLayout.STATUS_ERROR;
        });
    }
}
