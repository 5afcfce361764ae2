/*
 * Builds a Retrofit for one module, taking the base URL and client from the listener Network holds
 * for getModuleName, with Gson parsing and RxJava2 call adapters. Without a registered listener
 * neither module setting applies, so the module must be initialised first; a listener that returns
 * no client gets a default one.
 */
package com.syvovan.network;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseRetrofitUtils {

    public Retrofit createRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(getBaseURL())
                .client(getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                //使用RxJava2Call，可以把结果通NEW RxJava2CallAdapterFactory.create()回调成Observale
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder.build();
    }


    private String getBaseURL() {
        OnNetworkNoticeListener netListener = Network.getInstance().getOnNetworkNoticeListener(getModuleName());
        if (netListener == null) {
            return "";
        }
        return netListener.getBaseURL();
    }

    private OkHttpClient getOkHttpClient() {
        OnNetworkNoticeListener netListener = Network.getInstance().getOnNetworkNoticeListener(getModuleName());
        // A non-null client from the listener is used as is, so the gzip, timeout and header setup
        // below applies only when it returns null.
        if (netListener != null && netListener.getOkHttpClient() != null) {
            return netListener.getOkHttpClient();
        }
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient().newBuilder();
        if (netListener != null && netListener.isNeedGZip()) {
            okhttpBuilder.addInterceptor(new GzipRequestInterceptor());
        }
        // The default client waits up to 120 s to connect and 120 s per read.
        okhttpBuilder.connectTimeout(120, TimeUnit.SECONDS);
        okhttpBuilder.readTimeout(120, TimeUnit.SECONDS);

        okhttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(@NonNull Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();

                // The listener and its headers are fetched for each request, so header values can
                // change after the client is built.
                OnNetworkNoticeListener netListener = Network.getInstance().getOnNetworkNoticeListener(getModuleName());
                if (netListener != null) {
                    Map<String, String> map = netListener.getHttpHeader();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        request.addHeader(entry.getKey(), entry.getValue());
                    }
                }
                // addHeader appends, so a header already on the request gets a second value rather
                // than being replaced.
                return chain.proceed(request.build());
            }
        });
        return okhttpBuilder.build();
    }

    protected abstract String getModuleName();
}
