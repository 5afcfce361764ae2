/*
 * Opens the points screen from MainActivity's side menu for a user logged in with only a token,
 * then counts what it shows. The counts are seven task rows, four pager pages, and 21 entries in
 * the list of the first page's fragment.
 */
package com.syvovan.palmmetro.module.person.integral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syvovan.commonmodel.model.User;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.manager.user.UserManagerStatus;
import com.syvovan.palmmetro.module.main.MainActivity;
import com.syvovan.palmmetro.module.main.MainMenuBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntegralActivityTest {

    @Test
    public void pointsFromTheSideMenuListTasksAndConversionPages() {
        App.Companion.getInstance().initOnCreate();
        User user = new User();
        user.setUtoken("token-1");
        UserManagerStatus.Companion.getInstance().login(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rvMainMenu);
        // Each menu entry whose name equals the points menu string has its action invoked, which
        // starts the activity captured next.
        for (Object item : ((BaseQuickAdapter<?>) menu.getAdapter()).getData()) {
            if (((MainMenuBean) item).getName().equals(main.getString(R.string.app_main_menu_integral))) {
                ((MainMenuBean) item).getDeal().invoke();
            }
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IntegralActivity.class.getName(), next.getComponent().getClassName());

        // visible() is added so the pager's first fragment is created with a view before the
        // lookup below.
        IntegralActivity activity = Robolectric.buildActivity(IntegralActivity.class, next).setup().visible().get();
        // Idling the main looper runs posted work, so the task list and pages are filled before
        // they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.rvIntegralTask)).getAdapter().getItemCount());
        ViewPager pager = activity.findViewById(R.id.vp);
        assertEquals(4, pager.getAdapter().getCount());
        // The fragment manager's first fragment is taken as the pager's first page.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(21, ((RecyclerView) page.getView().findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}
