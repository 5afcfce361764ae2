package com.syvovan.palmmetro.module.person.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;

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
        ApiServer.start();
        // The request runs on the test thread, its answer is posted to the main looper.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Login is reached only after the protocol was agreed, i.e. with the app initialised.
        App.Companion.getInstance().initOnCreate();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A request would end in the backend replacement's error toast, so one toast means no request.
    @Test
    public void emptyPhoneIsRejectedWithoutRequest() {
        click(R.id.btnLogin);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void emptyCodeIsRejectedWithoutRequest() {
        type(R.id.etPhone, "13800138000");
        click(R.id.btnLogin);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void sendCodeErrorAnswerIsToastedAndCodeCanBeAskedAgain() {
        Button getCode = activity.findViewById(R.id.btnGetValidate);
        assertFalse(getCode.isEnabled());
        type(R.id.etPhone, "13800138000");
        assertTrue(getCode.isEnabled());

        click(R.id.btnGetValidate);

        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("sendcode"));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }
}
