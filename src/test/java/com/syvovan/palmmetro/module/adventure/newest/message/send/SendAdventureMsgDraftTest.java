package com.syvovan.palmmetro.module.adventure.newest.message.send;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.seldarel.componentservice.route.Router;
import com.syvovan.commonmodel.component.ModelApplication;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieNetwork;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.component.AppApplication;
import com.syvovan.palmmetro.module.adventure.newest.message.send.normal.SendAdventureMsgByNormalFragment;
import com.syvovan.umlibrary.component.UMengApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

/** The draft of a new adventure message, kept or dropped when leaving SendAdventureMsgActivity. */
@RunWith(RobolectricTestRunner.class)
public class SendAdventureMsgDraftTest {

    @Before
    public void setUp() {
        ApiServer.start();
        // The parts of App.initOnCreate this screen uses (its UMeng/Bugly SDKs do not load on the JVM).
        Application app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        ToastUtil.init(app);
        Router.getInstance().registerComponent(app, ModelApplication.Companion.getApplication());
        Router.getInstance().registerComponent(app, AppApplication.Companion.getApplication());
        MovieNetwork.init(app, null);
        UMengApplication.Companion.getApplication().setApplication(app);
        User user = new User();
        user.setUserid(400001);
        user.setUtoken("token");
        user.changeAdventureSettingStatus(true);
        UserManager.Companion.getInstance().loginSuccess(user);
    }

    @After
    public void tearDown() {
        UserManager.Companion.getInstance().exit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opened as OpenActivityHelper.openSendAdventureMsgActivity opens it. */
    private static SendAdventureMsgActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendAdventureMsgActivity.class)
                .putExtra(SendAdventureMsgActivity.PARAM_IS_SEND_ADVENTURE_MESSAGE, true);
        SendAdventureMsgActivity activity = Robolectric.buildActivity(SendAdventureMsgActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    private static EditText normalText(SendAdventureMsgActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SendAdventureMsgByNormalFragment) {
                return fragment.getView().findViewById(R.id.etContent);
            }
        }
        throw new AssertionError("no normal page");
    }

    /** Leaves the screen with text typed and answers the save-draft question. */
    private static void leaveAnswering(SendAdventureMsgActivity activity, int button) {
        activity.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        idle();
    }

    @Test
    public void savedDraftIsRestoredAndDroppedDraftIsGone() {
        SendAdventureMsgActivity first = open();
        normalText(first).setText("meet at the station");
        leaveAnswering(first, R.id.dialog_choose_btn_right); // 是

        SendAdventureMsgActivity second = open();
        assertEquals("meet at the station", normalText(second).getText().toString());
        leaveAnswering(second, R.id.dialog_choose_btn_left); // 否

        assertEquals("", normalText(open()).getText().toString());
    }
}
