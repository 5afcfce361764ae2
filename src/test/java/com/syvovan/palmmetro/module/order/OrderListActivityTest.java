/*
 * Follows the order flow end to end for a user logged in through PersonFixture against the local
 * ApiServer. The side-menu order entry opens the order list, the first listed order opens its
 * detail screen, and the pay button ends in a toast with the stored order left unpaid. Rx io runs
 * on trampoline so requests finish on the calling thread, and tearDown removes that hook.
 */
package com.syvovan.palmmetro.module.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syvovan.commonmodel.model.User;
import com.syvovan.palmmetro.R;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.module.main.MainActivity;
import com.syvovan.palmmetro.module.main.MainMenuBean;
import com.syvovan.palmmetro.module.order.info.OrderInfoActivity;
import com.syvovan.palmmetro.module.person.PersonFixture;
import com.syvovan.palmmetro.service.order.response.OrderInfo;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /**
     * The application shadow collects activities started from any context, so one helper serves
     * both the menu action and the presenter.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(OrderInfoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void ordersFromTheSideMenuShowTheirDetailAndPaymentNeedsWeChat() {
        ApiServer.start();
        // With io on trampoline each request runs synchronously; the main-looper idles below then
        // deliver the results to the screens.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        App.Companion.getInstance().initOnCreate();
        User user = PersonFixture.login("13900000005");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.rvMainMenu);
        // Every menu entry whose name equals the order menu string has its action invoked, and
        // that action starts the activity captured next.
        for (Object item : ((com.chad.library.adapter.base.BaseQuickAdapter<?>) menu.getAdapter()).getData()) {
            if (((MainMenuBean) item).getName().equals(main.getString(R.string.app_main_menu_order))) {
                ((MainMenuBean) item).getDeal().invoke();
            }
        }
        Intent list = nextStarted();
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, list).setup().get();
        // Idling the main looper lets the list response reach the adapter before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rv = orders.findViewById(R.id.rv);
        List<OrderInfo> shown = ((OrderAdapter) rv.getAdapter()).getData();
        assertEquals(2, shown.size());
        OrderInfo waiting = shown.get(0);
        assertEquals("待付款", waiting.getShowtip());

        // Calls the presenter directly instead of clicking a row, so only the navigation and the
        // detail screen are exercised.
        orders.getPresenter().goToOrderInfoActivity(waiting);
        OrderInfoActivity info = Robolectric.buildActivity(OrderInfoActivity.class, nextStarted()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(waiting.getOrderno(), text(info, R.id.tvOrderNum));
        assertEquals("待付款", text(info, R.id.tvStatus));
        // The total is shown with a currency sign and two decimals.
        assertEquals("¥39.00", text(info, R.id.tvTotalPrice));
        assertEquals("13900000005", text(info, R.id.tvOrderUserPhone));

        // the prepay data is served, the WeChat SDK finds no client: the order stays unpaid
        info.findViewById(R.id.btnOperation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请安装最新版微信", ShadowToast.getTextOfLatestToast());
        // The order is read back from the server's store under the user's id; an ostatus of 0
        // shows the payment attempt left it unchanged.
        JsonObject kept = ApiServer.stored("orders:" + user.getUserid()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(0, kept.get("ostatus").getAsInt());
    }
}
