/*
 * Checks that the metro map lookup reads back the sample city stored before each test. The lookup
 * returns the info row for the stored data version and one point per station, and transfer
 * stations are typed as switch points that carry two line colours. Asking for a version one above
 * the stored one yields null, not an empty pair.
 */
package com.syvovan.palmmetro.module.main.metro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import com.syvovan.commonmodel.dao.metro.MetroInfoDao;
import com.syvovan.commonmodel.model.MetroInfo;
import com.syvovan.palmmetro.manager.CityManager;
import com.syvovan.palmmetro.module.SampleCity;
import com.syvovan.palmmetro.widget.metro.Point;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map data MetroPresenter.getMapData hands to MetroView, read from the stored sample city. */
@RunWith(RobolectricTestRunner.class)
public class MetroMapDataTest {

    /**
     * Runs before each test, so every test starts from an initialised app with the sample city
     * written to storage; the city is stored only after the app is set up.
     */
    @Before
    public void setUp() throws Exception {
        SampleCity.initApp();
        SampleCity.store();
    }

    @After
    public void tearDown() {
        // Clears any RxJava scheduler hooks so they do not carry over into later tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void storedCityGivesOnePointPerStationWithTransferStationsAsSwitchPoints() {
        // The version passed is the one CityManager reports for the current city, which is the key
        // the stored map data is looked up by.
        Pair<MetroInfo, List<Point>> map = MetroInfoDaoExKt.findMetroInfoLineStationByMetroVersion(
                new MetroInfoDao(), CityManager.Companion.getMetroDataTime());

        assertEquals(1200, map.getFirst().getMapwidth());
        Map<Integer, Point> byStation = new HashMap<>();
        for (Point point : map.getSecond()) byStation.put(point.getStation().getStatid(), point);
        // Both sizes are checked: a duplicate station id would shrink the map but not the list, so
        // equal counts show each station appears once.
        assertEquals(13, byStation.size());
        assertEquals(13, map.getSecond().size());

        Point plain = byStation.get(90101);
        assertEquals(Point.POINT_TYPE_NORMAL, plain.getPointType());
        assertEquals(Color.parseColor("#D7262F"), plain.getColor());

        Point transfer = byStation.get(90103); // lines 1 and 2
        assertEquals(Point.POINT_TYPE_SWITCH, transfer.getPointType());
        // A switch point keeps two colours; the first equals the colour of plain point 90101's
        // line, and the second is a different line's colour.
        assertEquals(Color.parseColor("#D7262F"), transfer.getSwitchColorFirst());
        assertEquals(Color.parseColor("#2A7AB8"), transfer.getSwitchColorSecond());
    }

    @Test
    public void versionNotStoredGivesNoMap() {
        // One above the stored version is a version nothing was stored under, so the lookup
        // returns null.
        assertNull(MetroInfoDaoExKt.findMetroInfoLineStationByMetroVersion(
                new MetroInfoDao(), CityManager.Companion.getMetroDataTime() + 1));
    }
}
