package com.syvovan.palmmetro.module.person.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.User;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.manager.user.UserManagerStatus;
import com.syvovan.palmmetro.module.person.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        App.Companion.getInstance().initOnCreate();
    }

    @After
    public void tearDown() {
        UserManager.Companion.getInstance().exit();
    }

    @SuppressWarnings("unchecked")
    private static List<SettingItemBean> items(SettingActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv);
        return ((SettingAdapter) rv.getAdapter()).getData();
    }

    private static List<String> texts(List<SettingItemBean> items) {
        List<String> texts = new ArrayList<>();
        for (SettingItemBean item : items) texts.add(item.getText());
        return texts;
    }

    @Test
    public void loggedOutListsItemsAndMemberRowAsksForLogin() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        List<SettingItemBean> items = items(activity);
        assertEquals(List.of("会员特权", "用户隐私", "意见反馈", "客服中心", "帮助中心", "关于我们"),
                texts(items).subList(0, 6));
        assertFalse(texts(items).contains("我的订单"));
        assertEquals(View.GONE, activity.findViewById(R.id.btnLogout).getVisibility());

        items.get(0).getMethod().invoke();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInAddsProfileAndOrderRowsAndLogoutButton() {
        User user = new User();
        user.setUtoken("token-1");
        user.setNickname("Metro");
        UserManagerStatus.Companion.getInstance().login(user);

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        List<SettingItemBean> items = items(activity);
        assertEquals(List.of("Metro", "会员特权", "我的订单", "用户隐私"), texts(items).subList(0, 4));
        assertEquals(SettingItemBean.TYPE_HEAD, items.get(0).getType());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnLogout).getVisibility());
    }
}
