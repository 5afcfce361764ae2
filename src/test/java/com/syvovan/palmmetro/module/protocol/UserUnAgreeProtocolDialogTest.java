/*
 * Robolectric tests of the account-deletion dialog that follows refusing the user protocol. Each
 * test starts ApiServer, runs the io scheduler inline, starts the app and logs in a fixture user,
 * then opens OldUserProtocolWebActivity and taps its refuse button. The dialog's delete button
 * starts disabled and must be enabled after 5 s of looper time. Tapping it must delete the user on
 * the server, and this must still work after the activity is recreated during the countdown.
 */
package com.syvovan.palmmetro.module.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.Button;

import com.syvovan.palmmetro.R;
import com.syvovan.commonmodel.model.User;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.manager.user.UserManagerStatus;
import com.syvovan.palmmetro.module.person.PersonFixture;
import com.syvovan.palmmetro.module.old.OldUserProtocolWebActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserUnAgreeProtocolDialogTest {

    @After
    public void tearDown() {
        // Undoes the io scheduler override so later tests get the real io scheduler back.
        RxJavaPlugins.reset();
    }

    @Test
    public void refusingProtocolAsksToDeleteAccountAfterCountdown() {
        ApiServer.start();
        // Io work runs on the calling thread, so server calls made through RxJava finish within
        // the looper idles below.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        App.Companion.getInstance().initOnCreate();
        User user = PersonFixture.login("13900000009");
        OldUserProtocolWebActivity activity = Robolectric.buildActivity(OldUserProtocolWebActivity.class).setup().get();

        activity.findViewById(R.id.btnUnAgree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("UserUnAgreeProtocolDialog");
        // The dialog reuses the id btnUnAgree for its delete button, so the button is looked up in
        // the dialog's view and not in the activity's.
        Button delete = dialog.getView().findViewById(R.id.btnUnAgree);
        // Stays disabled while the countdown runs.
        assertFalse(delete.isEnabled());

        // Five seconds of looper time run the countdown's delayed steps without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(delete.isEnabled());
        assertEquals("确认删除", delete.getText().toString());

        // Cleared so the latest toast is the one that deleting shows.
        ShadowToast.reset();
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the account is deleted on the server and the app is left logged out
        assertFalse(dialog.isAdded());
        assertEquals("注销成功，感谢您的陪伴。", ShadowToast.getTextOfLatestToast());
        // Once deleted, the server's user record for this id is stored as JSON null.
        assertTrue(ApiServer.stored("uinfo:" + user.getUserid()).isJsonNull());
        assertFalse(UserManagerStatus.Companion.getInstance().isLogin());
    }

    @Test
    public void recreatingTheScreenDuringTheCountdownKeepsTheDialogCountingAndDeleting() {
        ApiServer.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        App.Companion.getInstance().initOnCreate();
        User user = PersonFixture.login("13900000010");
        ActivityController<OldUserProtocolWebActivity> controller =
                Robolectric.buildActivity(OldUserProtocolWebActivity.class).setup();

        controller.get().findViewById(R.id.btnUnAgree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the device is rotated while the delete button still counts down
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // controller.get() returns the new activity after recreate, and the restored dialog is
        // found under the same tag.
        DialogFragment dialog = (DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("UserUnAgreeProtocolDialog");
        Button delete = dialog.getView().findViewById(R.id.btnUnAgree);
        // Enabled after the 5 s, which shows the countdown carried on across recreate.
        assertTrue(delete.isEnabled());
        assertEquals("确认删除", delete.getText().toString());

        // the recreated dialog still deletes the account
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same server check as in the first test; the toast and the login state are not
        // checked here.
        assertTrue(ApiServer.stored("uinfo:" + user.getUserid()).isJsonNull());
    }
}
