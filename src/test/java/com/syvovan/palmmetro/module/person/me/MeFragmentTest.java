/*
 * Checks the "me" tab of `MainActivity` under Robolectric for four cases: a logged-out user, a
 * user logged in through the fixture, a token the server does not know, and a user's own dynamics.
 * Each test starts `ApiServer`, replaces RxJava's io scheduler with a trampoline and initialises
 * the app itself, because the class has no `@Before`. `openMeTab` builds a fresh `MainActivity`
 * and switches to the tab, so calling it twice stands for a new start of the app. State reaches
 * the screens through `UserManager`, `UserManagerStatus` and the server's data. `tearDown` only
 * restores RxJava's scheduler handlers.
 */
package com.syvovan.palmmetro.module.person.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.manager.user.UserManagerStatus;
import com.syvovan.palmmetro.module.main.MainActivity;
import com.syvovan.palmmetro.module.person.PersonFixture;
import com.syvovan.palmmetro.module.person.dynamic.DynamicFragment;
import com.syvovan.palmmetro.module.person.login.LoginActivity;
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl;
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureRequest;

import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @After
    public void tearDown() {
        // Restores RxJava's default scheduler handlers after every test, because each test
        // installs the trampoline hook itself.
        RxJavaPlugins.reset();
    }

    @Test
    public void showsLoggedOutStateWithoutStoredUser() {
        ApiServer.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        App.Companion.getInstance().initOnCreate();
        // Clears any user kept from an earlier test, so the tab starts from the logged-out state.
        UserManager.Companion.getInstance().exit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.tvTabMe).performClick();
        // Lets the tab switch and any requests it started finish before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNotLogin).getVisibility());
        assertEquals("登录", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivSend).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvSignIn).getVisibility());

        // No idle is needed here, because the started activity is recorded as soon as
        // `startActivity` is called.
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static MainActivity openMeTab() {
        // Each call builds a new activity, so the second call in the sign-in test sees what a
        // restart shows rather than the old screen's state.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tvTabMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loggedInShowsTheServersUserAndSignsInOncePerDay() {
        ApiServer.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        App.Companion.getInstance().initOnCreate();
        // Logs in through the fixture, so the server holds this user and the client holds a token
        // the server accepts.
        PersonFixture.login("13900000001");
        MainActivity activity = openMeTab();

        // The expected name ends in the same four digits as the phone, 0001.
        assertEquals("用户0001", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvSignIn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewSignIn).getVisibility());

        activity.findViewById(R.id.tvSignIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The sign-in dialog is found by its fragment tag and its views are read from that
        // fragment.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SignInDialog");
        assertEquals("你已经连续签到第1天了", ((TextView) dialog.getView().findViewById(R.id.tvSignInDay)).getText().toString());
        assertEquals("+ 5 积分", ((TextView) dialog.getView().findViewById(R.id.tvTodaySignAward)).getText().toString());
        // The mark on the tab disappears as soon as today's sign-in succeeds.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.viewSignIn).getVisibility());

        // signed in today: a new start of the tab shows no sign-in mark
        assertEquals(View.INVISIBLE, openMeTab().findViewById(R.id.viewSignIn).getVisibility());
    }

    @Test
    public void aTokenTheServerDoesNotKnowEndsTheLogin() {
        ApiServer.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        App.Companion.getInstance().initOnCreate();
        // This user holds a token the server never issued, and it is logged in locally only, so
        // the first request from the tab is refused.
        User stale = new User();
        stale.setUtoken("ended-token");
        stale.setNickname("Metro");
        UserManagerStatus.Companion.getInstance().login(stale);

        openMeTab();

        assertEquals("登录信息已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManagerStatus.Companion.getInstance().isLogin());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The restart intent of `MainActivity` must carry -100 under `PARAM_OPER`.
        assertEquals(-100, next.getExtras().getInt("PARAM_OPER"));
    }

    @Test
    public void ownDynamicsListTheUsersMessages() {
        ApiServer.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        App.Companion.getInstance().initOnCreate();
        PersonFixture.login("13900000011");
        // a message sent as the send screen sends it
        new AdventureServiceImpl().sendMessage(new CompositeDisposable(), new SendMessageToAdventureRequest(0,
                Collections.emptyList(), null, 0, 0, Collections.singletonMap("content", "站台上的橘猫又来了")),
                new MovieBeanObserver<>());
        // The send goes through the trampoline, and idling delivers its answer before the tab is
        // opened.
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity activity = openMeTab();
        DynamicFragment dynamics = null;
        // Looks among the child fragments of the me-tab fragment and keeps the last
        // `DynamicFragment` it meets.
        for (Fragment f : activity.getSupportFragmentManager().findFragmentByTag("main_tab_me").getChildFragmentManager().getFragments()) {
            if (f instanceof DynamicFragment) dynamics = (DynamicFragment) f;
        }
        // Exactly one message is expected, the one just sent.
        assertEquals(1, dynamics.getAdapter().getData().size());
        // Reads the first row the RecyclerView laid out, which should hold the sent text.
        View row = ((RecyclerView) dynamics.getView().findViewById(R.id.rv)).getChildAt(0);
        assertEquals("站台上的橘猫又来了", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
    }
}
