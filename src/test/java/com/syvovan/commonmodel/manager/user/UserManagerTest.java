/*
 * Checks that UserManager keeps a login across a restart. After loginSuccess, a freshly
 * constructed instance reads the token and phone back from storage. After exit, neither that
 * instance nor another new one reports a login, and the token reads as an empty string.
 */
package com.syvovan.commonmodel.manager.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvovan.commonmodel.model.User;
import com.syvovan.palmmetro.app.App;

import java.lang.reflect.Constructor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Before
    public void setUp() {
        // Must run before any UserManager call so the storage it reads and writes exists.
        App.Companion.getInstance().initOnCreate(); // registers ModelApplication, whose prefs keep the user
    }

    @Test
    public void loginKeptAcrossRestartAndClearedOnLogout() throws Exception {
        User user = new User();
        user.setUtoken("tok-7");
        user.setUphone("13800000000");
        UserManager.Companion.getInstance().loginSuccess(user);

        UserManager restarted = newProcessInstance();
        assertTrue(restarted.isLogin());
        assertEquals("tok-7", restarted.getToken());
        assertEquals("13800000000", restarted.getMobile());

        restarted.exit();
        assertFalse(restarted.isLogin());
        // A new instance here proves exit cleared storage, not only the in-memory state.
        assertFalse(newProcessInstance().isLogin());
        assertEquals("", newProcessInstance().getToken());
    }

    /** A UserManager as a restarted process creates it: nothing in memory, state from storage. */
    private static UserManager newProcessInstance() throws Exception {
        // getDeclaredConstructor also finds a non-public no-argument constructor; setAccessible
        // lets the test call it.
        Constructor<UserManager> constructor = UserManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
