/*
 * Implements VersionServiceInterface by getting a VersionInterface from
 * MovieRetrofitUtil.createApi on every call and building the checkVersion Observable. It hands
 * that Observable, with the caller's disposable and observer, to HttpUtils.request, and the result
 * arrives only through baseObserver.
 */
package com.syvovan.palmmetro.service.version

import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieRetrofitUtil
import com.syvovan.network.HttpUtils
import com.syvovan.palmmetro.service.version.request.CheckVersionRequest
import com.syvovan.palmmetro.service.version.response.VersionInfo

import io.reactivex.disposables.CompositeDisposable

class VersionServiceImpl : VersionServiceInterface {
    override fun checkVersion(disposable: CompositeDisposable, request: CheckVersionRequest, baseObserver: MovieBeanObserver<VersionInfo>) {
        HttpUtils.request(MovieRetrofitUtil.createApi(VersionInterface::class.java).checkVersion(request), disposable, baseObserver)
    }
}
