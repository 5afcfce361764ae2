package com.syvovan.palmmetro.module.search.station;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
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
public class SearchStationActivityTest {

    private SearchStationActivity activity;

    @Before
    public void setUp() throws Exception {
        SampleCity.initApp();
        SampleCity.store();
        activity = Robolectric.buildActivity(SearchStationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * Types text into the search box and waits for the debounced search to fill the list. The
     * screen also loads the (empty) history twice at its start, directly and from the box's first
     * value, and on a slow machine that may land late: a search always gives at least one row.
     */
    private List<SearchStationBean> type(String text) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.rv);
        SearchStationAdapter adapter = (SearchStationAdapter) rv.getAdapter();
        // Kept by reference: each result replaces the adapter's list object, so a different object
        // means new data.
        List<SearchStationBean> before = adapter.getData();
        ((EditText) activity.findViewById(R.id.etSearchContent)).setText(text);
        // Non-empty text waits for a non-empty list, since a late empty history load would
        // otherwise pass as the result.
        SampleCity.waitUntil(() -> adapter.getData() != before && (text.isEmpty() || !adapter.getData().isEmpty()));
        return adapter.getData();
    }

    @Test
    public void typedTextFindsStationsByNameOrPinyinStart() throws Exception {
        List<SearchStationBean> byName = type("广场");
        // 9 rows: the station group, its one station, the places group, then six places at indexes
        // 3 to 8.
        assertEquals(9, byName.size()); // the station, then the six places of the map search
        assertEquals(SearchStationBean.TYPE_GROUP, byName.get(0).getType());
        assertEquals("云州广场", byName.get(1).getStat().getStatname());
        assertEquals(true, byName.get(1).isIslast());
        assertEquals("通过搜索地点查找最近的站点", byName.get(2).getGroupName());
        assertEquals("站前小吃城", byName.get(8).getTip().getName());
        // Each place row carries the station nearest to it.
        assertEquals("北站", byName.get(8).getStat().getStatname()); // the station nearest to it

        List<SearchStationBean> byPinyin = type("ren");
        // The group row and one station; pinyin matches only from the start of the name.
        assertEquals(2, byPinyin.size());
        assertEquals(90104, byPinyin.get(1).getStat().getStatid());
    }

    @Test
    public void textMatchingNoStationGivesTheEmptyRow() throws Exception {
        List<SearchStationBean> result = type("zhou"); // inside "yunzhou..." but not at its start
        assertEquals(1, result.size());
        assertEquals(SearchStationBean.TYPE_EMPTY, result.get(0).getType());
        assertEquals("查找不到关于“zhou”的相关数据", result.get(0).getGroupName());
    }

    @Test
    public void emptyQueryShowsTheNoResultHint() throws Exception {
        // Fills the list first, so clearing the box visibly replaces rows with an empty list.
        type("ren");
        List<SearchStationBean> result = type("");
        assertEquals(0, result.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_not_result).getVisibility());
    }

    @Test
    public void placeIsMatchedToTheNearestStation() {
        // A point beside 人民桥 gives 90104, the same station the nearby tab lists first.
        assertEquals(90104, activity.getPresenter().getNearStation(new LatLonPoint(29.6004, 118.7903)).getStatid());
        assertEquals(90301, activity.getPresenter().getNearStation(new LatLonPoint(29.7, 118.9)).getStatid());
    }
}
