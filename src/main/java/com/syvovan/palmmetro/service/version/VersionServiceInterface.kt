/*
 * Callback-style contract for the version check. Callers pass a CompositeDisposable and a
 * MovieBeanObserver of VersionInfo, and nothing is returned.
 */
package com.syvovan.palmmetro.service.version

import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.service.version.request.CheckVersionRequest
import com.syvovan.palmmetro.service.version.response.VersionInfo

import io.reactivex.disposables.CompositeDisposable

interface VersionServiceInterface{
    fun checkVersion(disposable: CompositeDisposable, request: CheckVersionRequest, baseObserver: MovieBeanObserver<VersionInfo>)
}
