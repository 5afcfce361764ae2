/*
 * Checks UserManagerStatus through login and then exitAndLogin. A registered LoginStatusReceiver
 * records the login and logout events in order. login must store the user in the "user_manager"
 * prefs under "login_user". exitAndLogin must clear the token and that entry, report logout and
 * start MainActivity with PARAM_OPER set. The main looper is idled after each call so the status
 * notifications reach the receiver before the checks.
 */
package com.syvovan.palmmetro.manager.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.module.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserManagerStatusTest {

    @Test
    public void loginIsKeptAndExitAndLoginClearsIt() {
        // Needed before any UserManager call so its preferences storage is in place.
        App.Companion.getInstance().initOnCreate();
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        // Registered before login so both events are caught; the final check expects exactly login
        // then logout.
        UserManagerStatus.Companion.registerLoginStatusReceiver(new UserManagerStatus.LoginStatusReceiver(
                new UserManagerStatus.OnLoginStatusListener() {
                    @Override public void onLogin() { events.add("login"); }
                    @Override public void onLogout() { events.add("logout"); }
                }), app);
        User user = new User();
        user.setUtoken("token-1");
        user.setNickname("Metro");

        UserManagerStatus.Companion.getInstance().login(user);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(UserManagerStatus.Companion.getInstance().isLogin());
        assertEquals("token-1", UserManager.Companion.getInstance().getToken());
        // Only checks that the stored value contains the token; its format is not pinned.
        assertTrue(app.getSharedPreferences("user_manager", Context.MODE_PRIVATE)
                .getString("login_user", "").contains("token-1"));

        UserManagerStatus.Companion.getInstance().exitAndLogin(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserManagerStatus.Companion.getInstance().isLogin());
        assertEquals("", UserManager.Companion.getInstance().getToken());
        // A null default tells a removed key apart from a stored empty string.
        assertNull(app.getSharedPreferences("user_manager", Context.MODE_PRIVATE).getString("login_user", null));
        assertEquals(List.of("login", "logout"), events);
        // Read from the application's shadow: exitAndLogin is given the application, not an
        // activity.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(-100, next.getExtras().getInt("PARAM_OPER"));
    }
}
