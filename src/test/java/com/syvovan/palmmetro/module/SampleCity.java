package com.syvovan.palmmetro.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.seldarel.commonlib.utils.toast.ToastUtil;
import com.seldarel.componentservice.route.Router;
import com.syvovan.commonmodel.component.ModelApplication;
import com.syvovan.commonmodel.network.movie.MovieNetwork;
import com.syvovan.palmmetro.component.AppApplication;
import com.syvovan.palmmetro.module.selectcity.SelectCityActivity;
import com.syvovan.umlibrary.component.UMengApplication;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.function.BooleanSupplier;

import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** Test setup shared by the metro screen tests: the app's services and the stored sample city (901). */
public final class SampleCity {

    private SampleCity() {
    }

    /**
     * The parts of App.initOnCreate these screens use (components, toasts, network), the stub
     * backend, and io work run on the calling thread.
     */
    public static void initApp() {
        ApiServer.start();
        // Work subscribed on io runs inline on the calling thread. The handler stays in place
        // until RxJavaPlugins.reset().
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Application app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        ToastUtil.init(app);
        Router.getInstance().registerComponent(app, ModelApplication.Companion.getApplication());
        Router.getInstance().registerComponent(app, AppApplication.Companion.getApplication());
        Router.getInstance().registerComponent(app, UMengApplication.Companion.getApplication());
        MovieNetwork.init(app, null);
    }

    /** Chooses the sample city the way the city picker does and waits until its data is stored. */
    public static void store() throws InterruptedException {
        SelectCityActivity picker = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        // These are the arguments the picker passes for the sample city.
        picker.getPresenter().switchCity(901, 1);
        // The picker closes itself once the city's data is stored.
        waitUntil(picker::isFinishing);
        assertTrue(SelectCityActivity.hasSelectCity(RuntimeEnvironment.getApplication()));
    }

    /** Runs the main looper until done (work posted from OkHttp's or RxJava's own threads), at most 5 s. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, which is 5 s. A timeout does not fail here, so callers
        // assert afterwards.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs work that was posted after the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
