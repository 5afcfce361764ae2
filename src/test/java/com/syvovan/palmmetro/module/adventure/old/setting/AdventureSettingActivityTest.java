/*
 * Checks AdventureSettingActivity, where a user picks a sex and agrees to a protocol before using
 * the adventure tab's filter. setUp logs in, opens MainActivity and switches to the adventure tab.
 * openFromFilter then asserts that tapping the filter starts the setting screen and builds that
 * screen from the intent. Saving is checked through UserManager's judgeHasSettingAdventure. A
 * third test opens the screen directly for a user with a fixed birthday and drives the birthday
 * picker's month wheel with touch events.
 */
package com.syvovan.palmmetro.module.adventure.old.setting;

import static com.syvovan.palmmetro.module.adventure.AdventureApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.widget.TextView;

import com.seldarel.commonlib.widget.wheel.WheelPicker;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.adventure.AdventureApp;
import com.syvovan.palmmetro.module.adventure.newest.filter.AdventureFilterDialog;
import com.syvovan.palmmetro.module.main.MainActivity;
import com.syvovan.palmmetro.module.person.PersonFixture;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Setting up the adventure (choosing a sex), which the adventure tab asks for before its filter. */
@RunWith(RobolectricTestRunner.class)
public class AdventureSettingActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        AdventureApp.start();
        AdventureApp.login(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The adventure tab must be showing before any test taps ivFilter, which belongs to that
        // tab.
        main.findViewById(R.id.tvTabAdventure).performClick();
        idle();
    }

    @After
    public void tearDown() {
        AdventureApp.finish();
    }

    private AdventureSettingActivity openFromFilter() {
        // With no adventure setting saved, the filter tap starts the setting screen; the assertion
        // below depends on that.
        main.findViewById(R.id.ivFilter).performClick();
        idle();
        Intent setting = AdventureApp.started(AdventureSettingActivity.class);
        assertNotNull(setting);
        AdventureSettingActivity activity = Robolectric.buildActivity(AdventureSettingActivity.class, setting).setup().visible().get();
        idle();
        return activity;
    }

    @Test
    public void chosenSexIsSavedAndTheFilterOpensAfterwards() {
        AdventureSettingActivity activity = openFromFilter();
        activity.findViewById(R.id.btnNext).performClick();
        idle();
        // Pressing next before a sex is chosen is refused with a toast.
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.flSexGirl).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // A finished screen plus a true judgeHasSettingAdventure show the chosen sex was saved;
        // the filter below depends on that flag.
        assertTrue(UserManager.Companion.getInstance().judgeHasSettingAdventure());

        main.findViewById(R.id.ivFilter).performClick();
        idle();
        // After saving, the same filter tap shows AdventureFilterDialog instead of starting the
        // setting screen again.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AdventureFilterDialog);
    }

    @Test
    public void nothingIsSavedWithoutAgreeingToTheProtocol() {
        AdventureSettingActivity activity = openFromFilter();
        activity.findViewById(R.id.tvAgreeProtocolTip).performClick();
        idle();
        Dialog protocol = ShadowDialog.getLatestDialog();
        protocol.findViewById(R.id.ivChoose).performClick(); // unticks the agreement
        protocol.findViewById(R.id.tvConfirm).performClick();
        activity.findViewById(R.id.flSexBoy).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        idle();
        assertEquals("请先同意《用户使用协议》", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // With the agreement unticked, the screen stays open and no setting is stored, even though
        // a sex was chosen.
        assertFalse(UserManager.Companion.getInstance().judgeHasSettingAdventure());
    }

    @Test
    public void birthdayMovedToAShorterMonthStaysInThatMonth() {
        // PersonFixture.login is called with this number; the birthday is then set and saved
        // through updateUser before the screen reads it.
        User user = PersonFixture.login("13977770001");
        user.setBirthday("1990-01-31");
        UserManager.Companion.getInstance().updateUser(user);
        // Built without an intent, because this test reaches the birthday picker only and does not
        // need the filter path.
        AdventureSettingActivity activity = Robolectric.buildActivity(AdventureSettingActivity.class).setup().visible().get();
        activity.findViewById(R.id.tvBirthday).performClick();
        idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("data_picker_dialog");

        // the user taps the row below January on the month wheel: February
        WheelPicker month = picker.getDialog().findViewById(R.id.wheelMonth);
        // The touch point lies a fifth of the wheel's height below its centre: for a 500 px wheel,
        // 250 + 100 = 350 px, the row under January.
        float february = month.getHeight() / 2f + month.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, february, 0));
        // The down and up events are 50 ms apart at the same point, so the wheel receives a tap
        // rather than a drag or fling.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, february, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of looper time, computeScroll is called once more so the wheel settles on
        // February before confirm is pressed.
        month.computeScroll();
        picker.getDialog().findViewById(R.id.tvConfirm).performClick();
        idle();

        // January 31 has no counterpart in February 1990, which has 28 days; the expected text
        // keeps the month at 02 with day 01 rather than rolling into March.
        assertEquals("1990-02-01", ((TextView) activity.findViewById(R.id.tvBirthday)).getText().toString());
    }
}
