/*
 * Checks MetroFavoriteDao against a LitePal database through three cases. A station favourite
 * saved twice yields one row, which can be found, listed and deleted. Stations marked as common
 * used keep at most two, newest first. A route favourite saved with a null address is found and
 * deleted by an empty address. Each test builds MetroFavorite rows with the setters the screens
 * use, calls the DAO, then checks through the DAO and through direct LitePal row counts.
 */
package com.syvovan.commonmodel.dao.metro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.syvovan.commonmodel.model.MetroFavorite;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favorites stored and read back the way the station and route screens do. */
@RunWith(RobolectricTestRunner.class)
public class MetroFavoriteDaoTest {

    /**
     * City id shared by all three tests; the direct LitePal counts filter on it, so only this
     * city's rows are counted.
     */
    private static final int CITY = 901;

    @Before
    public void setUp() {
        // DAO calls need LitePal initialized with an application context before any query.
        LitePal.initialize(RuntimeEnvironment.getApplication()); // as App.initOnCreate does
    }

    @Test
    public void stationFavoriteSavedOnceReadBackAndDeleted() {
        MetroFavoriteDao dao = new MetroFavoriteDao();
        // Precondition that nothing exists yet for station 9101, so the later not-null result is
        // due to save.
        assertNull(dao.findByStatid(CITY, 9101));

        MetroFavorite favorite = new MetroFavorite();
        favorite.setType(0);
        favorite.setStatid(9101);
        favorite.setCityid(CITY);
        favorite.setDate(System.currentTimeMillis());
        dao.save(favorite);
        MetroFavorite again = new MetroFavorite();
        again.setType(0);
        again.setStatid(9101);
        again.setCityid(CITY);
        // Same city, type and station as the first row: the count below expects the DAO to skip
        // this save.
        dao.save(again); // already there: no second row

        MetroFavorite stored = dao.findByStatid(CITY, 9101);
        assertNotNull(stored);
        // Counted straight through LitePal rather than through findByStatid, so a duplicate row
        // would show here even if the DAO returned only one of them.
        assertEquals(1, LitePal.where("cityid=" + CITY + " and statid=9101").count(MetroFavorite.class));
        // With only one station favourite in the city, index 0 must be 9101.
        assertEquals(9101, dao.findAllByCity(CITY, 0, false).get(0).getStatid());

        dao.delete(stored);
        assertNull(dao.findByStatid(CITY, 9101));
    }

    /** Stations chosen as common favourites one after the other, as the map does for the favourites popup (MetroPresenter). */
    @Test
    public void atMostTwoCommonStationsTheNewestReplacingTheOlder() throws InterruptedException {
        MetroFavoriteDao dao = new MetroFavoriteDao();
        // 9102 is chosen twice, so the expected common list of 9103 then 9102 shows a repeat takes
        // no second slot and 9101, the oldest, drops out.
        for (int statid : new int[] {9101, 9102, 9102, 9103}) {
            MetroFavorite favorite = new MetroFavorite();
            favorite.setType(0);
            favorite.setStatid(statid);
            favorite.setCityid(CITY);
            dao.save(favorite);
            dao.updateComusedStation(CITY, statid);
            Thread.sleep(2); // the next choice gets a later date
        }

        List<MetroFavorite> common = dao.findAllByCity(CITY, 0, true);
        assertEquals(2, common.size());
        assertEquals(9103, common.get(0).getStatid());
        assertEquals(9102, common.get(1).getStatid());
        // Losing its common slot leaves 9101 in the plain favourites list.
        assertEquals(9101, dao.findAllByCity(CITY, 0, false).get(0).getStatid()); // still a favourite
        // Three distinct stations give three rows; the repeated 9102 save adds none.
        assertEquals(3, LitePal.where("cityid=" + CITY).count(MetroFavorite.class));
    }

    @Test
    public void routeFavoriteWithoutAddressFoundAndDeletedByEmptyAddress() {
        MetroFavoriteDao dao = new MetroFavoriteDao();
        MetroFavorite route = new MetroFavorite();
        route.setType(2);
        route.setCityid(CITY);
        route.setSstatid(9201);
        route.setEstatid(9202);
        dao.save(route); // address left null, as RoutePlanningPresenter saves a station-to-station route

        // The empty address is expected to match the row whose address was left null.
        assertNotNull(dao.findByStatid(CITY, 9201, 9202, ""));

        dao.delete(CITY, 9201, 9202, "");
        assertNull(dao.findByStatid(CITY, 9201, 9202, ""));
    }
}
