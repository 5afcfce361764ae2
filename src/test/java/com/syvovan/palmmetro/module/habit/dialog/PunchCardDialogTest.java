/*
 * Checks the two punch-card result dialogs on their own. Each is built over a blank activity from
 * a hand-filled PunchCardResult, with no server. The success dialog puts the counts into
 * sentences, hides the award and tip views when those fields are unset, and closes on its button.
 * The failure dialog shows the habit name and the tip, or a fixed message when no tip is set.
 */
package com.syvovan.palmmetro.module.habit.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.service.habit.response.PunchCardResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PunchCardDialogTest {

    /**
     * A plain host activity, rebuilt before each test, that gives the dialogs a window to show in.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // Habits are reached only with the app initialised (statistics are sent on show).
        App.Companion.getInstance().initOnCreate();
        // A bare Activity is enough, because the dialogs only need a context and a window token.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void successDialogShowsTheResult() {
        PunchCardResult result = new PunchCardResult();
        result.setMname("早起");
        // Each count lands in its own sentence: allnum 12 gives the total of 12 times, runnum 3
        // the run of 3 days, and jnum 5 the 5 left before the next challenge.
        result.setAllnum(12);
        result.setRunnum(3);
        result.setJnum(5);
        result.setTipword("坚持就是胜利");

        PunchCardSuccessDialog dialog = new PunchCardSuccessDialog(activity, result);
        dialog.show();

        assertEquals("早起", text(dialog, R.id.tvName));
        assertEquals("已累计打卡12次", text(dialog, R.id.tvPunchCardNum));
        assertEquals("已连续打卡3天", text(dialog, R.id.tvContinuousNum));
        assertEquals("距离下次挑战还有5次", text(dialog, R.id.tvAward));
        assertEquals("坚持就是胜利", text(dialog, R.id.tvTip));
        // The button must dismiss the dialog, so it is no longer showing afterwards.
        dialog.findViewById(R.id.btnKnow).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void successDialogHidesAwardAndTipItWasNotGiven() {
        PunchCardResult result = new PunchCardResult();
        // Only the name is set, so the award count and the tip keep their defaults, and both views
        // are expected to be GONE rather than showing empty text.
        result.setMname("早起");

        PunchCardSuccessDialog dialog = new PunchCardSuccessDialog(activity, result);
        dialog.show();

        assertEquals(View.GONE, dialog.findViewById(R.id.tvAward).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tvTip).getVisibility());
    }

    @Test
    public void failureDialogShowsTheReasonOrADefault() {
        PunchCardResult result = new PunchCardResult();
        result.setMname("跑步");
        result.setTipword("今天已打过卡");
        PunchCardFailureDialog dialog = new PunchCardFailureDialog(activity, result);
        dialog.show();
        // The check for isShowing confirms the dialog really showed before its views are read.
        assertTrue(dialog.isShowing());
        assertEquals("跑步", text(dialog, R.id.tvName));
        assertEquals("今天已打过卡", text(dialog, R.id.tvTip));

        // An empty PunchCardResult covers the missing tip and should fall back to the default
        // message.
        PunchCardFailureDialog noReason = new PunchCardFailureDialog(activity, new PunchCardResult());
        noReason.show();
        assertEquals("打卡失败，请稍后再试", text(noReason, R.id.tvTip));
    }
}
