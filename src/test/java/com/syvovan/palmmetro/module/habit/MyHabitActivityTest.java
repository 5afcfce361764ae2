/*
 * Drives the habit screens end to end under Robolectric. The test starts the stub API server, runs
 * io work on the calling thread, signs a fixture user in, and opens the own-habit list, which
 * starts empty. It follows the add button to the full habit list, subscribes the first of its five
 * habits, and hands the OK result back by hand, so the own list then holds that habit. Punching it
 * twice checks the success dialog's counts and then the failure dialog's tip. A long press finally
 * removes the habit through the bottom dialog's confirming row.
 */
package com.syvovan.palmmetro.module.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.seldarel.commonlib.dialog.bottom.BottomDialog;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.module.MetroMapEntry;
import com.syvovan.palmmetro.module.adventure.AdventureApp;
import com.syvovan.palmmetro.module.habit.dialog.PunchCardFailureDialog;
import com.syvovan.palmmetro.module.habit.dialog.PunchCardSuccessDialog;
import com.syvovan.palmmetro.module.habit.operation.HabitActivity;
import com.syvovan.palmmetro.module.person.PersonFixture;
import com.syvovan.palmmetro.service.habit.response.Habit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/** A habit added on the habit list is punched once a day (success, then the failure dialog) and cancelled by a long press. */
@RunWith(RobolectricTestRunner.class)
public class MyHabitActivityTest {

    @After
    public void tearDown() {
        // Removes the io scheduler override the test installs, so it does not reach later tests.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so work posted back to the main thread has
        // reached the views before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static List<Habit> habits(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Both habit screens use this cast to the raw adapter type to read its backing list, and
        // the unchecked cast is why the method suppresses the warning.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<Habit>) rv.getAdapter()).getData();
    }

    private static String text(Dialog dialog, int id) {
        // Fails with a ClassCastException or NullPointerException when the id is not a TextView
        // inside the dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void addedHabitIsPunchedOncePerDay() {
        ApiServer.start();
        // This must come before any activity is built: with io replaced by trampoline, requests
        // run on the calling thread, so a main-looper idle is enough to settle them.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        App.Companion.getInstance().initOnCreate();
        // The user is signed in before the list screen is built and loads its data.
        PersonFixture.login("13900000006");
        MyHabitActivity mine = Robolectric.buildActivity(MyHabitActivity.class).setup().get();
        idle();
        // The account is expected to start with no habits.
        assertEquals(0, habits(mine).size());

        mine.findViewById(R.id.tv_nav_right).performClick();
        // The add button starts the full list for a result. Its request intent is kept to build
        // that activity and later to return its result.
        Intent add = shadowOf(mine).getNextStartedActivityForResult().intent;
        assertEquals(HabitActivity.class.getName(), add.getComponent().getClassName());
        HabitActivity all = Robolectric.buildActivity(HabitActivity.class, add).setup().get();
        idle();
        assertEquals(5, habits(all).size());
        // The subscription goes through the presenter rather than a row tap. The screen is then
        // expected to set RESULT_OK.
        all.getPresenter().changeSubscribe(habits(all).get(0));
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
        // Robolectric does not pass results between activities on its own, so the OK result is
        // delivered by hand with the original request intent.
        shadowOf(mine).receiveResult(add, Activity.RESULT_OK, null);
        idle();

        Habit early = habits(mine).get(0);
        assertEquals("早起", early.getMname());
        // The first punch should show the success dialog with totals of 1 time and 1 day, and
        // should mark the habit done for today.
        mine.getPresenter().punchCard(early);
        idle();
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue(success instanceof PunchCardSuccessDialog);
        assertEquals("已累计打卡1次", text(success, R.id.tvPunchCardNum));
        assertEquals("已连续打卡1天", text(success, R.id.tvContinuousNum));
        assertTrue(habits(mine).get(0).judgeIsFinishPunchCard());

        // A second punch on the same day is expected to be refused with the failure dialog.
        mine.getPresenter().punchCard(habits(mine).get(0));
        idle();
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure instanceof PunchCardFailureDialog);
        assertEquals("今天已经打过卡了，明天再来吧", text(failure, R.id.tvTip));

        // a long press on the habit asks in a bottom dialog (title, "是", cancel) whether to cancel it
        RecyclerView list = mine.findViewById(R.id.rv);
        // Layout has to come first, so the list has a child at index 0 to press.
        MetroMapEntry.layOut(list);
        // Holding the press 100 ms past the system long-press timeout makes it count as a long
        // press, not a tap.
        AdventureApp.press(list, list.getChildAt(0), ViewConfiguration.getLongPressTimeout() + 100);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof BottomDialog);
        // Index 1 is the confirming row; choosing it is expected to leave the own list empty.
        MetroMapEntry.tapRow(ask.findViewById(R.id.rv), 1, 0);
        assertEquals(0, habits(mine).size());
    }
}
