/*
 * Tests the city picker. With no city stored, it lists the served cities. Choosing the city with
 * id 901 stores its id, name and metro data and finishes with RESULT_OK. An unknown id leaves the
 * screen open and nothing stored. setUp only initializes the app, so no city is selected when each
 * test starts.
 */
package com.syvovan.palmmetro.module.selectcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvovan.commonmodel.dao.metro.MetroLineDao;
import com.syvovan.commonmodel.dao.metro.MetroStatDao;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.manager.CityManager;
import com.syvovan.palmmetro.module.SampleCity;
import com.syvovan.palmmetro.module.selectcity.citylist.CityListAdapter;
import com.syvovan.palmmetro.service.metro.response.CityBean;
import com.syvovan.palmmetro.util.SharedPreferencesUtil;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SampleCity.initApp();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void listsServedCitiesAndChoosingOneStoresItsMetroData() throws Exception {
        // Holds because setUp stores no sample city.
        assertFalse(SelectCityActivity.hasSelectCity(context));
        SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rv = activity.findViewById(R.id.rv);
        CityBean yunzhou = null;
        for (CityBean city : ((CityListAdapter) rv.getAdapter()).getData()) {
            // The last match wins; if id 901 is absent, yunzhou stays null and the next line
            // throws.
            if (city.getCityid() == 901) yunzhou = city;
        }
        assertEquals("云州", yunzhou.getCityname());

        activity.getPresenter().switchCity(yunzhou);
        // The switch completes asynchronously, so the test polls until the activity is finishing.
        SampleCity.waitUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(SelectCityActivity.hasSelectCity(context));
        assertEquals(901, SharedPreferencesUtil.Companion.getCityId(context));
        assertEquals("云州", CityManager.Companion.getCityName());
        // The DAO queries below are keyed by the data time that CityManager now holds for the
        // chosen city.
        int datatime = CityManager.Companion.getMetroDataTime();
        assertEquals(3, new MetroLineDao().getAllLine(901, datatime, 1).size());
        assertEquals(13, new MetroStatDao().getAllStationDiscount(901, datatime, 1).size());
    }

    @Test
    public void unknownCityEndsInSwitchErrorAndStoresNothing() throws Exception {
        SelectCityActivity activity = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        // The city list is never awaited here; the switch to id 999 is called directly, and the
        // looper then runs its answer.
        activity.getPresenter().switchCity(999, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        // After the failed switch, the switching panel is hidden again.
        assertEquals(View.GONE, activity.findViewById(R.id.llSwitchCity).getVisibility());
        assertFalse(SelectCityActivity.hasSelectCity(context));
    }
}
