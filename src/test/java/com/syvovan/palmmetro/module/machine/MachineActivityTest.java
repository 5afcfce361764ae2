/*
 * Covers the account-switching screen reached from a settings row. setUp signs in a fixed user,
 * opens the screen through the settings list, and checks that loading ended in neither the loading
 * nor the error state. Two tests replace the list with updateAutoFriendList, tap a row, and check
 * which user UserManager then holds, each row's status, and the toast. The third signs in a
 * fixture user, reads the server's list, switches account, and reopens the screen to see the
 * status move from the owner row to the chosen one. tearDown signs out and resets Rx hooks so no
 * session or scheduler override reaches the next test.
 */
package com.syvovan.palmmetro.module.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.seldarel.commonlib.widget.status.StatusLayout;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.manager.user.UserManagerStatus;
import com.syvovan.palmmetro.module.MetroMapEntry;
import com.syvovan.palmmetro.module.SampleCity;
import com.syvovan.palmmetro.module.person.PersonFixture;
import com.syvovan.palmmetro.module.person.setting.SettingActivity;
import com.syvovan.palmmetro.module.person.setting.SettingAdapter;
import com.syvovan.palmmetro.module.person.setting.SettingItemBean;
import com.syvovan.palmmetro.service.adventure.response.AdventureUser;
import com.syvovan.palmmetro.service.adventure.response.AutoFriendBean;

import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The chat-expert accounts of the settings (developer devices): listed from the server, tapped to sign in as one. */
@RunWith(RobolectricTestRunner.class)
public class MachineActivityTest {

    /**
     * The screen opened in setUp for user 7001; the third test opens its own copies through
     * open().
     */
    private MachineActivity activity;

    @Before
    public void setUp() throws Exception {
        SampleCity.initApp();
        User me = new User();
        // User 7001 with token-7001 is the session the no-token test expects to survive.
        me.setUserid(7001);
        me.setUtoken("token-7001");
        me.setNickname("站务员");
        UserManagerStatus.Companion.getInstance().login(me);
        activity = open();
    }

    private static MachineActivity open() throws Exception {
        // the settings row of a developer device, as a signed-in user taps it
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.rv);
        SettingItemBean chatExperts = null;
        // The row is found by its visible text. If several rows shared it the last would win, and
        // when none matches the assertNotNull fails.
        for (SettingItemBean item : ((SettingAdapter) rows.getAdapter()).getData()) {
            if ("聊天达人".equals(item.getText())) chatExperts = item;
        }
        assertNotNull(chatExperts);
        // The row's stored action is invoked directly instead of clicking. It starts the next
        // activity, which the following line reads back from the settings screen.
        chatExperts.getMethod().invoke();
        Intent intent = MetroMapEntry.next(settings);
        assertEquals(MachineActivity.class.getName(), intent.getComponent().getClassName());
        MachineActivity activity = Robolectric.buildActivity(MachineActivity.class, intent).setup().get();
        // the server's list has come (io work runs on the calling thread, see SampleCity)
        shadowOf(Looper.getMainLooper()).idle();
        // The search starts at the decor view because the StatusLayout may sit anywhere below it.
        // If none is found statusOf returns null and this line throws.
        int status = statusOf(activity.getWindow().getDecorView()).getCurrentStatus();
        assertNotEquals(StatusLayout.STATUS_LOADING, status);
        assertNotEquals(StatusLayout.STATUS_ERROR, status);
        return activity;
    }

    private static List<AutoFriendBean> rows(MachineActivity activity) {
        return ((MachineAdapter) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter()).getData();
    }

    /**
     * A depth-first search: it returns the view itself when it is a StatusLayout, else the first
     * match among its children in child order, else null.
     */
    private static StatusLayout statusOf(View view) {
        if (view instanceof StatusLayout) return (StatusLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                StatusLayout found = statusOf(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        UserManager.Companion.getInstance().exit();
        RxJavaPlugins.reset();
    }

    /**
     * Builds a row shaped like the server's answer, with the user nested in uinfo and the token
     * beside it. The token may be null, and the city is always 云州.
     */
    private static AutoFriendBean account(int userid, String name, String token) {
        AdventureUser user = new AdventureUser();
        user.setUserid(userid);
        user.setUname(name);
        AutoFriendBean bean = new AutoFriendBean();
        bean.setUinfo(user);
        bean.setUtoken(token);
        bean.setCityname("云州");
        return bean;
    }

    @Test
    public void tappedAccountBecomesTheSignedInUserAndIsShownOnline() {
        MachineAdapter adapter = (MachineAdapter) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter();
        // the list as the server's answer fills it
        activity.updateAutoFriendList(Arrays.asList(account(7001, "站务员", "token-7001"), account(7002, "小云", "token-7002")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out over the server's rows

        // Tapping row 1 should leave user 7002 signed in with token-7002, mark that row signed in,
        // and mark row 0, the former user 7001, offline.
        MetroMapEntry.tapRow(activity.findViewById(R.id.rv), 1, 0);

        assertEquals(7002, UserManager.Companion.getInstance().getUserId());
        assertEquals("token-7002", UserManager.Companion.getInstance().getToken());
        assertEquals(AutoFriendBean.STATUS_LOGIN_SUCCESS, adapter.getData().get(1).getStatus());
        assertEquals(AutoFriendBean.STATUS_OFFLINE, adapter.getData().get(0).getStatus());
        assertEquals("已切换为 小云", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountWithoutTokenLeavesTheSignedInUser() {
        // A row whose token is null is the case under test.
        activity.updateAutoFriendList(Arrays.asList(account(7003, "无凭证", null)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out over the server's rows

        MetroMapEntry.tapRow(activity.findViewById(R.id.rv), 0, 0);

        // The user from setUp stays signed in, and a toast gives the reason.
        assertEquals(7001, UserManager.Companion.getInstance().getUserId());
        assertEquals("该账号没有登录凭证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverListsOwnAccountAndAdventurersAndChoosingOneSignsInAsIt() throws Exception {
        // The setUp user is signed out first, so the fixture login below is the only session.
        UserManager.Companion.getInstance().exit();
        User me = PersonFixture.login("13900000021");
        MachineActivity machine = open();
        List<AutoFriendBean> rows = rows(machine);
        // Four rows, with the owner first: its city field reads 本尊 and it is already signed in.
        assertEquals(4, rows.size());
        assertEquals("本尊", rows.get(0).getCityname());
        assertEquals(me.getUserid(), rows.get(0).getUinfo().getUserid());
        assertEquals(AutoFriendBean.STATUS_LOGIN_SUCCESS, rows.get(0).getStatus());
        assertEquals("云州小站", rows.get(1).getUinfo().getUname());

        MetroMapEntry.tapRow(machine.findViewById(R.id.rv), 1, 0);
        // 910001 is the user id expected behind row 1, 云州小站.
        assertEquals(910001, UserManager.Companion.getInstance().getUserId());

        // asked with the chosen account's token: shown online, the owner still listed as itself
        rows = rows(open());
        assertEquals(me.getUserid(), rows.get(0).getUinfo().getUserid());
        // Compared with the first listing, the signed-in status has moved from row 0 to row 1.
        assertEquals(AutoFriendBean.STATUS_OFFLINE, rows.get(0).getStatus());
        assertEquals(AutoFriendBean.STATUS_LOGIN_SUCCESS, rows.get(1).getStatus());
    }
}
