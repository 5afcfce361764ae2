/*
 * Drives the login screen under Robolectric against the API server that `ApiServer` starts, with
 * RxJava's io scheduler swapped for a trampoline so requests finish inside each click. `setUp`
 * starts the server, installs the scheduler hook, initialises the app and builds the activity.
 * Tests then type into fields and click buttons through `type` and `click`, and check toasts, the
 * stored user, and the server's stored entries. The success path reads back the server's SMS code,
 * checks the `MainActivity` static flag and the unread-status broadcast. `tearDown` restores
 * RxJava's default scheduler handlers.
 */
package com.syvovan.palmmetro.module.person.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.manager.user.UserManagerStatus;
import com.syvovan.palmmetro.module.main.MainActivity;
import com.syvovan.palmmetro.module.main.helper.OneUnReadMessageHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private LoginActivity activity;

    @Before
    public void setUp() {
        // The server is started before the app is initialised and the activity is built, so any
        // request made during creation already has something to answer it.
        ApiServer.start();
        // The request runs on the test thread, its answer is posted to the main looper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Login is reached only after the protocol was agreed, i.e. with the app initialised.
        App.Companion.getInstance().initOnCreate();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Drains tasks posted to the main looper while the activity was created, so none of them
        // run in the middle of a test.
        shadowOf(Looper.getMainLooper()).idle();
        // Forgets toasts shown during setup, so the `shownToastCount` checks below count only
        // toasts caused by the test's own clicks.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        // Undoes the io scheduler hook, so later test classes get RxJava's normal threading back.
        RxJavaPlugins.reset();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        // Idling after the click delivers answers the click posted to the main looper before the
        // caller asserts on toasts or state.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A request would end in the backend replacement's error toast, so one toast means no request.
    @Test
    public void emptyPhoneIsRejectedWithoutRequest() {
        click(R.id.btnLogin);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A count of exactly 1 shows that the validation toast was the only toast, so the click
        // never reached the server.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void emptyCodeIsRejectedWithoutRequest() {
        type(R.id.etPhone, "13800138000");
        click(R.id.btnLogin);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private static String sentCode(String phone) {
        // Reads the code the server stored for this phone under the key `smscode:` plus the
        // number, so the test can type the code that was really sent.
        return ApiServer.stored("smscode:" + phone).getAsString();
    }

    private static boolean mainLogined() throws Exception {
        // Reflection reads the private field, and `getBoolean(null)` works only because the field
        // is static, so no `MainActivity` instance is needed.
        Field field = MainActivity.class.getDeclaredField("logined");
        field.setAccessible(true);
        return field.getBoolean(null);
    }

    @Test
    public void codeSentThenLoginKeepsTheUserAndTellsMain() throws Exception {
        List<Intent> unread = new ArrayList<>();
        // The receiver collects every local broadcast with the unread-status action, so the test
        // can count how many the login sends and inspect their extras.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unread.add(intent);
            }
        }, new IntentFilter(OneUnReadMessageHelper.BROAD_ACTION_UPDATE_UNREAD_MESSAGE_STATUS));
        Button getCode = activity.findViewById(R.id.btnGetValidate);
        type(R.id.etPhone, "13800138000");
        click(R.id.btnGetValidate);
        assertEquals("验证码已发送！", ShadowToast.getTextOfLatestToast());
        // After a successful send the get-code button must be disabled.
        assertFalse(getCode.isEnabled());

        type(R.id.etValidate, sentCode("13800138000"));
        ((CheckBox) activity.findViewById(R.id.tvProtocolTip)).setChecked(true);
        click(R.id.btnLogin);

        assertTrue(UserManagerStatus.Companion.getInstance().isLogin());
        assertEquals("13800138000", UserManager.Companion.getInstance().getMobile());
        // The token the client now holds must be known to the server, which means the server keeps
        // an entry under `token:` plus that token.
        assertNotNull(ApiServer.stored("token:" + UserManager.Companion.getInstance().getToken()));
        assertTrue(mainLogined());
        assertTrue(activity.isFinishing());
        // Exactly one unread-status broadcast is expected.
        assertEquals(1, unread.size());
        // The default passed here is `true`, so the assertion fails both when the extra says there
        // is unread mail and when the extra is missing.
        assertFalse(unread.get(0).getBooleanExtra(OneUnReadMessageHelper.PARAM_HAS_UNREAD_MESSAGE, true));
    }

    @Test
    public void wrongCodeIsRefusedAndNobodyIsLoggedIn() {
        type(R.id.etPhone, "13800138001");
        click(R.id.btnGetValidate);
        // Picks a code that differs from the sent one: if the server sent `000000` the test types
        // `111111`, otherwise it types `000000`.
        String wrong = sentCode("13800138001").equals("000000") ? "111111" : "000000";
        type(R.id.etValidate, wrong);
        ((CheckBox) activity.findViewById(R.id.tvProtocolTip)).setChecked(true);

        click(R.id.btnLogin);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManagerStatus.Companion.getInstance().isLogin());
        // The activity stays open after a refused code, so the user can retry.
        assertFalse(activity.isFinishing());
    }

    // The sign-in service's stand-in finds no WeChat client: the code's own message, no request.
    @Test
    public void weChatLoginWithoutTheClientAsksToInstallIt() {
        // The click must end in the code's own toast and leave nobody logged in.
        click(R.id.ivWeChatLogin);

        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManagerStatus.Companion.getInstance().isLogin());
    }
}
