/*
 * Follows `SplashActivity`'s first-start consent flow under Robolectric. The presenter's
 * `getCitySetting` brings up the protocol dialog, and `click` presses one of its buttons once
 * pending transactions have run. Agreeing writes a preference flag and leads to the permission
 * dialog. Agreeing there too makes the app report `getInitOnCreateMethod` as true. Refusing
 * finishes the splash screen and leaves both the flag and initialisation unset.
 */
package com.syvovan.palmmetro.module.protocol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.module.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserProtocolDialogTest {

    private static void click(FragmentActivity activity, String tag, int buttonId) {
        // Idling first runs pending fragment transactions, so a dialog shown just before can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(buttonId).performClick();
        // Idling after the click lets whatever the button started run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean protocolFlag() {
        // Reads the agreement flag from the `default` preferences; an unset flag reads as false.
        return RuntimeEnvironment.getApplication().getSharedPreferences("default", Context.MODE_PRIVATE)
                .getBoolean("user_Protocol_Show", false);
    }

    @Test
    public void agreeStoresFlagAndStartsApp() {
        Application app = RuntimeEnvironment.getApplication();
        // These permissions are granted up front, which this test needs and the refusal test does
        // not.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The app must not be initialised before the user has agreed.
        assertFalse(App.Companion.getInstance().getInitOnCreateMethod());

        activity.getPresenter().getCitySetting();
        click(activity, "UserProtocolDialog", R.id.btnAgree);
        assertTrue(protocolFlag());
        // The permission dialog comes only after the protocol is agreed, and agreeing to it must
        // lead to the app being initialised.
        click(activity, "UserPermissionDialog", R.id.btnAgree);

        assertTrue(App.Companion.getInstance().getInitOnCreateMethod());
    }

    @Test
    public void refuseClosesSplashWithoutStartingApp() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        activity.getPresenter().getCitySetting();
        // Refusing the protocol must finish the splash screen, leave the flag unset and leave the
        // app uninitialised.
        click(activity, "UserProtocolDialog", R.id.btnUnAgree);

        assertTrue(activity.isFinishing());
        assertFalse(protocolFlag());
        assertFalse(App.Companion.getInstance().getInitOnCreateMethod());
    }
}
