/*
 * Exercises the line list and the per-line crowding screen over the stored sample city. The first
 * test goes from the map's line button to the list, checks its rows and one line's station order,
 * then opens crowding for that line and reverses direction. The second feeds location fixes
 * straight into the presenter to check the nearest-station distance cut. The third opens crowding
 * the way route planning would, moves the current station with a tap, and checks how arrival times
 * are formatted.
 */
package com.syvovan.palmmetro.module.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syvovan.commonmodel.model.MetroStat;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.MetroMapEntry;
import com.syvovan.palmmetro.module.SampleCity;
import com.syvovan.palmmetro.module.line.crowd.CrowdActivity;
import com.syvovan.palmmetro.module.line.crowd.CrowdItemBean;
import com.syvovan.palmmetro.module.main.MainActivity;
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
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinesActivityTest {

    @Before
    public void setUp() throws Exception {
        // Both calls run before each test, so every screen below reads the stored sample city.
        SampleCity.initApp();
        SampleCity.store();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void mapLinesButtonListsEachLineInStationOrderAndOpensItsCrowding() throws Exception {
        MainActivity main = MetroMapEntry.openMain();
        main.findViewById(R.id.ivLine).performClick();
        Intent intent = MetroMapEntry.next(main);
        LinesActivity lines = Robolectric.buildActivity(LinesActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rv = lines.findViewById(R.id.rv);
        List<LineInfoBean> rows = ((LinesAdapter) rv.getAdapter()).getData();
        // Row 0 carries the city's name instead of a line, and the numbered lines follow it, with
        // 2号线 at index 2.
        assertEquals(4, rows.size());
        assertEquals("云州地铁", rows.get(0).getMetroline().getLinename());
        LineInfoBean line2 = rows.get(2);
        assertEquals("2号线", line2.getMetroline().getLinename());
        // 90103 is the third of the five stations (index 2), which is the middle station the
        // crowding screen opens at below.
        assertEquals(Arrays.asList(90201, 90202, 90103, 90203, 90204),
                line2.getStations().stream().map(MetroStat::getStatid).collect(Collectors.toList()));

        // a line tapped without a location: its middle station, towards its last station
        MetroMapEntry.tapRow(rv, 2, 0);
        // The row tap starts CrowdActivity, and its intent is read back from the list screen to
        // build it.
        CrowdActivity crowd = Robolectric.buildActivity(CrowdActivity.class, MetroMapEntry.next(lines)).setup().get();
        TextView info = crowd.findViewById(R.id.tv_station_info);
        // Station info appears only after loading, so the test waits for any text before
        // comparing.
        SampleCity.waitUntil(() -> info.getText().length() > 0);
        assertEquals("当前车站 云州广场   首 06:13 末 22:23", info.getText().toString());
        assertEquals("北站", ((TextView) crowd.findViewById(R.id.tv_start_name)).getText().toString());
        assertEquals("大学城", ((TextView) crowd.findViewById(R.id.tv_end_name)).getText().toString());
        List<CrowdItemBean> stops = crowd.getPresenter().getData(); // stations with the gaps between them
        // Nine rows for five stations: each station plus the four gaps between neighbours (5 + 4),
        // which puts the middle station, the third, at index 2 × 2 = 4.
        assertEquals(9, stops.size());
        assertTrue(stops.get(4).isLocation());

        // the other direction: the same station, trains towards the first station
        crowd.findViewById(R.id.iv_fav).performClick();
        // The wait keys on the new first-train time, because the text from the old direction is
        // already non-empty.
        SampleCity.waitUntil(() -> info.getText().toString().contains("06:08"));
        assertEquals("当前车站 云州广场   首 06:08 末 22:28", info.getText().toString());
        assertEquals("大学城", ((TextView) crowd.findViewById(R.id.tv_start_name)).getText().toString());
    }

    @Test
    public void nearestStationWithinFiveKilometresIsKeptWithAllItsLines() {
        LinesActivity activity = Robolectric.buildActivity(LinesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinesPresenter presenter = activity.getPresenter();
        presenter.onLocationChanged(new LocationResult(901, 29.6004, 118.7903, "0599", "", 0, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        MetroStat nearest = presenter.getNearbyStatInfo();
        // A fix beside 人民桥 is expected to keep that station together with both line ids it belongs
        // to.
        assertEquals(90104, nearest.getStatid());
        assertEquals(Arrays.asList(9011, 9013), nearest.getLineids());

        // A new presenter holds no nearest station yet, so the null below comes from the distance
        // check alone and not from the earlier fix.
        LinesPresenter fresh = new LinesPresenter(activity);
        fresh.onLocationChanged(new LocationResult(901, 29.70, 118.80, "0599", "", 0, 0, 0, 0)); // about 10 km north
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fresh.getNearbyStatInfo());
    }

    @Test
    public void tappedStationBecomesTheCurrentOneAndItsTrainsAreAsked() throws Exception {
        // as route planning opens it: the line, the boarding station and the direction's terminus
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrowdActivity.class)
                .putExtra(CrowdActivity.LINEID_PARAM, 9011)
                .putExtra(CrowdActivity.STATID_PARAM, 90101)
                .putExtra(CrowdActivity.DESTNAME_PARAM, "科技城");
        // Opened with these extras, the screen should show 西山公园 with its train times towards 科技城.
        CrowdActivity crowd = Robolectric.buildActivity(CrowdActivity.class, intent).setup().get();
        TextView info = crowd.findViewById(R.id.tv_station_info);
        SampleCity.waitUntil(() -> info.getText().length() > 0);
        assertEquals("当前车站 西山公园   首 06:00 末 22:30", info.getText().toString());

        MetroMapEntry.tapRow(crowd.findViewById(R.id.rv), 6, 0); // 人民桥, the fourth station
        // The wait keys on the new station name, because the old text is already non-empty.
        SampleCity.waitUntil(() -> info.getText().toString().contains("人民桥"));
        assertEquals("当前车站 人民桥   首 06:09 末 22:39", info.getText().toString());
        List<CrowdItemBean> rows = crowd.getPresenter().getData();
        // Worked index: a gap row follows each station, so the fourth station sits at 3 × 2 = 6.
        // Only that row is the location, rows up to it are red, and rows after it are gray.
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(i == 6, rows.get(i).isLocation());
            assertEquals(i <= 6 ? CrowdItemBean.THEME_RED : CrowdItemBean.THEME_GRAY, rows.get(i).getTheme());
        }

        // arrival times as the timetable codes them: at the platform, countdown, unknown, waiting
        assertEquals("已到站", crowd.buildTimeAbleStringSp(0).toString());
        // 125 seconds shows as 2 minutes and 05 seconds, with seconds padded to two digits.
        // Exactly 60 shows whole minutes only, and the negative inputs are codes rather than
        // times.
        assertEquals("2分05秒", crowd.buildTimeAbleStringSp(125).toString());
        assertEquals("1分", crowd.buildTimeAbleStringSp(60).toString());
        assertEquals("...", crowd.buildTimeAbleStringSp(-1).toString());
        assertEquals("等待发车", crowd.buildTimeAbleStringSp(-2).toString());
    }
}
