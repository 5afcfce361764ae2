/*
 * Drives the program's first start under Robolectric. It builds the splash, pages its guide to the
 * last page, taps the button there, and agrees to the protocol and permission dialogs. It then
 * runs the city picker it starts with city 901, feeds the result back, and builds the MainActivity
 * the splash starts. The static helpers enterFromGuide and agreeChooseCityOpenMain are meant to be
 * called in that order on the same splash. The second one looks up the protocol dialog that the
 * first caused to show. Each UI step is followed by idle so work the click posted to the main
 * looper runs before the next lookup.
 */
package com.syvovan.palmmetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.seldarel.componentservice.route.Router;
import com.seldarel.componentservice.service.AppComponentService;
import com.seldarel.componentservice.service.WebComponentService;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.module.main.MainActivity;
import com.syvovan.palmmetro.module.person.permission.UserPermissionDialog;
import com.syvovan.palmmetro.module.protocol.UserProtocolDialog;
import com.syvovan.palmmetro.module.selectcity.SelectCityActivity;
import com.syvovan.palmmetro.module.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServer;

/** The program's start: protocol on first run, then the city and the main screen with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunAgreesProtocolChoosesCityAndOpensMain() throws Exception {
        ApiServer.start();
        // Before agreeing, initOnCreate has not run; the assertTrue after agreeing shows the
        // agreement is what runs it.
        assertFalse(App.Companion.getInstance().getInitOnCreateMethod());
        // setup() without visible(): creating and resuming the splash is enough for the guide to
        // exist.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();

        assertNotNull("first run shows the user protocol", enterFromGuide(splash));
        MainActivity main = agreeChooseCityOpenMain(splash);

        // agreeing started the rest of the program: the components are registered through Router
        assertTrue(App.Companion.getInstance().getInitOnCreateMethod());
        assertNotNull(Router.Companion.getInstance().getService(WebComponentService.class.getName()));
        assertNotNull(Router.Companion.getInstance().getService(AppComponentService.class.getName()));
        assertTrue(SelectCityActivity.Companion.hasSelectCity(splash));
        assertNotNull(main.findViewById(R.id.tvTabMetro));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("main_tab_metro"));
    }

    /** A first-run user on the guide's last page taps its button: the user protocol dialog shows. */
    static UserProtocolDialog enterFromGuide(SplashActivity splash) {
        ViewPager guide = splash.findViewById(R.id.vpGuide);
        // Index of the last page: with a three-page adapter, getCount() - 1 selects page 2.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        idle();
        // Takes the fragment at that same index in the fragment manager's list.
        Fragment last = splash.getSupportFragmentManager().getFragments().get(guide.getAdapter().getCount() - 1);
        last.getView().findViewById(R.id.btnGoApp).performClick();
        idle();
        // Returns null when no protocol dialog was added; the callers assert on it.
        return find(splash, UserProtocolDialog.class);
    }

    /** Agrees to the protocol and the permissions, chooses the sample city and opens the main screen. */
    static MainActivity agreeChooseCityOpenMain(SplashActivity splash) throws InterruptedException {
        // the permissions the splash asks for, granted as a user would
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Order matters: the permission dialog is looked up only after agreeing to the protocol.
        find(splash, UserProtocolDialog.class).getView().findViewById(R.id.btnAgree).performClick();
        idle();
        find(splash, UserPermissionDialog.class).getView().findViewById(R.id.btnAgree).performClick();
        idle();

        // no city yet: the city is chosen first (the sample city of the backend replacement)
        Intent next = shadowOf(splash).getNextStartedActivityForResult().intent;
        // With no city stored yet, the splash is expected to start the city picker for a result.
        assertEquals(SelectCityActivity.class.getName(), next.getComponent().getClassName());
        // The city id is put into the intent instead of being tapped in the list.
        next.putExtra("PARAM_CITY_ID", 901);
        ActivityController<SelectCityActivity> select = Robolectric.buildActivity(SelectCityActivity.class, next).setup();
        // At most 200 rounds of 50 ms, about 10 s, for the picker to store the city and finish;
        // ends early once it is finishing.
        for (int i = 0; i < 200 && !select.get().isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Only a stored city gives RESULT_OK, so this fails fast before going back to the splash.
        assertEquals(Activity.RESULT_OK, shadowOf(select.get()).getResultCode());

        // Robolectric does not return the picker's result to the splash by itself; receiveResult
        // delivers it, which makes the splash start MainActivity.
        shadowOf(splash).receiveResult(next, Activity.RESULT_OK, null);
        idle();
        // getNextStartedActivity consumes the intent, so it is read once here.
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
        idle();
        return mainActivity;
    }

    static void idle() {
        // Runs only what is already queued on the main looper; it does not wait for background
        // threads, so callers poll with sleeps where data comes from elsewhere.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first fragment of the type among the activity's fragments, or null when there is
     * none.
     */
    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }
}
