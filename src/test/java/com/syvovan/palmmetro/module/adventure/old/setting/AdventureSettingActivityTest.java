package com.syvovan.palmmetro.module.adventure.old.setting;

import static com.syvovan.palmmetro.module.adventure.AdventureApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.module.adventure.AdventureApp;
import com.syvovan.palmmetro.module.adventure.newest.filter.AdventureFilterDialog;
import com.syvovan.palmmetro.module.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Setting up the adventure (choosing a sex), which the adventure tab asks for before its filter. */
@RunWith(RobolectricTestRunner.class)
public class AdventureSettingActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        AdventureApp.start();
        AdventureApp.login(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.tvTabAdventure).performClick();
        idle();
    }

    @After
    public void tearDown() {
        AdventureApp.finish();
    }

    private AdventureSettingActivity openFromFilter() {
        main.findViewById(R.id.ivFilter).performClick();
        idle();
        Intent setting = AdventureApp.started(AdventureSettingActivity.class);
        assertNotNull(setting);
        AdventureSettingActivity activity = Robolectric.buildActivity(AdventureSettingActivity.class, setting).setup().visible().get();
        idle();
        return activity;
    }

    @Test
    public void chosenSexIsSavedAndTheFilterOpensAfterwards() {
        AdventureSettingActivity activity = openFromFilter();
        activity.findViewById(R.id.btnNext).performClick();
        idle();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.flSexGirl).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(UserManager.Companion.getInstance().judgeHasSettingAdventure());

        main.findViewById(R.id.ivFilter).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AdventureFilterDialog);
    }

    @Test
    public void nothingIsSavedWithoutAgreeingToTheProtocol() {
        AdventureSettingActivity activity = openFromFilter();
        activity.findViewById(R.id.tvAgreeProtocolTip).performClick();
        idle();
        Dialog protocol = ShadowDialog.getLatestDialog();
        protocol.findViewById(R.id.ivChoose).performClick(); // unticks the agreement
        protocol.findViewById(R.id.tvConfirm).performClick();
        activity.findViewById(R.id.flSexBoy).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        idle();
        assertEquals("请先同意《用户使用协议》", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(UserManager.Companion.getInstance().judgeHasSettingAdventure());
    }
}
