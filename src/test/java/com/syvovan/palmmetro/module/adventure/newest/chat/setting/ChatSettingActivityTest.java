/*
 * Checks the chat settings screen against a peer: making the peer a friend with a remark, and
 * blacklisting the peer after a chat. setUp starts and logs in AdventureApp, then builds
 * ChatActivity for PEER; tearDown logs out of ChatHelper before finishing AdventureApp.
 * openSettings, tapRow and rowTitle reach ChatSettingActivity through the chat's button and find
 * rows by their ChatSettingBean type. friendList builds FriendListActivity and reads the data of
 * its FriendListFragment. After each click the main looper is settled so that posted work has run
 * before anything is asserted.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.setting;

import static com.syvovan.palmmetro.module.adventure.AdventureApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.adventure.AdventureApp;
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatActivity;
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatHelper;
import com.syvovan.palmmetro.module.adventure.newest.chat.friend.FriendListActivity;
import com.syvovan.palmmetro.module.adventure.newest.chat.friend.FriendListFragment;
import com.syvovan.palmmetro.module.adventure.newest.chat.setting.remark.ChangeRemarkActivity;
import com.syvovan.palmmetro.service.adventure.response.AdventureUser;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chat's settings: adding the peer as a friend, a remark name, the blacklist; the friend list they show in. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingActivityTest {

    /** An adventurer of the backend replacement. */
    private static final String PEER = "910001";

    /**
     * The chat with PEER, built fresh in setUp for each test; the settings screen is only reached
     * through this activity's more button.
     */
    private ChatActivity chat;

    @Before
    public void setUp() {
        AdventureApp.start();
        AdventureApp.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.PARAM_USERNAME, PEER);
        chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
        // Settling here lets the chat's posted start-up work run before a test clicks anything on
        // it.
        settle();
    }

    @After
    public void tearDown() {
        ChatHelper.logout();
        AdventureApp.finish();
    }

    private static void settle() {
        // Advances the main looper's clock by 300 ms and runs each task due by then, so work
        // posted with a delay of up to 300 ms has run; tasks due later stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The chat's "more" button opens the settings of the peer. */
    private ChatSettingActivity openSettings() {
        // The click only records an intent; the settings activity is then built by hand from that
        // intent, because Robolectric does not launch started activities itself.
        chat.findViewById(R.id.ivMore).performClick();
        Intent intent = AdventureApp.started(ChatSettingActivity.class);
        assertNotNull(intent);
        ChatSettingActivity setting = Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().visible().get();
        settle();
        return setting;
    }

    /** Taps the settings row of that type (1 remark, 6 friend), or its switch (2 top, 3 blacklist). */
    private static void tapRow(ChatSettingActivity setting, int type) {
        RecyclerView rows = setting.findViewById(R.id.rv);
        // Rows are matched by bean type rather than by position, so the helpers keep working if
        // the list is reordered; the first bean with the type wins.
        List<ChatSettingBean> data = ((ChatSettingAdapter) rows.getAdapter()).getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getType() == type) {
                // Scrolling and settling first give the layout manager a laid-out view for
                // position i, since findViewByPosition only returns views that are currently laid
                // out.
                rows.scrollToPosition(i);
                settle();
                View row = rows.getLayoutManager().findViewByPosition(i);
                // A row that holds a switch view is toggled through the switch, as for types 2 and
                // 3; other rows are tapped whole through AdventureApp.tap.
                if (row.findViewById(R.id.switchView) != null) {
                    row.findViewById(R.id.switchView).performClick();
                } else {
                    AdventureApp.tap(rows, row);
                }
                settle();
                return;
            }
        }
        // Reached only when no bean has the type, so a missing row fails with its type in the
        // message.
        throw new AssertionError("no row " + type);
    }

    private static String rowTitle(ChatSettingActivity setting, int type) {
        // Reads the title from the adapter's bean data rather than from a view, so the row does
        // not need to be scrolled into view.
        for (ChatSettingBean bean : ((ChatSettingAdapter) ((RecyclerView) setting.findViewById(R.id.rv)).getAdapter()).getData()) {
            if (bean.getType() == type) {
                return bean.getName();
            }
        }
        throw new AssertionError("no row " + type);
    }

    /** The users FriendListActivity lists, as FriendListActivity.startActivity opens it. */
    private static List<AdventureUser> friendList(boolean friends) {
        // The extra is put under the literal key "PARAM_IS_FRIEND"; true lists friends, and false
        // lists the users chatted with, as the blacklist test uses it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendListActivity.class).putExtra("PARAM_IS_FRIEND", friends);
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class, intent).setup().visible().get();
        settle();
        // Returns the data of the first FriendListFragment found; the list is read from the
        // fragment, not from the screen.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FriendListFragment) {
                return ((FriendListFragment) f).getListData();
            }
        }
        throw new AssertionError("no list");
    }

    @Test
    public void addedFriendWithARemarkIsListedAmongTheFriends() {
        ChatSettingActivity setting = openSettings();
        assertEquals("添加好友", rowTitle(setting, 6));
        tapRow(setting, 6);
        // The same type-6 row now carries the delete title, which shows the adapter data was
        // rebuilt after the peer was added as a friend.
        assertEquals("删除好友", rowTitle(setting, 6));

        tapRow(setting, 1);
        Intent remark = AdventureApp.started(ChangeRemarkActivity.class);
        assertNotNull(remark);
        ChangeRemarkActivity change = Robolectric.buildActivity(ChangeRemarkActivity.class, remark).setup().visible().get();
        ((EditText) change.findViewById(R.id.etNickName)).setText("站台上的猫");
        // The nav bar's right button saves the typed remark, and isFinishing confirms the save
        // closed the screen.
        change.findViewById(R.id.tv_nav_right).performClick();
        settle();
        assertTrue(change.isFinishing());

        List<AdventureUser> friends = friendList(true);
        // PEER is the string "910001" and getUserid is compared with the int 910001, so this is
        // the same peer, listed as the only friend and carrying the remark typed above.
        assertEquals(1, friends.size());
        assertEquals(910001, friends.get(0).getUserid());
        assertEquals("站台上的猫", friends.get(0).getMarkname());
    }

    @Test
    public void blacklistedPeerClosesTheSettingsAndLeavesTheLists() {
        ((EditText) chat.findViewById(R.id.etContent)).setText("你好");
        // Sending a message here is what places the peer in the chatted-with list that is checked
        // next.
        chat.findViewById(R.id.btnSend).performClick();
        settle();
        // the chat is kept by the server: the peer is listed among the users chatted with
        assertEquals(910001, friendList(false).get(0).getUserid());

        ChatSettingActivity setting = openSettings();
        // Type 3 is the blacklist switch: turning it on must finish settings with RESULT_OK and
        // empty the chatted-with list, which held the peer a moment before.
        tapRow(setting, 3);
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        assertTrue(friendList(false).isEmpty());
    }
}
