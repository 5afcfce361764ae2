/*
 * Drives the adventure tab inside MainActivity against the backend replacement. Before each test
 * the program is started, a fresh user with the adventure set up is logged in, MainActivity is
 * built and shown, the tab is clicked and its fragment is fetched by tag. The receive helpers
 * click the receive button, advance the main looper by two seconds and look for the message dialog
 * among the fragment's child fragments. For a fresh user the kinds arrive in the order normal,
 * ask, invite, activity. Screens the app starts are read from the recorded intents through
 * AdventureApp.started; only the send screen is then built from its intent.
 */
package com.syvovan.palmmetro.module.adventure.newest;

import static com.syvovan.palmmetro.module.adventure.AdventureApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.adventure.AdventureApp;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatActivity;
import com.syvovan.palmmetro.module.adventure.newest.event.info.AdventureEventInfoActivity;
import com.syvovan.palmmetro.module.adventure.newest.filter.AdventureFilterAdapter;
import com.syvovan.palmmetro.module.adventure.newest.filter.AdventureFilterDialog;
import com.syvovan.palmmetro.module.adventure.newest.message.receive.AdventureMsgBaseDialog;
import com.syvovan.palmmetro.module.adventure.newest.message.receive.AdventureMsgByActivityDialog;
import com.syvovan.palmmetro.module.adventure.newest.message.receive.AdventureMsgByInviteDialog;
import com.syvovan.palmmetro.module.adventure.newest.message.receive.AdventureMsgByNormalDialog;
import com.syvovan.palmmetro.module.adventure.newest.message.receive.ask.AdventureMsgByAskDialog;
import com.syvovan.palmmetro.module.adventure.newest.message.send.SendAdventureMsgActivity;
import com.syvovan.palmmetro.module.adventure.newest.message.send.normal.SendAdventureMsgByNormalFragment;
import com.syvovan.palmmetro.module.main.MainActivity;
import com.syvovan.palmmetro.module.person.user.UserInfoActivity;
import com.syvovan.palmmetro.service.adventure.response.AdventureFilter;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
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

/** The adventure tab of the main screen: the sphere, receiving messages, the filter, sending. */
@RunWith(RobolectricTestRunner.class)
public class NewAdventureFragmentTest {

    /**
     * Kept so the send test can look for the reward dialog among the main screen's own fragments.
     */
    private MainActivity main;
    private NewAdventureFragment fragment;

    /**
     * Order matters: start sets up the backend replacement and the io trampoline that login needs,
     * and login must come before MainActivity is built so the tab sees a user who has already set
     * up the adventure.
     */
    @Before
    public void setUp() {
        AdventureApp.start();
        AdventureApp.login();
        // setup().visible() takes the activity through create, start and resume and attaches its
        // window, so views are laid out and can be clicked.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.tvTabAdventure).performClick();
        // The tab switch commits its fragment transaction through the main looper; without this
        // idle findFragmentByTag would return null and every test would fail at getView.
        idle();
        fragment = (NewAdventureFragment) main.getSupportFragmentManager().findFragmentByTag("main_tab_adventure");
    }

    @After
    public void tearDown() {
        // Logs the user out and resets the RxJava hooks so the next test's start begins from a
        // clean state.
        AdventureApp.finish();
    }

    /** Taps the receive button and lets the sphere roll until the message shows; closes it. */
    private AdventureMsgBaseDialog receive() {
        AdventureMsgBaseDialog shown = receiveAndShow();
        // The dialog is dismissed and the looper idled so its removal runs before the next receive
        // adds another dialog.
        shown.dismissAllowingStateLoss();
        idle();
        return shown;
    }

    private AdventureMsgBaseDialog receiveAndShow() {
        fragment.getView().findViewById(R.id.ivReceive).performClick();
        // idleFor advances the Robolectric clock, so delayed tasks posted within two seconds run
        // at once without real waiting; a roll that needs longer would leave no dialog and fail
        // the assert below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AdventureMsgBaseDialog shown = null;
        // If several message dialogs are present, the last one in the list wins.
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof AdventureMsgBaseDialog) {
                shown = (AdventureMsgBaseDialog) f;
            }
        }
        assertNotNull("a received message shows", shown);
        return shown;
    }

    @Test
    public void receivingShowsEachKindOfMessageInItsDialog() {
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.sphereView).getVisibility());
        // Each receive closes its dialog, so the next click gets the next message of the backend
        // replacement's sequence: normal, then ask, then invite.
        assertTrue(receive() instanceof AdventureMsgByNormalDialog);
        assertTrue(receive() instanceof AdventureMsgByAskDialog);
        assertTrue(receive() instanceof AdventureMsgByInviteDialog);
        // The fourth message is kept open with receiveAndShow so its interest button can still be
        // clicked.
        AdventureMsgBaseDialog activity = receiveAndShow();
        assertTrue(activity instanceof AdventureMsgByActivityDialog);

        // joining the official activity opens its event page
        activity.getView().findViewById(R.id.btnInterest).performClick();
        idle();
        Intent event = AdventureApp.started(AdventureEventInfoActivity.class);
        assertNotNull(event);
        // The id extra defaults to 0 when absent, so this tells a missing extra apart from the
        // expected activity id 1.
        assertEquals(1, event.getIntExtra(AdventureEventInfoActivity.PARAM_ADVENTURE_ACTIVITY_ID, 0));
    }

    @Test
    public void interestInAMessageOpensTheChatWithItsSender() {
        // This is the first message a fresh user receives, so it is the normal one from this
        // sender.
        AdventureMsgBaseDialog dialog = receiveAndShow();
        assertEquals("云州小站", ((TextView) dialog.getView().findViewById(R.id.tvName)).getText().toString());
        dialog.getView().findViewById(R.id.btnInterest).performClick();
        idle();
        Intent chat = AdventureApp.started(ChatActivity.class);
        assertNotNull(chat);
        // The chat is keyed by the sender's id as a string, the same id ChatActivityTest uses as
        // its peer.
        assertEquals("910001", chat.getStringExtra(ChatActivity.PARAM_USERNAME));
    }

    /** The filter's rules: a single choice stays chosen when tapped again, the last of several can't be unchosen. */
    @Test
    public void filterAlwaysKeepsAChoice() {
        fragment.getView().findViewById(R.id.ivFilter).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.rv);
        // The adapter is kept because each tap rebinds the rows, while the selection state is read
        // from its data.
        AdventureFilterAdapter adapter = (AdventureFilterAdapter) rows.getAdapter();
        // Row 0 of the dialog is the sex choice, row 1 the message types.
        RecyclerView sex = rows.getChildAt(0).findViewById(R.id.rvFilter);
        AdventureApp.tap(sex, sex.getChildAt(0)); // "不限", already chosen
        // The single choice "0" stays chosen after the tapped option was already the chosen one.
        assertEquals("0", adapter.getData().get(0).getSelect());
        sex = rows.getChildAt(0).findViewById(R.id.rvFilter);
        AdventureApp.tap(sex, sex.getChildAt(1)); // "男生" replaces it
        assertEquals("1", adapter.getData().get(0).getSelect());
        // Worked through: all four types start chosen; taps on options 0, 1 and 2 unchoose them,
        // and the tap on 3 is refused because it is the last chosen, leaving "3".
        for (int option = 0; option < 4; option++) {
            RecyclerView types = rows.getChildAt(1).findViewById(R.id.rvFilter);
            AdventureApp.tap(types, types.getChildAt(option));
            // Half a second of looper time between taps lets each tap's rebind run before the row
            // is looked up again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals("3", adapter.getData().get(1).getSelect());
    }

    @Test
    public void filterKeepsOnlyTheChosenKindOfMessage() {
        fragment.getView().findViewById(R.id.ivFilter).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AdventureFilterDialog);
        RecyclerView rows = dialog.findViewById(R.id.rv);
        // the message types (all four chosen): leave only "结伴" (invite) chosen
        for (int option : new int[]{0, 1, 3}) {
            // tapping rebinds the row, so its option list is looked up again each time
            RecyclerView types = rows.getChildAt(1).findViewById(R.id.rvFilter);
            AdventureApp.tap(types, types.getChildAt(option));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Confirm applies the choice and closes the dialog, which the next assert checks.
        dialog.findViewById(R.id.tvConfirm).performClick();
        idle();
        assertTrue(!dialog.isShowing());

        // With only invite chosen, the first receive gives the invite dialog, although a fresh
        // user's first message is otherwise the normal one.
        assertTrue(receive() instanceof AdventureMsgByInviteDialog);
    }

    @Test
    public void sentMessageEarnsTheDaysReward() {
        // The send button first shows a choice dialog; its right button leads on to
        // SendAdventureMsgActivity.
        fragment.getView().findViewById(R.id.ivSend).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_choose_btn_right).performClick();
        idle();
        Intent send = AdventureApp.started(SendAdventureMsgActivity.class);
        assertNotNull(send);

        // Robolectric only records started activities, so the send screen is built from the
        // captured intent.
        SendAdventureMsgActivity screen = Robolectric.buildActivity(SendAdventureMsgActivity.class, send).setup().visible().get();
        idle();
        // Only the normal page's content field is filled; other pages are left as they are.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof SendAdventureMsgByNormalFragment) {
                ((EditText) page.getView().findViewById(R.id.etContent)).setText("在云州站捡到一把伞");
            }
        }
        screen.findViewById(R.id.tvPublish).performClick();
        // One second of looper time lets the publish request finish and its result come back on
        // the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // sent: the screen closes, the day's first message earns the reward, which the tab no longer offers
        assertTrue(screen.isFinishing());
        boolean rewarded = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Set once any fragment of the main screen is the success tip dialog.
            rewarded |= f instanceof PublishAdventureSuccessTipDialog;
        }
        assertTrue(rewarded);
        // INVISIBLE, not GONE: the reward text is hidden but keeps its space.
        assertEquals(View.INVISIBLE, fragment.getView().findViewById(R.id.tvSendAward).getVisibility());

    }

    @Test
    public void userButtonOpensTheUserInfo() {
        View user = fragment.getView().findViewById(R.id.ivUserInfo);
        assertEquals(2131231019, user.getId());
        user.performClick();
        idle();
        // The click only records the intent, which is read back here.
        assertNotNull(AdventureApp.started(UserInfoActivity.class));
    }
}
