package com.syvovan.palmmetro.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.main.MainActivity;
import com.syvovan.palmmetro.widget.metro.MetroView;
import com.syvovan.palmmetro.widget.metro.Point;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The metro map tab as the user reaches it after the start (sample city stored, see SampleCity):
 * taps a station on the map, taps rows of lists and follows the screens they open.
 */
public final class MetroMapEntry {

    private MetroMapEntry() {
    }

    /** The main screen with the metro map of the stored sample city drawn. */
    public static MainActivity openMain() throws InterruptedException {
        return mainScreen().get();
    }

    /** The same, through its controller (to close it later). */
    public static ActivityController<MainActivity> mainScreen() throws InterruptedException {
        // setup() runs create, start and resume; visible() attaches the window, so views are laid
        // out and can be found.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MetroView map = main.get().findViewById(R.id.metroView);
        // The stations reach the map asynchronously. This waits until at least one is drawn, for
        // at most 5 s, and returns without failing when time runs out.
        SampleCity.waitUntil(() -> map.getPointHelper().getMData().size() > 0);
        return main;
    }

    /** Taps the station on the map: its popup (name, set start/end, surroundings) shows. */
    public static View tapStation(MainActivity main, int statid) throws InterruptedException {
        MetroView map = main.findViewById(R.id.metroView);
        for (Point point : map.getPointHelper().getMData()) {
            if (point.getStation().getStatid() == statid) {
                // The map's click listener is called directly, so no screen coordinates of the
                // station are needed.
                map.getMOnOperationListener().onClickPoint(point);
                shadowOf(Looper.getMainLooper()).idle();
                View name = main.findViewById(R.id.tvStationName);
                View popup = name;
                // Climbs from the name view to the ancestor that sits directly under the map's
                // parent, which is the popup's root. The name view must lie inside that parent, or
                // the climb reaches null.
                for (ViewParent p = name.getParent(); p != map.getParent(); p = p.getParent()) {
                    popup = (View) p;
                }
                return popup;
            }
        }
        throw new AssertionError("no station " + statid + " on the map");
    }

    /**
     * A finger tap on a row of the list (on its child view childId, or on the row itself when
     * childId is 0), laying the list out first if it has not been.
     */
    public static void tapRow(RecyclerView rv, int position, int childId) {
        layOut(rv);
        // The row must already be laid out within the 1080×1920 area. For a row off screen the
        // holder is null and this throws.
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        View target = childId == 0 ? row : row.findViewById(childId);
        Rect rect = new Rect(0, 0, target.getWidth(), target.getHeight());
        // The child's bounds become list coordinates. For example, a 200×100 child at (40, 300) in
        // the list is tapped at (140, 350).
        rv.offsetDescendantRectToMyCoords(target, rect);
        long now = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        // The up event comes 50 ms after the down, well under the long-press timeout, so it counts
        // as a click.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out on a phone-sized area if it has no rows on screen yet. */
    public static void layOut(RecyclerView rv) {
        // A list already laid out is left alone and keeps its scroll position.
        if (rv.getChildCount() == 0 || rv.getWidth() == 0) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
        }
    }

    /** The intent of the screen the activity started last (consumed). */
    public static Intent next(Activity from) {
        // Calling this again returns the activity started before that one, or null once none
        // remain.
        return shadowOf(from).getNextStartedActivity();
    }
}
