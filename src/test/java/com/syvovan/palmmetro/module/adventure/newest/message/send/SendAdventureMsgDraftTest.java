/*
 * Drives SendAdventureMsgActivity against the stub ApiServer through its ask, normal and invite
 * pages, plus the save-draft question shown on leaving. setUp starts the server and makes RxJava's
 * io work run in place on the calling thread. It then initialises the pieces of the app this
 * screen touches and logs in a new user for each test. open builds the activity the way the app
 * opens it, page and normalText find a page's fragment, and showPage switches the pager. tearDown
 * logs out and resets RxJava, so the in-place scheduling does not leak into later tests.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.seldarel.componentservice.route.Router;
import com.syvovan.commonmodel.component.ModelApplication;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieNetwork;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.component.AppApplication;
import com.syvovan.palmmetro.module.adventure.AdventureApp;
import com.syvovan.palmmetro.module.adventure.newest.message.send.ask.SendAdventureMsgByAskFragment;
import com.syvovan.palmmetro.module.adventure.newest.message.send.award.InputInviteAwardActivity;
import com.syvovan.palmmetro.module.adventure.newest.message.send.invite.SendAdventureMsgByInviteFragment;
import com.syvovan.palmmetro.module.adventure.newest.message.send.normal.SendAdventureMsgByNormalFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Sending a new adventure message from SendAdventureMsgActivity's pages, and its draft kept or dropped when leaving. */
@RunWith(RobolectricTestRunner.class)
public class SendAdventureMsgDraftTest {

    /**
     * Static, so it keeps counting across the tests of one run: the first test logs in as 400001,
     * the next as 400002, and so on.
     */
    private static int nextId = 400001;

    @Before
    public void setUp() {
        ApiServer.start();
        // Trampoline runs io work at once on the calling thread, so network results are ready as
        // soon as the main looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The parts of App.initOnCreate this screen uses (its UMeng/Bugly SDKs do not load on the JVM).
        Application app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        ToastUtil.init(app);
        Router.getInstance().registerComponent(app, ModelApplication.Companion.getApplication());
        Router.getInstance().registerComponent(app, AppApplication.Companion.getApplication());
        MovieNetwork.init(app, null);
        UMengApplication.Companion.getApplication().setApplication(app);
        User user = new User();
        // the server keeps what each user sent for the whole run, so each test is another user
        int id = nextId++;
        user.setUserid(id);
        // The token is derived from the id, so each numbered user carries its own distinct token.
        user.setUtoken("token" + id);
        user.changeAdventureSettingStatus(true);
        // loginSuccess is called only after the id, token and adventure setting are set on the
        // user, so the screen sees a complete user.
        UserManager.Companion.getInstance().loginSuccess(user);
    }

    @After
    public void tearDown() {
        UserManager.Companion.getInstance().exit();
        // Resetting restores RxJava's default schedulers, which the trampoline handler set in
        // setUp would otherwise replace for later tests.
        RxJavaPlugins.reset();
    }

    private static void idle() {
        // Runs only the main-looper tasks already due, without moving the clock; steps that wait
        // on delayed work use idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opened as OpenActivityHelper.openSendAdventureMsgActivity opens it. */
    private static SendAdventureMsgActivity open() {
        // The extra is set to true, as the app's own opener passes it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendAdventureMsgActivity.class)
                .putExtra(SendAdventureMsgActivity.PARAM_IS_SEND_ADVENTURE_MESSAGE, true);
        SendAdventureMsgActivity activity = Robolectric.buildActivity(SendAdventureMsgActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    private static EditText normalText(SendAdventureMsgActivity activity) {
        // Returns the content field of the normal page, the page whose text the draft test types
        // and checks.
        return page(activity, SendAdventureMsgByNormalFragment.class).getView().findViewById(R.id.etContent);
    }

    private static <T extends Fragment> T page(SendAdventureMsgActivity activity, Class<T> type) {
        // Returns the first fragment of the given class, so each page class is expected only once
        // in the pager; a missing page fails with its class in the message.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no page " + type);
    }

    /** Shows the tab's page (0 ask, 1 normal, 2 invite) as tapping its tab does. */
    private static void showPage(SendAdventureMsgActivity activity, int index) {
        ((ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(index);
        // One second of looper time lets the pager's page change and the page's own loads, such as
        // the ask page's question fetch, finish before the page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void askWithTheFetchedQuestionIsSentOnceARightAnswerIsChosen() {
        SendAdventureMsgActivity activity = open();
        showPage(activity, 0);
        SendAdventureMsgByAskFragment ask = page(activity, SendAdventureMsgByAskFragment.class);
        // the question fetched from the server fills the page: title and its options
        assertEquals("云州地铁1号线的颜色是？", ((EditText) ask.getView().findViewById(R.id.etTitle)).getText().toString());

        activity.findViewById(R.id.tvPublish).performClick();
        idle();
        // Publishing with no option marked right is refused with a toast, and the activity stays
        // open.
        assertEquals("请选择一个正确答案", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        RecyclerView options = ask.getView().findViewById(R.id.rvAsk);
        // Marking the first option right through viewChoose is enough for the next publish to
        // finish the screen.
        AdventureApp.tap(options, options.getChildAt(0).findViewById(R.id.viewChoose));
        activity.findViewById(R.id.tvPublish).performClick();
        // A full second is idled because the send and the screen's close happen after the click
        // rather than within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightAnswerBelowAnEmptiedOptionIsSent() {
        SendAdventureMsgActivity activity = open();
        showPage(activity, 0);
        RecyclerView options = page(activity, SendAdventureMsgByAskFragment.class).getView().findViewById(R.id.rvAsk);
        // the first option ("红色") is emptied, the third ("绿色") is chosen as the right answer
        AdventureApp.tap(options, options.getChildAt(0).findViewById(R.id.ivChoose));
        ((EditText) options.getChildAt(0).findViewById(R.id.et)).setText("");
        // The third option is chosen right, and publishing must still succeed with the emptied
        // option sitting above it.
        AdventureApp.tap(options, options.getChildAt(2).findViewById(R.id.viewChoose));
        activity.findViewById(R.id.tvPublish).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inviteTakesTheAwardFromTheAwardScreen() {
        SendAdventureMsgActivity activity = open();
        showPage(activity, 2);
        SendAdventureMsgByInviteFragment invite = page(activity, SendAdventureMsgByInviteFragment.class);
        ((EditText) invite.getView().findViewById(R.id.etTitle)).setText("一起去看灯会");
        ((EditText) invite.getView().findViewById(R.id.etContent)).setText("周六晚上七点，云州站出发");

        invite.getView().findViewById(R.id.tvAwardChoose).performClick();
        idle();
        // The award screen is opened for a result, so its intent is taken from
        // getNextStartedActivityForResult rather than from the plain started list.
        Intent chooseAward = shadowOf(activity).getNextStartedActivityForResult().intent;
        InputInviteAwardActivity award = Robolectric.buildActivity(InputInviteAwardActivity.class, chooseAward).setup().visible().get();
        idle();
        // the awards other invites offered are recommended; one is tapped
        RecyclerView recommended = award.findViewById(R.id.rv);
        assertEquals("请喝奶茶", ((TextView) recommended.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        AdventureApp.tap(recommended, recommended.getChildAt(0));
        assertTrue(award.isFinishing());
        // The award's result code and intent are handed back by hand, because the two activities
        // were built separately and Robolectric does not route the result between them.
        shadowOf(activity).receiveResult(chooseAward, shadowOf(award).getResultCode(), shadowOf(award).getResultIntent());
        idle();
        // The award label on the invite page must show the award returned by the award screen.
        assertEquals("请喝奶茶", ((TextView) invite.getView().findViewById(R.id.tvAward)).getText().toString());

        activity.findViewById(R.id.tvPublish).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    /** Leaves the screen with text typed and answers the save-draft question. */
    private static void leaveAnswering(SendAdventureMsgActivity activity, int button) {
        // Leaving with text typed raises the save-draft dialog, and the latest dialog is taken as
        // that dialog.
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
        // Answering with the right button keeps the typed text as a draft for the next time the
        // screen opens.
        leaveAnswering(first, R.id.dialog_choose_btn_right); // 是

        SendAdventureMsgActivity second = open();
        // A new activity restores the kept draft into the normal page's content field.
        assertEquals("meet at the station", normalText(second).getText().toString());
        leaveAnswering(second, R.id.dialog_choose_btn_left); // 否

        // After the left button is chosen, the draft no longer exists, so a third opening starts
        // with an empty field.
        assertEquals("", normalText(open()).getText().toString());
    }
}
