/*
 * Tests how FriendListPresenter's static calls change the list shown by FriendListFragment. setUp
 * replaces both the io and the main-thread schedulers with trampolines, initializes only the parts
 * of the program this screen uses, logs a user in from memory, builds FriendListActivity for the
 * friend list and finds its fragment. It then fills the list with three rows: 500010 pinned, then
 * 500011 and 500012. Each test calls a presenter method with the context and a user id, idles the
 * main looper so the change reaches the fragment, and reads the ids in list order through ids().
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import cn.jpush.im.android.api.JMessageClient;

import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.seldarel.componentservice.route.Router;
import com.syvovan.commonmodel.component.ModelApplication;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieNetwork;
import com.syvovan.palmmetro.component.AppApplication;
import com.syvovan.palmmetro.module.adventure.newest.chat.ChatHelper;
import com.syvovan.palmmetro.service.adventure.response.AdventureUser;
import com.syvovan.umlibrary.component.UMengApplication;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** Relation changes broadcast through FriendListPresenter, as seen in the open FriendListFragment. */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

    private Context context;
    private FriendListFragment fragment;

    @Before
    public void setUp() {
        ApiServer.start();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Unlike AdventureApp, the main-thread scheduler is also replaced, so results are
        // delivered synchronously too.
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // The parts of App.initOnCreate this screen uses (its UMeng/Bugly SDKs do not load on the JVM).
        Application app = RuntimeEnvironment.getApplication();
        context = app;
        LitePal.initialize(app);
        ToastUtil.init(app);
        Router.getInstance().registerComponent(app, ModelApplication.Companion.getApplication());
        Router.getInstance().registerComponent(app, AppApplication.Companion.getApplication());
        MovieNetwork.init(app, null);
        UMengApplication.Companion.getApplication().setApplication(app);
        User user = new User();
        user.setUserid(500001);
        user.setUtoken("token");
        user.changeAdventureSettingStatus(true);
        // Logged in from memory, without the backend, with the adventure marked as set up.
        UserManager.Companion.getInstance().loginSuccess(user);

        Intent intent = new Intent(app, FriendListActivity.class).putExtra("PARAM_IS_FRIEND", true);
        FriendListActivity activity = Robolectric.buildActivity(FriendListActivity.class, intent).setup().get();
        // Idling lets the activity add its fragment before the fragment manager is searched.
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // If no FriendListFragment is found, fragment stays null and the next line throws.
            if (f instanceof FriendListFragment) fragment = (FriendListFragment) f;
        }
        // This user has chatted with no one on the backend replacement, so the rows are put in as it would send them.
        List<AdventureUser> rows = fragment.getListData();
        // Starting order, pinned first: [500010, 500011, 500012].
        rows.add(top(new AdventureUser(500010, "top", null, 1, "")));
        rows.add(new AdventureUser(500011, "a", null, 1, ""));
        rows.add(new AdventureUser(500012, "b", null, 2, ""));
        // Tells the fragment the rows were added outside its own loading.
        fragment.notifyListChanged();
    }

    @After
    public void tearDown() {
        ChatHelper.logout();
        UserManager.Companion.getInstance().exit();
        // Both scheduler hooks are reset so later tests get the normal schedulers back.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static AdventureUser top(AdventureUser user) {
        user.setUserTopStatus(true);
        // Returned so a pinned row can be built inline in the list setup.
        return user;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int[] ids() {
        List<AdventureUser> rows = fragment.getListData();
        int[] ids = new int[rows.size()];
        // The ids in the fragment's current list order.
        for (int i = 0; i < ids.length; i++) ids[i] = rows.get(i).getUserid();
        return ids;
    }

    @Test
    public void blacklistedUserLeavesTheList() {
        // Worked through: [500010, 500011, 500012] with 500011 blacklisted leaves [500010,
        // 500012].
        FriendListPresenter.Companion.moveUserToBlackList(context, 500011);
        idle();
        assertEquals(2, ids().length);
        assertEquals(500012, ids()[1]);
    }

    @Test
    public void pinnedUserGoesFirstAndUnpinnedGoesBehindThePinned() {
        // Pinning 500012 moves it to the front: [500012, 500010, 500011].
        FriendListPresenter.Companion.removeUserToTop(context, 500012);
        idle();
        assertEquals(500012, ids()[0]);
        assertTrue(fragment.getListData().get(0).judgeUserIsTop());

        FriendListPresenter.Companion.removeUserFromTop(context, 500012);
        idle();
        // Unpinned, 500012 goes behind 500010, which is still pinned, and ahead of the unpinned
        // 500011.
        assertEquals(500012, ids()[1]); // behind the user still pinned
        assertFalse(fragment.getListData().get(1).judgeUserIsTop());
    }

    @Test
    public void sentMessageMovesTheUserAheadOfOtherUnpinnedOnesWithItsText() {
        // The chat client must be logged in before JMessageClient can send; the send is given no
        // callback.
        ChatHelper.login();
        idle();
        JMessageClient.sendMessage(JMessageClient.createSingleTextMessage("500012", "", "hi"), null);
        idle();

        // 500012 moves ahead of the unpinned 500011 but stays behind the pinned 500010, giving
        // [500010, 500012, 500011].
        FriendListPresenter.Companion.moveUserToTopWhenSendMsgFinish(context, 500012);
        idle();
        assertEquals(500010, ids()[0]);
        assertEquals(500012, ids()[1]);
        // The moved row carries the text of the message just sent.
        assertEquals("hi", fragment.getListData().get(1).getChatMsg().getText());
    }
}
