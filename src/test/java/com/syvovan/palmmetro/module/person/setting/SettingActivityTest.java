/*
 * Exercises `SettingActivity`'s row list and logout button under Robolectric. `items` pulls the
 * rows out of the RecyclerView's `SettingAdapter`, `texts` maps them to their labels, and `item`
 * finds a row by its label. The first three tests log in locally through `UserManagerStatus`
 * without a server. Only the logout test starts `ApiServer` and installs the trampoline scheduler,
 * and it resets RxJava in its own `finally`. `setUp` initialises the app and `tearDown` exits the
 * user, so each test starts logged out.
 */
package com.syvovan.palmmetro.module.person.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.manager.user.UserManagerStatus;
import com.syvovan.palmmetro.module.person.PersonFixture;
import com.syvovan.palmmetro.module.person.account.AccountActivity;
import com.syvovan.palmmetro.module.person.login.LoginActivity;
import com.syvovan.palmmetro.module.setting.about.AboutUsActivity;
import com.syvovan.palmmetro.module.setting.customer.CustomerActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        // The app is initialised before each test, so building the activity finds the app ready.
        App.Companion.getInstance().initOnCreate();
    }

    @After
    public void tearDown() {
        // Logs the user out after each test, because the logged-in tests would otherwise leak
        // their user into the next test's row list.
        UserManager.Companion.getInstance().exit();
    }

    @SuppressWarnings("unchecked")
    private static List<SettingItemBean> items(SettingActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv);
        // The cast assumes the RecyclerView's adapter is a `SettingAdapter`, and `getData` gives
        // the rows in display order.
        return ((SettingAdapter) rv.getAdapter()).getData();
    }

    private static List<String> texts(List<SettingItemBean> items) {
        List<String> texts = new ArrayList<>();
        // Keeps the rows' order, so `subList` comparisons check both which rows there are and
        // where they are.
        for (SettingItemBean item : items) texts.add(item.getText());
        return texts;
    }

    @Test
    public void loggedOutListsItemsAndMemberRowAsksForLogin() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        List<SettingItemBean> items = items(activity);
        // Logged out, the first six rows start with the member-privilege row, and there is no head
        // row.
        assertEquals(List.of("会员特权", "用户隐私", "意见反馈", "客服中心", "帮助中心", "关于我们"),
                texts(items).subList(0, 6));
        // The orders row belongs to the logged-in list, so it must not appear here.
        assertFalse(texts(items).contains("我的订单"));
        assertEquals(View.GONE, activity.findViewById(R.id.btnLogout).getVisibility());

        // Each row carries an action, and calling it directly is what a tap on the row does.
        // Logged out, the member row must open the login screen.
        items.get(0).getMethod().invoke();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInAddsProfileAndOrderRowsAndLogoutButton() {
        User user = new User();
        user.setUtoken("token-1");
        user.setNickname("Metro");
        // Logs in locally only; the token is never sent to a server in this test.
        UserManagerStatus.Companion.getInstance().login(user);

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        List<SettingItemBean> items = items(activity);
        // Logged in, a head row carrying the nickname comes first, and the orders row is inserted
        // right after the member row.
        assertEquals(List.of("Metro", "会员特权", "我的订单", "用户隐私"), texts(items).subList(0, 4));
        assertEquals(SettingItemBean.TYPE_HEAD, items.get(0).getType());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogout).getVisibility());
    }

    private static SettingItemBean item(SettingActivity activity, String text) {
        // Returns the first row whose label matches, and fails the test when there is no such row.
        for (SettingItemBean item : items(activity)) if (item.getText().equals(text)) return item;
        throw new AssertionError("no row " + text);
    }

    private static String nextStarted() {
        // `getNextStartedActivity` removes the intent it returns, so each call reports one started
        // screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenAccountCustomerCenterAndAbout() {
        // Grants the storage, camera and audio permissions before any row is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        User user = new User();
        user.setUtoken("token-1");
        UserManagerStatus.Companion.getInstance().login(user);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        // Each row action is followed by exactly one read of the started activity, which keeps
        // every assertion paired with the screen its own row opened.
        item(activity, "用户隐私").getMethod().invoke();
        assertEquals(AccountActivity.class.getName(), nextStarted());
        item(activity, "客服中心").getMethod().invoke();
        assertEquals(CustomerActivity.class.getName(), nextStarted());
        item(activity, "关于我们").getMethod().invoke();
        assertEquals(AboutUsActivity.class.getName(), nextStarted());
    }

    @Test
    public void logoutEndsTheTokenOnTheServerAndTheLocalLogin() {
        ApiServer.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The `try`/`finally` stands in for an `@After` hook, because only this test installs the
        // scheduler hook.
        try {
            // The fixture's user is a real server login, so the server holds an entry for its
            // token.
            User user = PersonFixture.login("13900000003");
            SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

            activity.findViewById(R.id.btnLogout).performClick();
            // Confirms the logout in the dialog that the button opened, using the dialog's
            // right-hand button.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_btn_right).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(UserManagerStatus.Companion.getInstance().isLogin());
            // After logout the server's entry for the token reads as JSON null, so the token is
            // ended on the server too.
            assertTrue(ApiServer.stored("token:" + user.getUtoken()).isJsonNull());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
