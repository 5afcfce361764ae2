/*
 * Checks favourite stations and routes on the SampleCity data. Stations are added from the station
 * page and routes from route planning. The tests then read the station and route tabs of
 * FavoriteActivity, opened from the map's star button. Every started activity is built from the
 * intent that MetroMapEntry.next returns. One test saves favourites through MetroFavoriteDao and
 * feeds a location to the station tab's presenter, checking the group headers, the row order and
 * the distances. tearDown resets RxJava's plugins after each test.
 */
package com.syvovan.palmmetro.module.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syvovan.commonmodel.dao.metro.MetroFavoriteDao;
import com.syvovan.commonmodel.model.MetroFavorite;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.MetroMapEntry;
import com.syvovan.palmmetro.module.SampleCity;
import com.syvovan.palmmetro.module.favorite.route.FavoriteRouteAdapter;
import com.syvovan.palmmetro.module.favorite.route.FavoriteRouteBean;
import com.syvovan.palmmetro.module.favorite.route.FavoriteRouteFragment;
import com.syvovan.palmmetro.module.favorite.station.FavoriteStationAdapter;
import com.syvovan.palmmetro.module.favorite.station.FavoriteStationFragment;
import com.syvovan.palmmetro.module.favorite.station.MetroStatDistanceBean;
import com.syvovan.palmmetro.module.main.MainActivity;
import com.syvovan.palmmetro.module.station.StationActivity;
import com.syvovan.palmmetro.module.test.RoutePlanningFragment;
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
import org.robolectric.shadows.ShadowDialog;

/** Favourite stations and routes, added where the app adds them and listed from the map's star button. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    @Before
    public void setUp() throws Exception {
        // SampleCity sets up the app and stores the sample city before each test, which is where
        // station ids such as 90101 and 90105 come from.
        SampleCity.initApp();
        SampleCity.store();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static <T extends Fragment> T tab(FavoriteActivity favorites, Class<T> type) {
        for (Fragment f : favorites.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the requested class found among the activity's
            // fragments, and fails with the class name when there is none.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The map's star button opens the favourites. */
    private static FavoriteActivity openFavorites(MainActivity main) {
        main.findViewById(R.id.ivCollection).performClick();
        // The star click only records an intent; MetroMapEntry.next hands it back and the activity
        // is built from it by hand.
        Intent intent = MetroMapEntry.next(main);
        // The activity is set up but not made visible, and idling the looper lets each tab load
        // its list before it is read.
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return favorites;
    }

    @Test
    public void stationFavouritedOnItsPageIsListedAndRemovedWithItsButton() throws Exception {
        MainActivity main = MetroMapEntry.openMain();
        // The view returned for station 90105 is clicked to open that station's page, which is
        // then built from the next intent.
        MetroMapEntry.tapStation(main, 90105).performClick();
        StationActivity station = Robolectric.buildActivity(StationActivity.class, MetroMapEntry.next(main)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The favourite button on the station page stores station 90105, which the favourites list
        // shows as its only row.
        station.findViewById(R.id.iv_fav).performClick();

        FavoriteActivity favorites = openFavorites(main);
        FavoriteStationFragment fragment = tab(favorites, FavoriteStationFragment.class);
        RecyclerView rv = fragment.getView().findViewById(R.id.rv);
        List<MetroStatDistanceBean> rows = ((FavoriteStationAdapter) rv.getAdapter()).getData();
        assertEquals(1, rows.size());
        assertEquals("东湖", rows.get(0).getStatname());

        // Tapping a row's btnFocus removes the favourite; the adapter data then empties and the
        // tab shows its empty view.
        MetroMapEntry.tapRow(rv, 0, R.id.btnFocus);
        assertEquals(0, ((FavoriteStationAdapter) rv.getAdapter()).getData().size());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void routeFavouritedInRoutePlanningIsListedWithItsLinesAndRemoved() throws Exception {
        MainActivity main = MetroMapEntry.openMain();
        // Station 90101 is set as the start and 90204 as the end through the views that tapStation
        // returns.
        MetroMapEntry.tapStation(main, 90101).findViewById(R.id.tvSettingBegin).performClick();
        MetroMapEntry.tapStation(main, 90204).findViewById(R.id.tvSettingEnd).performClick();
        RoutePlanningFragment planning = null;
        // The planning fragment is a child of the map tab fragment, so it is searched among that
        // tab's child fragments.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("main_tab_metro").getChildFragmentManager().getFragments()) {
            if (f instanceof RoutePlanningFragment) planning = (RoutePlanningFragment) f;
        }
        RecyclerView plan = planning.getView().findViewById(R.id.rv);
        // Waits for the route list to hold more than one item, so the plan has loaded before the
        // route is favourited.
        SampleCity.waitUntil(() -> plan.getAdapter().getItemCount() > 1);
        planning.getView().findViewById(R.id.ivCollection).performClick();

        FavoriteActivity favorites = openFavorites(main);
        FavoriteRouteFragment fragment = tab(favorites, FavoriteRouteFragment.class);
        RecyclerView rv = fragment.getView().findViewById(R.id.rv);
        List<FavoriteRouteBean> rows = ((FavoriteRouteAdapter) rv.getAdapter()).getData();
        assertEquals(1, rows.size());
        assertEquals("西山公园", rows.get(0).getSstat().getStatname());
        assertEquals("大学城", rows.get(0).getEstat().getStatname());
        // The list is laid out first, so findViewHolderForAdapterPosition has a holder for row 0.
        MetroMapEntry.layOut(rv);
        String lines = ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName)).getText().toString();
        assertTrue(lines, lines.contains("1号线") && lines.indexOf("1号线") < lines.indexOf("2号线"));

        MetroMapEntry.tapRow(rv, 0, R.id.btnFocus);
        assertEquals(0, ((FavoriteRouteAdapter) rv.getAdapter()).getData().size());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void emptyListsExplainHowToFavourite() throws Exception {
        FavoriteActivity favorites = openFavorites(MetroMapEntry.openMain());
        FavoriteStationFragment stations = tab(favorites, FavoriteStationFragment.class);
        assertEquals(View.VISIBLE, stations.getView().findViewById(R.id.emptyView).getVisibility());

        // With no favourites stored, each tab's action button explains how to add one through
        // FavoriteTipsDialog.
        stations.getView().findViewById(R.id.btn_action).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof FavoriteTipsDialog);
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.btnConfirm).performClick();
        // The dialog's confirm button closes it, so isShowing turns false.
        assertFalse(tips.isShowing());

        tab(favorites, FavoriteRouteFragment.class).getView().findViewById(R.id.btn_action).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof FavoriteTipsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static MetroFavorite stationFavorite(int statid, boolean frequent) {
        MetroFavorite favorite = new MetroFavorite();
        // Type 0 is the kind the station tab lists, and city 901 matches the city of the location
        // given later.
        favorite.setType(0);
        favorite.setStatid(statid);
        favorite.setCityid(901);
        favorite.setDate(System.currentTimeMillis());
        favorite.setComused(frequent); // frequent: as the map's "add a frequent station" saves it
        return favorite;
    }

    @Test
    public void frequentStationsComeFirstUnderTheirOwnHeaderAndRowsGetDistances() {
        // 90105 is stored as an ordinary favourite and 90101 as a frequent one; the list must
        // still put 90101 first.
        new MetroFavoriteDao().save(stationFavorite(90105, false));
        new MetroFavoriteDao().save(stationFavorite(90101, true));
        // Built straight from the DAO data, without going through the map.
        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FavoriteStationFragment fragment = tab(favorites, FavoriteStationFragment.class);

        // The location is handed straight to the presenter, so the distances come from this point:
        // latitude 29.6000, longitude 118.8010.
        fragment.getPresenter().onLocationChanged(new LocationResult(901, 29.6000, 118.8010, "0599", "", 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rv = fragment.getView().findViewById(R.id.rv);
        List<MetroStatDistanceBean> rows = ((FavoriteStationAdapter) rv.getAdapter()).getData();
        // Frequent favourites get their own group header and come before the other group; header
        // rows are read by their title and station rows by station name.
        assertEquals(Arrays.asList("常用收藏", "西山公园", "其它收藏", "东湖"), rows.stream()
                .map(r -> r.getType() == MetroStatDistanceBean.TYPE_GROUP ? r.getTilte() : r.getStatname())
                .collect(Collectors.toList()));
        // At latitude 29.6, 0.001 degrees of longitude is about 111,320 × cos 29.6° × 0.001 ≈ 96.8
        // m, so 97 m within 3 m.
        assertEquals(97, rows.get(3).getDistance(), 3); // 0.001 degrees east of the station
        assertTrue(rows.get(1).getDistance() > 3000);
        // Header rows carry a distance of 0, while the frequent station is over 3000 m from the
        // given point.
        assertEquals(0, rows.get(0).getDistance(), 0);
    }
}
