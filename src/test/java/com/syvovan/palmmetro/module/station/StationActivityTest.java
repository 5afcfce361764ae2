package com.syvovan.palmmetro.module.station;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.SampleCity;
import com.syvovan.palmmetro.service.metro.response.MetroExitsBean;
import com.syvovan.palmmetro.service.metro.response.MetroTraintimeBean;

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

    @Test
    public void showsTrainTimesExitsAndToiletsOfTheStation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationActivity.class)
                .putExtra(StationActivity.STATID, 90103);
        StationActivity activity = Robolectric.buildActivity(StationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        StationAdapter pages = (StationAdapter) ((ViewPager) activity.findViewById(R.id.vp)).getAdapter();
        assertEquals(4, pages.getCount());

        List<?> times = rows(pages, 0); // one row per line through the station, then a footer row
        assertEquals(3, times.size());
        assertEquals("1号线", ((MetroTraintimeBean) times.get(0)).getLine().getLinename());

        List<?> exits = rows(pages, 1);
        assertEquals(3, exits.size());
        assertEquals("C口", ((MetroExitsBean) exits.get(2)).getExitname());

        assertEquals("站厅层换乘通道旁", rows(pages, 2).get(0));
    }
}
