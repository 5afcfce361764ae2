/*
 * Opens `UserHomePageActivity` for another user the way the app does, through
 * `Companion.startActivity`, then builds the activity from the recorded intent. The praise test
 * creates two users through the fixture, switches between them by exiting and logging in again,
 * and checks the mutual-praise dialog after each side has praised the other. The sex test instead
 * sets users up through `AdventureApp`. `tearDown` restores RxJava's scheduler handlers.
 */
package com.syvovan.palmmetro.module.person.user.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.module.adventure.AdventureApp;
import com.syvovan.palmmetro.module.person.PersonFixture;
import com.syvovan.palmmetro.module.person.user.home.dialog.PraiseEachOtherTipDialog;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserHomePageActivityTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static UserHomePageActivity open(int userId) {
        // Starting through the companion method puts the user id into the intent the same way the
        // app does.
        UserHomePageActivity.Companion.startActivity(RuntimeEnvironment.getApplication(), userId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds the page from that exact intent, then idles so its loading requests finish.
        UserHomePageActivity activity = Robolectric.buildActivity(UserHomePageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void anotherUsersPageShowsThemTheirDynamicsAndMutualPraise() {
        ApiServer.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        App.Companion.getInstance().initOnCreate();
        User first = PersonFixture.login("13900000007");
        // Logs the first user out locally, so the second fixture login becomes the current user.
        UserManager.Companion.getInstance().exit();
        User second = PersonFixture.login("13900000008");

        UserHomePageActivity page = open(first.getUserid());
        assertEquals("用户0007", ((TextView) page.findViewById(R.id.tvName)).getText().toString());
        // the dynamics tab: nothing published yet
        assertEquals("TA暂时还没有发布任何动态哦~", ((TextView) page.findViewById(R.id.tvEmpty)).getText().toString());
        // The second user praises the first.
        page.getPresenter().changePraiseStatus();
        shadowOf(Looper.getMainLooper()).idle();

        UserManager.Companion.getInstance().exit();
        // Switches back to the first user, who then praises the second, which completes the mutual
        // praise.
        PersonFixture.login("13900000007");
        UserHomePageActivity back = open(second.getUserid());
        back.getPresenter().changePraiseStatus();
        shadowOf(Looper.getMainLooper()).idle();

        // The mutual-praise tip must be shown as a fragment with this tag.
        assertNotNull(back.getSupportFragmentManager().findFragmentByTag("praise_each_other_tip"));
    }

    @Test
    public void aUsersPageShowsTheirSex() {
        AdventureApp.start();
        // The id returned by the first adventure login is the user whose page is opened; a
        // different user is logged in to view it.
        int girl = AdventureApp.login(); // chose 女 on the adventure setting
        UserManager.Companion.getInstance().exit();
        AdventureApp.login();

        assertEquals("女", ((TextView) open(girl).findViewById(R.id.tvInfo)).getText().toString());
    }
}
