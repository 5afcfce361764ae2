package com.syvovan.palmmetro.module.search.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.syvovan.commonmodel.model.MetroLine;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.SampleCity;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchMainActivityTest {

    @Before
    public void setUp() throws Exception {
        SampleCity.initApp();
        SampleCity.store();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void tabsAreNearbyAllThenEachStoredLine() {
        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<MetroLine> tabs = ((SearchLineAdapter) ((RecyclerView) activity.findViewById(R.id.rv_ca)).getAdapter()).getData();
        assertEquals(5, tabs.size());
        assertEquals("1号线", tabs.get(2).getLinename());
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.vp)).getAdapter().getCount());
    }
}
