/*
 * Covers two account-screen flows. The deletion test logs a user in through the ApiServer, reaches
 * the delete screen from its account row, confirms in the dialog, and checks the toast, the
 * logged-out state, the removed server record and a new user id for the same phone. The permission
 * test uses no server: a token-only user, camera granted and microphone not, then the permission
 * list's checked flags and a row leading to the app's system settings page.
 */
package com.syvovan.palmmetro.module.person.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;

import com.syvovan.commonmodel.model.User;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.manager.user.UserManagerStatus;
import com.syvovan.palmmetro.module.person.PersonFixture;
import com.syvovan.palmmetro.module.person.account.delete.DeleteAccountActivity;
import com.syvovan.palmmetro.module.person.permission.PermissionActivity;
import com.syvovan.palmmetro.module.person.permission.PermissionAdapter;
import com.syvovan.palmmetro.module.person.permission.PermissionBean;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndLogsOut() {
        ApiServer.start();
        // Trampoline on io lets the deletion request finish on the calling thread, so one idle
        // after confirming delivers its result; tearDown resets the hook.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        App.Companion.getInstance().initOnCreate();
        User user = PersonFixture.login("13900000004");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        RecyclerView rv = account.findViewById(R.id.rv);
        for (AccountBean row : ((AccountAdapter) rv.getAdapter()).getData()) {
            // Rows are matched by their visible name, and the matching row's action starts the
            // activity captured next.
            if (row.getName().equals("账号注销")) row.getMethod().invoke();
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeleteAccountActivity.class.getName(), next.getComponent().getClassName());
        DeleteAccountActivity delete = Robolectric.buildActivity(DeleteAccountActivity.class, next).setup().get();

        delete.findViewById(R.id.btnDeleteAccount).performClick();
        // The first click only opens a confirmation dialog; the deletion goes out when its right
        // button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("注销成功，感谢您的陪伴。", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManagerStatus.Companion.getInstance().isLogin());
        // A JSON null under the user's key shows the server dropped the record.
        assertTrue(ApiServer.stored("uinfo:" + user.getUserid()).isJsonNull());
        // the phone now starts a new account
        assertNotEquals(user.getUserid(), PersonFixture.login("13900000004").getUserid());
    }

    @Test
    public void permissionRowsShowWhatIsGrantedAndLeadToTheSystemSettings() {
        App.Companion.getInstance().initOnCreate();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A user with only a token counts as logged in for the account screen; this test makes no
        // server call.
        User user = new User();
        user.setUtoken("token-1");
        UserManagerStatus.Companion.getInstance().login(user);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        RecyclerView rv = account.findViewById(R.id.rv);
        ((AccountAdapter) rv.getAdapter()).getData().get(0).getMethod().invoke();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());

        PermissionActivity permissions = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        Map<String, PermissionBean> rows = new HashMap<>();
        RecyclerView list = permissions.findViewById(R.id.rv);
        // Rows are keyed by title so lookup does not depend on order; a repeated title would keep
        // only the last row.
        for (PermissionBean row : ((PermissionAdapter) list.getAdapter()).getData()) rows.put(row.getTitle(), row);
        // Checked flags follow granted permissions: the camera was granted above, the microphone
        // never was.
        assertTrue(rows.get("相机权限").getChecked());
        assertFalse(rows.get("麦克风权限").getChecked());

        rows.get("麦克风权限").getMethod().invoke();
        Intent settings = shadowOf(permissions).getNextStartedActivity();
        // The row opens the system app-details page, addressed by a package URI built from the
        // app's package name.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + permissions.getPackageName(), settings.getDataString());
    }
}
