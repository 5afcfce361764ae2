package com.syvovan.palmmetro.module.person.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.module.main.MainActivity;
import com.syvovan.palmmetro.module.person.login.LoginActivity;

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
public class MeFragmentTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void showsLoggedOutStateWithoutStoredUser() {
        ApiServer.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        App.Companion.getInstance().initOnCreate();
        UserManager.Companion.getInstance().exit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.tvTabMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNotLogin).getVisibility());
        assertEquals("登录", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivSend).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tvSignIn).getVisibility());

        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
