/*
 * Keeps one lazily built Retrofit for the movie module and creates API proxies from it.
 */
package com.syvovan.commonmodel.network.movie;

import com.syvovan.network.BaseRetrofitUtils;

import retrofit2.Retrofit;

public class MovieRetrofitUtil extends BaseRetrofitUtils {

    private static volatile Retrofit singleton;

    public static <T> T createApi(Class<T> api) {
        // Double-checked locking: the volatile field lets later callers skip the lock, and the
        // second check stops two racing threads from each building one.
        if (singleton == null) {
            synchronized (MovieRetrofitUtil.class) {
                if (singleton == null) {
                    resetSingleton();
                }
            }
        }
        return singleton.create(api);
    }

    private static Retrofit resetSingleton() {
        singleton = new MovieRetrofitUtil().createRetrofit();
        return singleton;
    }

    @Override
    protected String getModuleName() {
        return MovieNetwork.getModuleName();
    }
}
