package com.syvovan.palmmetro.module.adventure;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.syvovan.palmmetro.module.person.PersonFixture;
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl;
import com.syvovan.palmmetro.service.adventure.request.SetAdventureSettingRequest;
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean;

import io.reactivex.disposables.CompositeDisposable;
import com.syvovan.palmmetro.app.App;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** Test setup shared by the adventure screen tests: the started program and a logged-in adventurer. */
public final class AdventureApp {

    /** The backend replacement keeps its users for the whole run, so each test logs another one in. */
    private static int nextPhone = 1;

    private AdventureApp() {
    }

    /** The backend replacement, the program's start (App.initOnCreate), io work on the calling thread. */
    public static void start() {
        ApiServer.start();
        // The handler is in place before initOnCreate, so io work started there already runs
        // inline.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        App.Companion.getInstance().initOnCreate();
    }

    /** Logs a new user in who has set up the adventure (chosen a sex); returns the user id. */
    public static int login() {
        return login(true);
    }

    /**
     * Logs a new user of the backend replacement in as the login screen does, who has set up the
     * adventure (as the setting screen does it) or not yet; returns the user id.
     */
    public static int login(boolean adventureSet) {
        // Each call uses a new number: the first gives "13900000001", the next "13900000002". The
        // counter lasts for the whole process.
        User user = PersonFixture.login(String.format("139%08d", nextPhone++));
        if (adventureSet) {
            // Sends the setting to the backend replacement as the setting screen does. The
            // response is not checked.
            new AdventureServiceImpl().setAdventureSetting(new CompositeDisposable(), new SetAdventureSettingRequest(2),
                    new MovieBeanObserver<ResponseSuccessBean>());
            // Runs the callbacks the request posted to the main looper.
            idle();
            // The local flag is set here because the response is not read.
            UserManager.Companion.getInstance().setHasSettingAdventure(true);
        }
        return user.getUserid();
    }

    public static void finish() {
        // The user exits first. The reset then gives io back its real scheduler for tests that
        // follow.
        UserManager.Companion.getInstance().exit();
        RxJavaPlugins.reset();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The started activity of that class, skipping the others started before it; null if none. */
    public static Intent started(Class<?> screen) {
        // Every started intent up to the match is consumed, so a later lookup no longer sees the
        // ones skipped here.
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
                i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            // An intent with no component is skipped.
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Taps the view (a row of the list or a view inside one) as a finger would. */
    public static void tap(RecyclerView list, View view) {
        press(list, view, 50);
    }

    /** Touches the view for holdMillis (past the long-press timeout for a long press), then lifts. */
    public static void press(RecyclerView list, View view, long holdMillis) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The view's centre relative to the list. For example, a 200×80 view at window (100, 500)
        // inside a list at (0, 200) is touched at (200, 340).
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        list.dispatchTouchEvent(down);
        // Advancing the looper clock runs the long-press callback posted on down, but only if
        // holdMillis is past the timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        // The up event is stamped after the hold, so its time minus the down time equals
        // holdMillis.
        MotionEvent up = MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }
}
