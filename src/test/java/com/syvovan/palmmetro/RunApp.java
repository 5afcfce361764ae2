package com.syvovan.palmmetro;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.syvovan.palmmetro.module.MetroMapEntry;
import com.syvovan.palmmetro.module.main.MainActivity;
import com.syvovan.palmmetro.module.splash.SplashActivity;

/**
 * "Starts the program": starts the backend replacement (stubserver.ApiServer on 127.0.0.1),
 * launches the manifest's LAUNCHER activity under Robolectric, prints which activity is showing
 * and writes a PNG of its window (with a showing dialog drawn on top). With -Dagree=true it goes
 * on as a first-run user: enters from the guide (PNG of the protocol dialog, "-protocol" added to
 * the name), agrees, chooses the sample city and writes a PNG of the main screen ("-main").
 * With -Dtap=a,b,... it then taps, one after the other on the main screen, the views of those ids
 * (e.g. ivLine, ivCollection, ivSearch; a view of a showing popup window too) or, for
 * "station:<statid>[:<id>]", that station on the map and its popup (or that view of the popup),
 * and writes a PNG of the screen each tap opens ("-<id>"; the main screen, with a popup window it
 * shows, if it opens none); "launch" starts the program again as the returning user (the splash).
 * With -Dlocation=lat,lng the location stand-in reports that position, and the user allows location
 * when the app asks.
 * Not picked up by a plain `mvn test` (name has no Test suffix):
 *   mvn -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false -Dscreenshot=/abs/out.png [-Dagree=true [-Dtap=ivLine,station:90103] [-Dlocation=29.6004,118.7903]]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class RunApp {

    @Test
    public void launch() throws Exception {
        // Started first, so the requests made while the activity is set up reach it.
        stubserver.ApiServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no LAUNCHER activity in the manifest", launch);
        // The activity class comes from the manifest's launcher intent, not from a fixed class.
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().visible().get();
        StartTest.idle();
        // Made absolute so getParentFile is never null, both for sibling names and for mkdirs in
        // save.
        File out = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
        save(activity, out);
        // Boolean.getBoolean is true only for a property equal to "true", ignoring case. The run
        // goes on only if the launcher opened the splash.
        if (Boolean.getBoolean("agree") && activity instanceof SplashActivity) {
            SplashActivity splash = (SplashActivity) activity;
            assertNotNull("no user protocol on the first run", StartTest.enterFromGuide(splash));
            save(splash, sibling(out, "-protocol"));
            // Location is granted before agreeing, so the app finds it allowed when it asks.
            if (System.getProperty("location") != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            MainActivity main = StartTest.agreeChooseCityOpenMain(splash);
            save(main, sibling(out, "-main"));
            // The empty default splits to one empty string, which the trim check skips.
            // "station:90103" becomes the file suffix "-station-90103".
            for (String tap : System.getProperty("tap", "").split(",")) {
                if (!tap.trim().isEmpty()) {
                    save(open(main, tap.trim()), sibling(out, "-" + tap.trim().replace(':', '-')));
                }
            }
        }
    }

    /**
     * Taps the view, or for "station:<statid>[:<id>]" the station on the map and then its popup (or
     * that view of it, e.g. tvSettingBegin); the screen that opens, or main once its data arrived.
     */
    private static Activity open(MainActivity main, String tap) throws Exception {
        String[] parts = tap.split(":");
        View target;
        // Read before the tap, so a popup opened by the previous tap can hold this tap's target.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (tap.equals("launch")) {
            Intent launch = main.getPackageManager().getLaunchIntentForPackage(main.getPackageName());
            Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().visible().get();
            // 150 rounds of 20 ms (about 3 s) for the splash ad to arrive.
            for (int i = 0; i < 150; i++) { // its ad, from the ad server replacement
                StartTest.idle();
                Thread.sleep(20);
            }
            return splash;
        } else if (parts[0].equals("station")) {
            target = MetroMapEntry.tapStation(main, Integer.parseInt(parts[1]));
            if (parts.length > 2) {
                // With a third part, that named view replaces the station as the target.
                target = main.findViewById(main.getResources().getIdentifier(parts[2], "id", main.getPackageName()));
            }
        } else {
            int id = main.getResources().getIdentifier(tap, "id", main.getPackageName());
            // A showing popup is searched first, then the main screen.
            target = popup != null && popup.isShowing() ? popup.getContentView().findViewById(id) : null;
            target = target != null ? target : main.findViewById(id);
        }
        assertNotNull("no view " + tap + " on the main screen", target);
        // The empty loop drains screens started earlier, so the next started activity is the one
        // this tap opened.
        while (shadowOf(main).getNextStartedActivity() != null) { // screens started before the tap
        }
        target.performClick();
        StartTest.idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity shown = main;
        // An intent without a component leaves main as the screen shown.
        if (next != null && next.getComponent() != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().visible().get();
        }
        // 100 rounds of 20 ms (about 2 s).
        for (int i = 0; i < 100; i++) { // let its data arrive from the backend replacement
            StartTest.idle();
            Thread.sleep(20);
        }
        return shown;
    }

    /**
     * "shot.png" with "-main" becomes "shot-main.png". A name without a dot gets the suffix
     * appended: "shot-main".
     */
    private static File sibling(File file, String suffix) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return new File(file.getParentFile(), dot < 0 ? name + suffix : name.substring(0, dot) + suffix + name.substring(dot));
    }

    private static void save(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The fallback 360x640 is the configured w360dp-h640dp at mdpi, one pixel per dp, for a
        // window not laid out yet.
        int w = root.getWidth() > 0 ? root.getWidth() : 360;
        int h = root.getHeight() > 0 ? root.getHeight() : 640;
        // lay out what changed since the last frame (data that arrived after the screen was set up)
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String showing = activity.getClass().getName();
        // Only the latest dialog, and only one owned by this activity, so a dialog of an earlier
        // screen is not drawn over this one.
        if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
            View top = dialog.getWindow().getDecorView();
            // AT_MOST keeps the dialog's own size, then it is centred. A 300x200 dialog on 360x640
            // is drawn at (30, 220).
            top.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
            // Alpha 0x80 is about half-opaque black, dimming the screen behind the dialog.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            canvas.translate((w - top.getMeasuredWidth()) / 2f, (h - top.getMeasuredHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
            showing += " with a dialog";
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Drawn only when the popup's content belongs to this activity.
        if (popup != null && popup.isShowing() && popup.getContentView().getContext() == activity) {
            View top = popup.getContentView().getRootView();
            // At y 600, a popup 200 high on a 640-high screen is drawn at 440.
            WindowManager.LayoutParams at = (WindowManager.LayoutParams) top.getLayoutParams();
            canvas.save();
            // kept on the screen (a drop-down from the bottom bar would leave it)
            canvas.translate(Math.min(at.x, w - top.getWidth()), Math.min(at.y, h - top.getHeight()));
            top.draw(canvas);
            canvas.restore();
            showing += " with a popup window";
        }
        // The parent is never null here, because the path was made absolute.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Showing " + showing + ", screenshot " + w + "x" + h + " -> " + out);
    }
}
