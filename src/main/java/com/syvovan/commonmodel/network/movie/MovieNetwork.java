/*
 * Registers the movie module's network callbacks with the shared Network registry under the name
 * from getModuleName, so every observer and Retrofit builder that asks for that name reaches this
 * one anonymous listener. Token timeouts, network errors and intercept errors go to the caller's
 * OnMovieNetWorkListener, business errors become toasts, and loading dialogs are shown or hidden
 * only on BaseActivityTemp screens. init must run before MovieRetrofitUtil builds its Retrofit,
 * because the base URL and OkHttp client come from this listener.
 */
package com.syvovan.commonmodel.network.movie;

import android.app.Activity;
import android.app.Application;

import com.syvovan.commonmodel.component.ModelApplication;
import com.syvovan.commonmodel.manager.dir.DirManager;
import com.syvovan.commonmodel.mvpImp.BaseActivityTemp;
import com.syvovan.commonmodel.network.interceptor.interceptor.ApiRequestInterceptor;
import com.syvovan.commonmodel.network.interceptor.interceptor.ApiResponseInterceptor;
import com.syvovan.commonmodel.network.interceptor.interceptor.HeadInterceptor;
import com.syvovan.network.BaseResponseInterface;
import com.syvovan.network.ListResponse;
import com.syvovan.network.Network;
import com.syvovan.network.OnNetworkNoticeListener;
import com.seldarel.commonlib.utils.toast.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class MovieNetwork {

    /**
     * Holds the listener from the last init call; interceptError reads it from here while the
     * other callbacks use the captured parameter, which is the same object.
     */
    public static OnMovieNetWorkListener mOnMovieNetWorkListener;

    public static String SESSION_ID = "";

    public static void init(Application application, final OnMovieNetWorkListener onMovieNetWorkListener) {
        mOnMovieNetWorkListener = onMovieNetWorkListener;
        Network.getInstance().initNetworkNoticeListener(getModuleName(), new OnNetworkNoticeListener() {
            @Override
            public void onTokenOutTime() {
                onMovieNetWorkListener.onTokenOutTime();
            }

            @Override
            public void onBusinessError(String error) {
                ToastUtil.showMessage(error);
            }

            @Override
            public void onNetworkError(Throwable error) {
                onMovieNetWorkListener.onNetworkError(error);
            }

            @Override
            public void showLoading(Activity activity, String tips, boolean canCancel) {
                // Other activities, and a null activity, get no dialog; instanceof is false for
                // null, so the cast never runs on it.
                if (activity instanceof BaseActivityTemp) {
                    ((BaseActivityTemp) activity).showLoadingDialog(tips, canCancel);
                }
            }

            @Override
            public void dealDataAllBack(BaseResponseInterface response) {

            }

            @Override
            public boolean isNeedGZip() {
                return true;
            }

            @Override
            public void dismissLoading(Activity activity) {
                if (activity instanceof BaseActivityTemp) {
                    ((BaseActivityTemp) activity).hideLoadingDialog();
                }
            }

            @Override
            public void generateNextPage(ListResponse listResponse, Object response) {

                MovieBaseListRequest.generateNextPage(listResponse, response);
            }

            @Override
            public Map<String, String> getHttpHeader() {
                return new HashMap<>();
            }

            @Override
            public String getBaseURL() {
                // Read when Retrofit is built: the JVM system property api.url wins, otherwise the
                // fixed default is used.
                return System.getProperty("api.url", "http://api.example/");
            }

            @Override
            public OkHttpClient getOkHttpClient() {
                OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
                // The cache directory comes from the app-wide Application held by
                // ModelApplication, not from the application passed to init.
                File cacheDir = new File(DirManager.getNetWorkCacheDir(ModelApplication.Companion.getApplication().getApplication()));
                // 50 * 1024 * 1024 = 52,428,800 bytes, computed in int without overflow and then
                // widened to long.
                long cacheSize = 50 * 1024 * 1024;
                Cache cache = new Cache(cacheDir, cacheSize);

                // OkHttp runs application interceptors in the order added: HeadInterceptor sees
                // the request first and ApiResponseInterceptor last, and responses pass back
                // through them in reverse.
                okhttpBuilder.addInterceptor(new HeadInterceptor());
                okhttpBuilder.addInterceptor(new ApiRequestInterceptor(application));
                okhttpBuilder.addInterceptor(new ApiResponseInterceptor());
                okhttpBuilder.cache(cache);

                // Connecting may take up to 10 s; each read or write may stall up to 20 s before
                // the call fails with a timeout.
                okhttpBuilder.connectTimeout(10, TimeUnit.SECONDS);
                okhttpBuilder.readTimeout(20, TimeUnit.SECONDS);
                okhttpBuilder.writeTimeout(20, TimeUnit.SECONDS);
                okhttpBuilder.retryOnConnectionFailure(true);

                return okhttpBuilder.build();
            }

            @Override
            public void interceptError() {
                mOnMovieNetWorkListener.onInterceptError();
            }
        });
    }

    public interface OnMovieNetWorkListener {

        void onTokenOutTime();

        void onInterceptError();

        void onNetworkError(Throwable error);
    }

    public static String getModuleName() {
        return "SmiMovie";
    }
}
