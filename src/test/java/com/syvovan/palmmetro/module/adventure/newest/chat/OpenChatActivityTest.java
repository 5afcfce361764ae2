/*
 * Tests how OpenActivityHelper.openChatActivity and the push click handler route a user, without
 * running App.initOnCreate. setUp initializes only the database, toasts, router components,
 * network layer, store config and UMeng holder, then builds a bare Activity to start screens from.
 * login puts a User built in memory into UserManager without asking the backend, and its adventure
 * flag decides where the helper sends the user. open calls the helper, idles the looper and
 * returns the next intent recorded on the application, whose target is then asserted: chat, login
 * or the adventure setting screen.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.seldarel.componentservice.route.Router;
import com.syvovan.commonmodel.component.ModelApplication;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieNetwork;
import com.syvovan.palmmetro.adventure.JPushReceiver;
import com.syvovan.palmmetro.adventure.component.AdventureApplication;
import com.syvovan.palmmetro.component.AppApplication;
import com.syvovan.palmmetro.module.adventure.newest.chat.friend.FriendListActivity;
import com.syvovan.palmmetro.module.adventure.old.setting.AdventureSettingActivity;
import com.syvovan.palmmetro.module.helper.OpenActivityHelper;
import com.syvovan.palmmetro.module.person.login.LoginActivity;
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage;
import com.syvovan.umlibrary.component.UMengApplication;
import com.valnezo.store.ValnezoStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** ChatActivity as OpenActivityHelper.openChatActivity opens it, through the push payload path and its flags. */
@RunWith(RobolectricTestRunner.class)
public class OpenChatActivityTest {

    private Application app;
    private Activity from;

    @Before
    public void setUp() {
        // Started first, so the network layer initialized below has the backend replacement to
        // talk to.
        ApiServer.start();
        // The parts of App.initOnCreate the chat uses (its UMeng/Bugly SDKs do not load on the JVM).
        app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        ToastUtil.init(app);
        Router.getInstance().registerComponent(app, ModelApplication.Companion.getApplication());
        Router.getInstance().registerComponent(app, AppApplication.Companion.getApplication());
        Router.getInstance().registerComponent(app, AdventureApplication.Companion.getApplication());
        MovieNetwork.init(app, null);
        ValnezoStore.initConfig(app, "YOUR_VALNEZO_APP_ID", "YOUR_VALNEZO_APP_SECRET");
        UMengApplication.Companion.getApplication().setApplication(app);
        // A bare Activity is enough as the starting context; the intents it starts are recorded on
        // the application's shadow.
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The chat client is logged out first, then the user session ended, so tests don't share a
        // logged-in user.
        ChatHelper.logout();
        UserManager.Companion.getInstance().exit();
    }

    private static void login(boolean adventureSet) {
        User user = new User();
        // This fixed id is the one the self-chat test opens a chat with.
        user.setUserid(600001);
        user.setUtoken("token");
        // With false the helper routes to the adventure setting screen instead of the chat.
        user.changeAdventureSettingStatus(adventureSet);
        UserManager.Companion.getInstance().loginSuccess(user);
    }

    private Intent open(String userId) {
        OpenActivityHelper.Companion.openChatActivity(from, userId, new AdventureMessage());
        // Idling runs anything the helper posts, so the start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedChatKnowsItsChatUser() {
        login(true);
        Intent intent = open("600002");
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The presenter takes the chat username from the intent's extra.
        assertEquals("600002", chat.getPresenter().getChatUsername());
    }

    @Test
    public void pushFlagsAskForLoginAndAdventureSettingFirst() {
        // a push payload's flag: the friend list needs a signed-in user
        JPushReceiver.Companion.dealClickNotification(from,
                "{\"className\":\"" + FriendListActivity.class.getName() + "\",\"isNeedLogin\":\"true\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the helper's own payload: a chat needs the adventure set up
        login(false);
        // After logging in without the adventure set, the chat request goes to the setting screen
        // first.
        assertEquals(AdventureSettingActivity.class.getName(), open("600002").getComponent().getClassName());
    }

    @Test
    public void chatWithOneselfClosesAtOnce() {
        login(true);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open("600001")).setup().get();
        // Opening a chat with the logged-in user's own id finishes the chat during setup.
        assertTrue(chat.isFinishing());
    }
}
