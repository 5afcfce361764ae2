/*
 * Robolectric tests of one-to-one chat. setUp registers the components the chat uses, takes two
 * fresh ids and logs in the peer and then the current user, so the peer already exists on the
 * device. Tests act through ChatActivity's screen or through ChatHelper, then switch sides with
 * ChatHelper.logout and loginAs to check what the other user received. Work posted to the main
 * looper runs only when idled, so each step is followed by idle. The sync test also sleeps in real
 * time so replies from ApiServer can arrive. Login state outlives a test, so tearDown logs out of
 * both the chat and UserManager.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.syvovan.palmmetro.module.adventure.newest.chat.setting.ChatSettingActivity;
import com.syvovan.palmmetro.module.adventure.newest.chat.setting.ChatSettingBean;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.adventure.newest.chat.sync.SyncMessageManager;
import com.seldarel.commonlib.utils.log.LogUtil;
import android.app.Application;
import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.seldarel.componentservice.route.Router;
import com.syvovan.commonmodel.component.ModelApplication;
import com.syvovan.commonmodel.network.movie.MovieNetwork;
import com.syvovan.palmmetro.adventure.component.AdventureApplication;
import com.syvovan.palmmetro.component.AppApplication;
import com.syvovan.umlibrary.component.UMengApplication;
import org.litepal.LitePal;
import com.valnezo.store.ValnezoStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.ApiServer;

/** Chat through ChatActivity/ChatHelper on the local JMessage stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** The chat store keeps its users for the whole JVM, so each test uses its own ids. */
    private static int nextId = 300000;
    /**
     * Kept as strings because ChatActivity and JMessageClient take usernames; loginAs parses them
     * back to ints.
     */
    private String me;
    private String peer;

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    /** The parts of App.initOnCreate the chat uses: components, toasts, network, the sticker store. */
    public static void initChat() {
        Application app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        ToastUtil.init(app);
        Router.getInstance().registerComponent(app, ModelApplication.Companion.getApplication());
        Router.getInstance().registerComponent(app, AppApplication.Companion.getApplication());
        Router.getInstance().registerComponent(app, AdventureApplication.Companion.getApplication());
        MovieNetwork.init(app, null);
        ValnezoStore.initConfig(app, "YOUR_VALNEZO_APP_ID", "YOUR_VALNEZO_APP_SECRET");
        Router.getInstance().registerComponent(app, UMengApplication.Companion.getApplication());
    }

    @Before
    public void setUp() {
        initChat();
        // nextId is static, so ids keep growing across tests in the same JVM: the first test gets
        // 300000 and 300001, the next one 300002 and 300003.
        me = String.valueOf(nextId++);
        peer = String.valueOf(nextId++);
        loginAs(peer); // the peer is known on this device
        // Logging in as me last leaves me as the current user when the test starts.
        loginAs(me);
    }

    @After
    public void tearDown() {
        // The chat is logged out before UserManager exits, the reverse of the order loginAs uses.
        ChatHelper.logout();
        UserManager.Companion.getInstance().exit();
    }

    /** Logs the chat user in on this device (an adventurer, as the app's login does). */
    public static void loginAs(String id) {
        // UserManager's login comes before ChatHelper.login, so the chat login happens with this
        // user already set. The token is derived from the id, so a given id always gets the same
        // token, whichever side logs in again.
        User user = new User();
        user.setUserid(Integer.parseInt(id));
        user.setUtoken("token" + id);
        user.changeAdventureSettingStatus(true);
        UserManager.Companion.getInstance().loginSuccess(user);
        ChatHelper.login();
        idle();
    }

    private static void idle() {
        // Runs only the tasks already due on the main looper; delayed tasks need idleFor, as the
        // sync test uses.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ChatActivity openChat() {
        // The chat is opened on the peer's username; setup takes the activity through to resumed,
        // and the idle lets the history load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.PARAM_USERNAME, peer);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private void sendFromScreen(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.etContent)).setText(text);
        // The text is set before the click, as a user would do it; the idle lets the send and its
        // callback finish.
        activity.findViewById(R.id.btnSend).performClick();
        idle();
    }

    @Test
    public void sentTextIsListedAsSentAndUnreadForThePeer() {
        ChatActivity activity = openChat();
        sendFromScreen(activity, "hello");

        // get(0) relies on this user having no other conversation, which holds because every test
        // uses fresh ids.
        Conversation conversation = JMessageClient.getConversationList().get(0);
        Message sent = conversation.getLatestMessage();
        assertEquals("hello", ((TextContent) sent.getContent()).getText());
        assertEquals(MessageStatus.send_success, sent.getStatus());
        // A successful send also clears the input box.
        assertEquals("", ((EditText) activity.findViewById(R.id.etContent)).getText().toString());

        // Switching to the peer shows the receiving side; its unread count is 1 because the peer
        // never opened this chat.
        ChatHelper.logout();
        loginAs(peer);
        Conversation inbox = JMessageClient.getSingleConversation(me);
        assertEquals(1, inbox.getUnReadMessageCnt());
        assertEquals("hello", ChatHelper.INSTANCE.getMessageTipText(inbox.getLatestMessage()));
    }

    /**
     * Sends with no callback and then idles, so the message's status is settled when this returns.
     */
    private static Message send(Conversation conversation, String text) {
        Message message = conversation.createSendMessage(new TextContent(text));
        JMessageClient.sendMessage(message, null);
        idle();
        return message;
    }

    @Test
    public void resentMessageDoesNotHideTheOldestFromTheNextPage() {
        // Counting the messages: 1 oldest, 1 failed and then 49 more makes 51, so the newest page
        // of 50 reaches down to the failed one and leaves only the oldest for the next page.
        Conversation conversation = Conversation.createSingleConversation(peer);
        send(conversation, "oldest");
        Message failed = conversation.createSendMessage(new TextContent("failed"));
        // Logging the chat out is what makes the next send fail, leaving a stored message with
        // send_fail status.
        ChatHelper.logout();
        JMessageClient.sendMessage(failed, null); // sent while the chat was logged out
        idle();
        // The chat is logged back in before the 49 later sends, so they all succeed.
        loginAs(me);
        for (int i = 0; i < 49; i++) {
            send(conversation, "m" + i);
        }
        assertEquals(MessageStatus.send_fail, failed.getStatus());

        ChatActivity activity = openChat(); // the newest 50, the failed one among them
        RecyclerView rv = activity.findViewById(R.id.rv);
        // All 50 rows are shown before anything is resent.
        assertEquals(50, rv.getAdapter().getItemCount());
        activity.getPresenter().clickMessage(failed); // tapping a failed message resends it
        idle();
        // The resend goes through the presenter's click handling and ends in send_success.
        assertEquals(MessageStatus.send_success, failed.getStatus());
        activity.getPresenter().getChatHistory(false); // pulling down loads the older page
        idle();
        // 51 rows after the older page loads means that page brought in exactly the oldest
        // message, despite the resend in between.
        assertEquals(51, rv.getAdapter().getItemCount());
    }

    private static long failedSyncs() {
        // Counts log entries whose tag starts with the sync-failure prefix; the sync test turns
        // LogUtil.isShow on around its checks.
        return ShadowLog.getLogs().stream().filter(log -> log.tag.startsWith("同步失败")).count();
    }

    /** Lets sync replies arrive until atLeast have failed (at most 6 s), then for one second more. */
    private static long failedSyncsSettled(long atLeast) throws InterruptedException {
        // Waits up to 300 rounds of 20 ms of real sleep, which is the 6 s of the doc comment, for
        // atLeast failures.
        for (int wait = 0; wait < 300 && failedSyncs() < atLeast; wait++) {
            idle();
            Thread.sleep(20);
        }
        // A fixed further 50 rounds (1 s) follows, so a failure arriving too early is still
        // counted and breaks the exact asserts.
        for (int more = 0; more < 50; more++) {
            idle();
            Thread.sleep(20);
        }
        return failedSyncs();
    }

    @Test
    public void syncRefusedByTheServerIsRetriedAfterAPauseNotAtOnce() throws Exception {
        // the app's one manager may still wait for a reply that an earlier test left unhandled
        Constructor<SyncMessageManager> create = SyncMessageManager.class.getDeclaredConstructor();
        // The private constructor is opened by reflection so the test gets a manager of its own
        // instead of the app's shared one.
        create.setAccessible(true);
        SyncMessageManager manager = create.newInstance();
        LogUtil.isShow = true;
        // Earlier log entries are cleared so that only this test's failures are counted.
        ShadowLog.clear();
        try {
            Message message = send(ChatHelper.INSTANCE.createConversation(peer), "hi");
            // the server refuses a message without its receiver
            manager.syncMessage(message, "", me);
            // Exactly one failure after the extra settling second shows no retry was fired
            // straight away.
            assertEquals(1, failedSyncsSettled(1));

            // Thirty seconds of looper time let the delayed retry fire; real time is only needed
            // for the server's reply, which failedSyncsSettled waits for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            // Exactly two failures means a single retry, not a burst of them.
            assertEquals(2, failedSyncsSettled(2));
        } finally {
            // Reset even when an assert fails, so later tests run with this logging off again.
            LogUtil.isShow = false;
        }
    }

    @Test
    public void emptyInputSendsNothing() {
        ChatActivity activity = openChat();
        // The input is only spaces.
        sendFromScreen(activity, "   ");
        assertNull(JMessageClient.getSingleConversation(peer).getLatestMessage());
    }

    @Test
    public void mutedUserMessageIsRemovedInsteadOfSent() {
        User muted = new User();
        muted.setUserid(Integer.parseInt(me));
        muted.setUtoken("token" + me);
        muted.changeAdventureSettingStatus(true);
        // setRnoim(1) is the only difference from the user loginAs builds. Logging in again
        // replaces the user set in setUp, while the chat session from setUp stays as it was.
        muted.setRnoim(1);
        UserManager.Companion.getInstance().loginSuccess(muted);

        ChatActivity activity = openChat();
        sendFromScreen(activity, "hello");
        // The conversation has no latest message, so the refused message was removed rather than
        // kept as failed.
        assertNull(JMessageClient.getSingleConversation(peer).getLatestMessage());
    }

    @Test
    public void recallTurnsTheMessageIntoAPromptOnBothSides() {
        ChatActivity activity = openChat();
        sendFromScreen(activity, "oops");
        Conversation conversation = JMessageClient.getSingleConversation(peer);
        final int[] code = {-1};
        ChatHelper.INSTANCE.recallMessage(conversation, conversation.getLatestMessage(), new BasicCallback() {
            @Override
            public void gotResult(int c, String desc) {
                code[0] = c;
            }
        });
        idle();

        // The recall callback must report code 0.
        assertEquals(0, code[0]);
        // The sender's side shows the prompt worded for itself, while the peer, after switching,
        // sees the prompt worded for the other party.
        assertEquals("你撤回了一条消息", ChatHelper.INSTANCE.getMessageTipText(conversation.getLatestMessage()));
        ChatHelper.logout();
        loginAs(peer);
        assertEquals("对方撤回了一条消息",
                ChatHelper.INSTANCE.getMessageTipText(JMessageClient.getSingleConversation(me).getLatestMessage()));
    }

    @Test
    public void clearingHistoryFromSettingsEmptiesTheOpenChat() {
        ChatActivity activity = openChat();
        sendFromScreen(activity, "one");
        RecyclerView rv = activity.findViewById(R.id.rv);
        // One row is shown before clearing.
        assertEquals(1, rv.getAdapter().getItemCount());

        Intent intent = new Intent(activity, ChatSettingActivity.class).putExtra(ChatSettingActivity.PARAM_USER_ID, peer);
        ChatSettingActivity setting = Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().get();
        // The settings item is built directly, with id 5 and the clear-history title, and passed
        // to clickItem instead of being tapped.
        setting.getPresenter().clickItem(new ChatSettingBean(5, "清空聊天记录", null, null, false, null));
        idle();

        assertNull(JMessageClient.getSingleConversation(peer).getLatestMessage());
        // The ChatActivity still open underneath empties its list too, so the clear reaches the
        // open screen and not just the stored conversation.
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void blacklistedUserIsNotDeliveredUntilRemoved() {
        // The blacklist belongs to the peer, so the test switches to the peer's session to add me.
        ChatHelper.logout();
        loginAs(peer);
        ChatHelper.INSTANCE.addUserToBlackList(new ArrayList<>(Collections.singletonList(me)));
        idle();
        ChatHelper.logout();
        loginAs(me);
        // Sent while still blacklisted.
        sendFromScreen(openChat(), "blocked");

        ChatHelper.logout();
        loginAs(peer);
        // Null because the peer has no conversation with me at all: the blocked message created
        // none.
        assertNull(JMessageClient.getSingleConversation(me));
        ChatHelper.INSTANCE.moveUserFromToBlackList(new ArrayList<>(Collections.singletonList(me)));
        idle();
        ChatHelper.logout();
        loginAs(me);
        sendFromScreen(openChat(), "welcome");

        ChatHelper.logout();
        loginAs(peer);
        Conversation inbox = JMessageClient.getSingleConversation(me);
        // One unread message, the welcome one, so the blocked message was not delivered later
        // either.
        assertEquals(1, inbox.getUnReadMessageCnt());
        assertEquals("welcome", ChatHelper.INSTANCE.getMessageTipText(inbox.getLatestMessage()));
    }
}
