/*
 * Sends the city-info request through the app's real Retrofit client and observer, then checks
 * which MovieBeanObserver callback each server answer reaches and which toast it shows. Successful
 * and business-error answers come from the ApiServer stub. The expired-token and server-down cases
 * use a JDK HttpServer on a loopback port; apiAt points the client at it by setting api.url before
 * building it. Because the io scheduler is trampolined, a request runs on the test thread, and
 * idling the main looper delivers its callback.
 */
package com.syvovan.palmmetro.service.metro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.syvovan.commonmodel.manager.user.UserManager;
import com.syvovan.commonmodel.model.CityInfo;
import com.syvovan.commonmodel.model.User;
import com.syvovan.commonmodel.network.movie.MovieBaseResponse;
import com.syvovan.commonmodel.network.movie.MovieBeanObserver;
import com.syvovan.commonmodel.network.movie.MovieRetrofitUtil;
import com.syvovan.commonmodel.network.utils.EncryptUtils;
import com.syvovan.network.HttpUtils;
import com.syvovan.palmmetro.app.App;
import com.syvovan.palmmetro.service.metro.request.GetCityInfoRequest;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/**
 * Requests as the screens make them (MetroServiceImpl + MovieBeanObserver) through the app's
 * OkHttp interceptors and MovieNetwork listener (registered by App.initOnCreate).
 */
@RunWith(RobolectricTestRunner.class)
public class MetroServiceRequestTest {

    /** What a MovieBeanObserver got. */
    static class Recorder extends MovieBeanObserver<CityInfo> {
        /**
         * Stays null unless onBusinessSuccess was called.
         */
        CityInfo bean;
        boolean bizError;
        Throwable netError;

        @Override
        public void onBusinessSuccess(MovieBaseResponse<CityInfo> response, CityInfo cityInfo) {
            bean = cityInfo;
        }

        @Override
        public void onBizError(MovieBaseResponse<CityInfo> response) {
            // The super calls keep the base observer's own handling in place, so the test sees
            // what a screen would.
            super.onBizError(response);
            bizError = true;
        }

        @Override
        public void onNetError(Throwable e) {
            super.onNetError(e);
            netError = e;
        }
    }

    /**
     * The test's own server, if one was started; tearDown stops it.
     */
    private HttpServer local;

    @Before
    public void setUp() {
        ApiServer.start();
        App.Companion.getInstance().initOnCreate();
        // the request runs on the test thread; the answer is posted to the main looper
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Removes the trampoline hook so later tests get the normal io scheduler.
        RxJavaPlugins.setIoSchedulerHandler(null);
        if (local != null) {
            local.stop(0);
        }
        ApiServer.start(); // restores System property api.url
        // Logs out so the user logged in by the expired-token test does not carry over.
        UserManager.Companion.getInstance().exit();
    }

    @Test
    public void cityInfoRequestReachesObserverWithSampleCity() {
        Recorder observer = new Recorder();
        new MetroServiceImpl().getCityInfo(new CompositeDisposable(), new GetCityInfoRequest(901, 1), observer);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull("no success callback, net error: " + observer.netError, observer.bean);
        assertEquals(901, observer.bean.getCityid());
        assertEquals("云州", observer.bean.getCityname());
        assertEquals("0599", observer.bean.getCitycode());
    }

    @Test
    public void businessErrorGoesToErrorBranchAndToastsServerMessage() {
        Recorder observer = new Recorder();
        // 4242 is not a served city, so the stub answers with a business error.
        new MetroServiceImpl().getCityInfo(new CompositeDisposable(), new GetCityInfoRequest(4242, 1), observer);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(observer.bizError);
        assertNull(observer.bean);
        assertEquals("该城市暂未开通", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredTokenLogsUserOut() throws Exception {
        User user = new User();
        user.setUtoken("tok-1");
        UserManager.Companion.getInstance().loginSuccess(user);
        // A one-element array, because the handler lambda can only capture effectively final
        // locals but must hand the request body back.
        final String[] sent = new String[1];
        // Port 0 lets the system pick a free loopback port; backlog 0 means the system default.
        local = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        local.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                sent[0] = body.toString("UTF-8");
            }
            String answer = "{\"_hdata\":{\"errcode\":-3,\"errmsg\":\"token expired\"},\"_ddata\":{\"code\":0,\"codemsg\":\"\"}}";
            // The answer is encoded with EncryptUtils, just as the request below is shown to be
            // encoded.
            byte[] bytes = EncryptUtils.Encrypt(answer).getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent, so the client reads the body to its end.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        local.start();

        Recorder observer = new Recorder();
        // Goes through HttpUtils.request with the client from apiAt, so the call reaches the local
        // server.
        HttpUtils.request(apiAt(local).getCityInfo(new GetCityInfoRequest(901, 1)), new CompositeDisposable(), observer);
        shadowOf(Looper.getMainLooper()).idle();

        // the request went out encoded, with the user's token in _hdata
        assertFalse(sent[0].trim().startsWith("{"));
        // Decrypting the body gives the request JSON, with its _hdata header and _ddata payload.
        JsonObject request = new JsonParser().parse(EncryptUtils.Decrypt(sent[0])).getAsJsonObject();
        assertEquals("tok-1", request.getAsJsonObject("_hdata").get("utoken").getAsString());
        assertEquals(901, request.getAsJsonObject("_ddata").get("cityid").getAsInt());
        // App's onTokenOutTime: toast and logout
        assertTrue(observer.bizError);
        assertEquals("登录信息已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.Companion.getInstance().isLogin());
    }

    @Test
    public void serverDownGoesToNetworkError() throws Exception {
        // Started only to obtain a free port for apiAt.
        local = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        local.start();
        MetroInterface api = apiAt(local);
        local.stop(0); // now nobody listens on its port
        // Set to null so tearDown does not stop the server a second time.
        local = null;

        Recorder observer = new Recorder();
        HttpUtils.request(api.getCityInfo(new GetCityInfoRequest(901, 1)), new CompositeDisposable(), observer);
        shadowOf(Looper.getMainLooper()).idle();

        // A refused connection reaches onNetError, not the business branches.
        assertNotNull(observer.netError);
        assertNull(observer.bean);
        assertEquals("网络开小差了", ShadowToast.getTextOfLatestToast());
    }

    /** The app's Retrofit client (MovieNetwork's interceptors) built for another base URL. */
    private static MetroInterface apiAt(HttpServer server) {
        // Set before createRetrofit so the new client is built for this port; the property stays
        // until tearDown restores it.
        System.setProperty("api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return new MovieRetrofitUtil().createRetrofit().create(MetroInterface.class);
    }
}
