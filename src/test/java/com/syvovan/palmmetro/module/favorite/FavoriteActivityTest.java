package com.syvovan.palmmetro.module.favorite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.SampleCity;
import com.syvovan.palmmetro.module.favorite.station.FavoriteStationAdapter;
import com.syvovan.palmmetro.module.favorite.station.FavoriteStationFragment;
import com.syvovan.palmmetro.module.favorite.station.MetroStatDistanceBean;
import com.syvovan.palmmetro.module.station.StationActivity;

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
public class FavoriteActivityTest {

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
    public void stationFavouritedOnItsPageIsListedAndCanBeRemoved() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StationActivity.class)
                .putExtra(StationActivity.STATID, 90105);
        StationActivity station = Robolectric.buildActivity(StationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        station.findViewById(R.id.iv_fav).performClick();

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FavoriteStationFragment fragment = null;
        for (Fragment f : favorites.getSupportFragmentManager().getFragments()) {
            if (f instanceof FavoriteStationFragment) fragment = (FavoriteStationFragment) f;
        }
        RecyclerView rv = fragment.getView().findViewById(R.id.rv);
        List<MetroStatDistanceBean> rows = ((FavoriteStationAdapter) rv.getAdapter()).getData();
        assertEquals(1, rows.size());
        assertEquals("东湖", rows.get(0).getStatname());

        fragment.getPresenter().delteFavoriteSation(rows.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((FavoriteStationAdapter) rv.getAdapter()).getData().size());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.emptyView).getVisibility());
    }
}
