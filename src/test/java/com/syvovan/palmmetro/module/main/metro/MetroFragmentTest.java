/*
 * Drives the main screen's metro map tab over the stored sample city with native graphics, so
 * bitmap pixels are real and can be compared. setUp fixes the stub server's clock at 08:00, stores
 * the city, and opens the main screen, keeping its controller, activity and MetroView. tearDown
 * clears the time and location properties and the Rx hooks. Helpers tap a station as a finger
 * would, reach the map's private crop helper, find the route planning sheet and the map search
 * fragment, and type into the start field. The tests cover routes from tapped stations, station
 * details, station and place search, locating the user, the city-switch offer, counted tab taps,
 * the favourites popup, zoomed cropping, choosing the city again, and closing.
 */
package com.syvovan.palmmetro.module.main.metro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syvovan.commonmodel.model.CityInfo;
import com.syvovan.commonmodel.model.MetroInfo;
import com.syvovan.commonmodel.model.MetroLine;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.manager.CityManager;
import com.syvovan.palmmetro.module.MetroMapEntry;
import com.syvovan.palmmetro.module.SampleCity;
import com.syvovan.palmmetro.module.main.MainActivity;
import com.syvovan.palmmetro.module.main.menu.SwitchCityTipsDialog;
import com.syvovan.palmmetro.module.main.search.MapSearchStationFragment;
import com.syvovan.palmmetro.module.main.wifi.WifiStatusActivity;
import com.syvovan.palmmetro.module.main.search.SearchStationAdapter;
import com.syvovan.palmmetro.module.main.search.SearchStationBean;
import com.syvovan.palmmetro.module.selectcity.SelectCityActivity;
import com.syvovan.palmmetro.module.search.main.LineStationFragment;
import com.syvovan.palmmetro.module.search.main.SearchMainActivity;
import com.syvovan.palmmetro.module.station.StationActivity;
import com.syvovan.palmmetro.module.test.RoutePlanningFragment;
import com.syvovan.palmmetro.module.test.RoutePlanningLineAdapter;
import com.syvovan.umlibrary.statistics.UmengEvents;
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPath;
import com.syvovan.palmmetro.widget.metro.MetroView;
import com.syvovan.palmmetro.widget.metro.Point;
import com.syvovan.palmmetro.widget.metro.decode.CropBitmapHelper;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The metro map tab of the main screen over the stored sample city: stations, popup, route planning,
 * the map's picture regions (native-lib, real pixels: native graphics), city switch and closing;
 * the main screen's tabs and its favourites popup.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = UmengEvents.class)
public class MetroFragmentTest {

    /**
     * Kept so the closing test can drive the lifecycle on past setup.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MetroView map;

    @Before
    public void setUp() throws Exception {
        // Set before anything loads, so the first requests already see the fixed time.
        System.setProperty("stubserver.time", "08:00");
        SampleCity.initApp();
        SampleCity.store();
        // mainScreen returns the controller rather than the activity, because the closing test
        // needs it to pause, stop and destroy.
        controller = MetroMapEntry.mainScreen();
        main = controller.get();
        map = main.findViewById(R.id.metroView);
    }

    @After
    public void tearDown() {
        System.clearProperty("stubserver.time");
        System.clearProperty("location");
        RxJavaPlugins.reset();
    }

    /** A user at that position who allows location: the location stand-in reports it. */
    public static void locateAt(String latLng) {
        // The property holds "latitude,longitude" and tearDown clears it again; the permission
        // grant lasts for the application of this test.
        System.setProperty("location", latLng);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private MetroPresenter presenter() {
        // The metro tab is found by its fragment tag, so every helper here depends on that tag
        // staying the same.
        return ((MetroFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_metro")).getPresenter();
    }

    /** Taps the station's point on the map as a finger would. */
    public static void tap(MetroView map, int statid) {
        Point point = null;
        // The last point with a matching id wins. An unknown id leaves point null, and the next
        // line throws.
        for (Point p : map.getPointHelper().getMData()) {
            if (p.getStation().getStatid() == statid) point = p;
        }
        // Screen position = image corner + point position × current scale. For example, a corner
        // at 10 and a point at 200 at scale 0.5 put the touch at 10 + 100 = 110.
        float x = map.getMCurrentImageCorners()[0] + point.getPointX(map) * map.getCurrentScale();
        float y = map.getMCurrentImageCorners()[1] + point.getPointY(map) * map.getCurrentScale();
        // Both events share the down time, and the up is stamped 50 ms later, well under the
        // long-press timeout, so the map reads it as a tap.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second of looper time lets the station popup and any animation after the tap
        // settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The map's crop helper (its picture regions), which MetroView keeps to itself. */
    private static CropBitmapHelper cropHelper(MetroView map) throws ReflectiveOperationException {
        // Reflection ties this helper to the private field's name; a rename fails with
        // NoSuchFieldException.
        Field field = MetroView.class.getDeclaredField("cropBitmapHelper");
        field.setAccessible(true);
        return (CropBitmapHelper) field.get(map);
    }

    /** The route planning sheet of the map tab. */
    public static RoutePlanningFragment planning(MainActivity main) {
        Fragment metro = main.getSupportFragmentManager().findFragmentByTag("main_tab_metro");
        // Searches the map tab's child fragments and returns null when no planning sheet has been
        // added.
        for (Fragment f : metro.getChildFragmentManager().getFragments()) {
            if (f instanceof RoutePlanningFragment) return (RoutePlanningFragment) f;
        }
        return null;
    }

    /** The rows of the planned route, once the planning answer has arrived. */
    public static List<RoutePlanningPath> plannedPaths(MainActivity main) throws InterruptedException {
        RoutePlanningFragment planning = planning(main);
        RoutePlanningLineAdapter adapter = (RoutePlanningLineAdapter) ((android.support.v7.widget.RecyclerView)
                planning.getView().findViewById(R.id.rv)).getAdapter();
        // The rows are waited for because the planning answer arrives after the tap that asks for
        // it.
        SampleCity.waitUntil(() -> !adapter.getData().isEmpty());
        return adapter.getData();
    }

    @Test
    public void tappedStationsBecomeStartAndEndAndTheRouteShowsItsTransfer() throws Exception {
        // The sample city's map has 13 station points before any tap.
        assertEquals(13, map.getPointHelper().getMData().size());

        tap(map, 90101);
        ViewGroup mapParent = (ViewGroup) map.getParent();
        assertEquals("西山公园", ((TextView) mapParent.findViewById(R.id.tvStationName)).getText().toString());
        // The popup's begin button makes the shown station the start, and the next tap then puts
        // 90204 in the popup.
        mapParent.findViewById(R.id.tvSettingBegin).performClick();
        tap(map, 90204);
        assertEquals("大学城", ((TextView) mapParent.findViewById(R.id.tvStationName)).getText().toString());
        mapParent.findViewById(R.id.tvSettingEnd).performClick();

        List<RoutePlanningPath> paths = plannedPaths(main);
        List<Integer> kinds = new ArrayList<>();
        for (RoutePlanningPath p : paths) kinds.add(p.getIswalk());
        // One iswalk code per row: 0 for the ride on 1号线, 1 for the transfer at 云州广场, 0 for the
        // ride on 2号线, and -3 on the last row.
        assertEquals("[0, 1, 0, -3]", kinds.toString());
        assertEquals("1号线", paths.get(0).getLine().getLinename());
        assertEquals("云州广场", paths.get(1).getDestname());
        assertEquals("2号线", paths.get(2).getLine().getLinename());
        assertEquals("大学城", paths.get(2).getStats().get(2).getStatname());
        String info = ((TextView) main.findViewById(R.id.tvRouteInfo)).getText().toString();
        // Only the first line of the route info is compared, up to the newline.
        assertEquals("乘4个站到 · 换乘1次 · 2元 · 17分钟", info.substring(0, info.indexOf('\n')));
    }

    @Test
    public void tapOnTheStationPopupOpensStationDetails() {
        tap(map, 90103);
        ViewGroup mapParent = (ViewGroup) map.getParent();
        View popup = mapParent.findViewById(R.id.tvSettingBegin);
        while (popup.getParent() != mapParent) popup = (View) popup.getParent();
        popup.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(StationActivity.class.getName(), started.getComponent().getClassName());
        // Only that the started intent carries extras is checked here.
        assertNotNull(started.getExtras());
    }

    private MapSearchStationFragment mapSearch() {
        Fragment metro = main.getSupportFragmentManager().findFragmentByTag("main_tab_metro");
        for (Fragment f : metro.getChildFragmentManager().getFragments()) {
            if (f instanceof MapSearchStationFragment) return (MapSearchStationFragment) f;
        }
        return null;
    }

    /** Types the text into the map's start field; the rows of the search list once they came. */
    private List<SearchStationBean> typeAsTheStart(MapSearchStationFragment search, String text) throws InterruptedException {
        EditText start = search.getView().findViewById(R.id.tvBeginStation);
        start.performClick(); // opens the line and station wheels
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        start.performClick(); // on to typing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        SearchStationAdapter adapter = (SearchStationAdapter) ((android.support.v7.widget.RecyclerView)
                search.getView().findViewById(R.id.rvSearchStation)).getAdapter();
        // The current list instance is kept so the wait below can tell when a new list replaces
        // it, not merely when the old one is non-empty.
        List<SearchStationBean> before = adapter.getData();
        start.setText(text);
        SampleCity.waitUntil(() -> adapter.getData() != before && !adapter.getData().isEmpty());
        return adapter.getData();
    }

    @Test
    public void textTypedAsTheStartFindsStationsAndChoosingOneSetsTheStart() throws Exception {
        MapSearchStationFragment search = mapSearch();
        List<SearchStationBean> found = typeAsTheStart(search, "qing");
        // The text qing gives a title row at index 0 and one station row after it.
        assertEquals(2, found.size());
        assertEquals(SearchStationBean.TYPE_STATION_TITLE, found.get(0).getType());
        assertEquals("青石街", found.get(1).getStation().getStatname());

        // true makes the choice the start, so the map presenter should then hold 90202 as its
        // begin station.
        search.getPresenter().clickSearchResult(found.get(1), true);
        assertEquals(90202, presenter().getBeginStation().getStatid());
    }

    @Test
    public void aTypedPlaceGivesItsTipAndThenItsNearestStation() throws Exception {
        MapSearchStationFragment search = mapSearch();
        List<SearchStationBean> found = typeAsTheStart(search, "面馆");
        assertEquals(2, found.size()); // no station: the places' title and the place
        assertEquals("通过搜索地点查找最近的站点", found.get(0).getText());
        assertEquals("云州老街面馆", found.get(1).getNearestAddress().getName());

        // Choosing the place replaces the list with stations near it, and the nearest is expected
        // at index 1.
        search.getPresenter().clickNearestAddressSearchResult(found.get(1).getNearestAddress(), true);
        List<SearchStationBean> nearest = ((SearchStationAdapter) ((android.support.v7.widget.RecyclerView)
                search.getView().findViewById(R.id.rvSearchStation)).getAdapter()).getData();
        assertEquals("云州广场", nearest.get(1).getStation().getStatname());
    }

    @Test
    public void theLocationButtonShowsTheNearestStationAndTheWalkToIt() {
        locateAt("29.6004,118.7903"); // beside 人民桥
        // The button asks for the position granted above; one idle is enough because io runs on
        // the calling thread.
        main.findViewById(R.id.ivLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("步行约53米", ((TextView) main.findViewById(R.id.tvDistance)).getText().toString());
    }

    @Test
    public void aRouteFromMyPositionStartsWithTheWalkToTheNearestStation() throws Exception {
        locateAt("29.6005,118.7602"); // beside 西山公园
        presenter().getCurrentLocation(); // as the map does once loaded
        shadowOf(Looper.getMainLooper()).idle();
        // With a position, the start reads 我的位置 and is backed by the nearest station, 90101.
        assertEquals("我的位置", presenter().getBeginStationText());
        assertEquals(90101, presenter().getBeginStation().getStatid());

        tap(map, 90303);
        ((ViewGroup) map.getParent()).findViewById(R.id.tvSettingEnd).performClick();
        List<RoutePlanningPath> paths = plannedPaths(main);
        assertEquals(-1, paths.get(0).getIswalk()); // walk from 我的位置 to the first station
        assertEquals("我的位置", paths.get(0).getNavigation().getAddress());
        assertEquals("西山公园", paths.get(0).getNavigation().getTargetStation().getStatname());
    }

    @Test
    public void aPositionInTheSampleCityWhileAnotherIsChosenOffersTheSwitch() throws Exception {
        // another city chosen: the current city's id and codes are another city's
        CityInfo chosen = CityManager.Companion.getCity();
        chosen.setCityid(902);
        chosen.setCitycode("0591");
        chosen.setAmapcode("0591");
        locateAt("29.6004,118.7903");
        // The offer arrives asynchronously, so the test waits for the dialog instead of checking
        // right away.
        presenter().judgeIsCurrentCity();
        SampleCity.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof SwitchCityTipsDialog);

        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("定位到您当前在云州，是否切换到云州？", ((TextView) tip.findViewById(R.id.tvContent)).getText().toString());
        // Confirming is expected to open the city picker rather than switch cities directly.
        tip.findViewById(R.id.btnConfirm).performClick();
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), select.getComponent().getClassName());
    }

    @Test
    public void tabTapsAreCounted() {
        // SENT is a static list that outlives each test, so it is emptied first.
        UmengEvents.SENT.clear();
        for (int tab : new int[] {R.id.tvTabAdventure, R.id.tvTabMe, R.id.tvTabMetro}) {
            main.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> tabEvents = new ArrayList<>(UmengEvents.SENT);
        // retainAll keeps only the three tab events, in the order they were sent, and drops any
        // other events sent on the way.
        tabEvents.retainAll(Arrays.asList("appadven_01", "appmenu_26", "appmetro_40"));
        assertEquals("[appadven_01, appmenu_26, appmetro_40]", tabEvents.toString());
    }

    /** The main screen's favourites popup, as a tap on its button shows it. */
    private PopupWindow favourites() {
        main.findViewById(R.id.ivMainFavorite).performClick();
        // The latest popup is the favourites one only because the click just above showed it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void anEmptyFavouriteSlotLeadsToTheSearchAndTheChosenStationShowsInThePopup() throws Exception {
        // ll_fav is the first slot, and a tap on it in this stored city starts the search for a
        // result.
        favourites().getContentView().findViewById(R.id.ll_fav).performClick();
        ShadowActivity.IntentForResult search = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SearchMainActivity.class.getName(), search.intent.getComponent().getClassName());

        // the search in select mode: the first station of 1号线 is chosen
        SearchMainActivity searchMain = Robolectric.buildActivity(SearchMainActivity.class, search.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LineStationFragment line1 = null;
        for (Fragment f : searchMain.getSupportFragmentManager().getFragments()) {
            // Fragments without arguments are skipped; the line comes from the parcelable stored
            // under LineStationFragment.LINE.
            MetroLine line = f.getArguments() == null ? null : f.getArguments().getParcelable(LineStationFragment.LINE);
            if (line != null && line.getLinename().equals("1号线")) line1 = (LineStationFragment) f;
        }
        MetroMapEntry.tapRow(line1.getView().findViewById(R.id.rv), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(searchMain).getResultCode());
        // The search's own result intent is handed back by hand, because Robolectric does not pass
        // results between activities.
        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(searchMain).getResultIntent());

        // Reopening the popup should show the chosen station in the first slot.
        TextView first = favourites().getContentView().findViewById(R.id.tv_fav);
        assertEquals("西山公园", first.getText().toString());
    }

    @Test
    public void nearestStationIsTakenFromTheStationsOnTheMap() {
        MetroPresenter presenter = presenter();
        assertEquals(90104, presenter.getNearStationPoint(29.6004, 118.7903).getStation().getStatid()); // beside 人民桥
        // Even a position far from every station still gets an answer here, unlike the line list's
        // distance cut.
        assertEquals(90301, presenter.getNearStationPoint(29.70, 118.90).getStation().getStatid());     // far north-east: 机场
    }

    @Test
    public void wifiButtonShowsForTheSampleCityAndOpensTheWifiScreen() throws Exception {
        View wifi = main.findViewById(R.id.flWifi);
        // The wifi button turns visible only after loading, so the test waits for it.
        SampleCity.waitUntil(() -> wifi.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, wifi.getVisibility());

        wifi.performClick();
        assertEquals(WifiStatusActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void zoomingInDrawsTheRegionOfTheMapPictureCroppedFromItsFile() throws Exception {
        CropBitmapHelper crop = cropHelper(map);
        // Zooms to twice the scale about the view's centre, which makes the map crop a region from
        // its picture file.
        map.postScaleLimit(2f, map.getWidth() / 2f, map.getHeight() / 2f);
        SampleCity.waitUntil(() -> crop.getBitmap() != null);

        // the region in the picture's own pixels (sample size 1 once zoomed in)
        RectF at = crop.getTempLastCropRect();
        // This scale turns the crop rectangle's units into the picture's pixels; for example, a
        // left edge of 100 at scale 2 starts at pixel 200.
        int scale = map.getOriginBitmapScale();
        Bitmap region = crop.getBitmap();
        assertNotNull("no region cropped", region);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // sameAs also compares the pixel format, so the full picture is decoded in RGB_565 to
        // match the crop.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap picture;
        // The map's tag holds its MetroInfo, whose metropic is opened here as a file path.
        try (FileInputStream file = new FileInputStream(((MetroInfo) map.getTag(R.id.tag_bean)).getMetropic())) {
            picture = BitmapFactory.decodeStream(file, null, options);
        }
        // Less than half the picture's width shows the region is a crop and not the whole picture.
        assertTrue(region.getWidth() < picture.getWidth() / 2);
        // Cuts the same rectangle out of the full picture and compares it with the crop pixel for
        // pixel.
        assertTrue(region.sameAs(Bitmap.createBitmap(picture, (int) (at.left * scale), (int) (at.top * scale),
                region.getWidth(), region.getHeight())));
    }

    @Test
    public void choosingTheCityAgainFromTheMapsCityLabelRedrawsTheMap() throws Exception {
        // Kept so the test can check afterwards that the redraw made a new crop helper.
        CropBitmapHelper before = cropHelper(map);
        main.findViewById(R.id.tvCityName).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class, pick.intent).setup().get();
        // Picks city 901 again, the city that is already stored.
        picker.getPresenter().switchCity(901, 1);
        SampleCity.waitUntil(picker::isFinishing);

        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Right after the result the points are cleared, and the next wait sees them return once
        // the city reloads.
        assertEquals(0, map.getPointHelper().getMData().size()); // cleared for the new city
        SampleCity.waitUntil(() -> map.getPointHelper().getMData().size() > 0);
        assertEquals(13, map.getPointHelper().getMData().size());
        assertNotNull(map.getDrawable());
        // A different helper instance shows the picture was loaded anew.
        assertNotSame(before, cropHelper(map));
    }

    @Test
    public void closingTheMainScreenOnceTheMapHasLoadedThrowsNothing() {
        // Closing right after setup: pause, stop and destroy must all run without an exception,
        // and the map must end up detached from the window.
        controller.pause().stop().destroy();
        assertFalse(map.isAttachedToWindow());
    }
}
