package com.syvovan.palmmetro.module.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.syvovan.commonmodel.model.MetroStat;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.SampleCity;
import com.syvovan.palmmetro.util.LocationResult;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LinesActivityTest {

    private LinesActivity activity;

    @Before
    public void setUp() throws Exception {
        SampleCity.initApp();
        SampleCity.store();
        activity = Robolectric.buildActivity(LinesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void listsTheCityHeaderThenEachLineWithItsStations() {
        RecyclerView rv = activity.findViewById(R.id.rv);
        List<LineInfoBean> rows = ((LinesAdapter) rv.getAdapter()).getData();
        assertEquals(4, rows.size());
        assertEquals("云州地铁", rows.get(0).getMetroline().getLinename());
        LineInfoBean line2 = rows.get(2);
        assertEquals("2号线", line2.getMetroline().getLinename());
        int[] ids = line2.getStations().stream().mapToInt(MetroStat::getStatid).sorted().toArray();
        assertEquals(Arrays.toString(new int[]{90103, 90201, 90202, 90203, 90204}), Arrays.toString(ids));
    }

    @Test
    public void nearestStationWithinFiveKilometresIsKeptWithAllItsLines() {
        LinesPresenter presenter = activity.getPresenter();
        presenter.onLocationChanged(new LocationResult(901, 29.6004, 118.7903, "0599", "", 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        MetroStat nearest = presenter.getNearbyStatInfo();
        assertEquals(90104, nearest.getStatid());
        assertEquals(Arrays.asList(9011, 9013), nearest.getLineids());

        LinesPresenter fresh = new LinesPresenter(activity);
        fresh.onLocationChanged(new LocationResult(901, 29.70, 118.80, "0599", "", 0, 0, 0, 0)); // about 10 km north
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fresh.getNearbyStatInfo());
    }
}
