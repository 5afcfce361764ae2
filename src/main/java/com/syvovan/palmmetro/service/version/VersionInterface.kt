/*
 * Declares the version-check endpoint. It POSTs a CheckVersionRequest body and returns an
 * Observable of MovieBaseResponse wrapping VersionInfo.
 */
package com.syvovan.palmmetro.service.version

import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.palmmetro.service.version.request.CheckVersionRequest
import com.syvovan.palmmetro.service.version.response.VersionInfo

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 检查新版本
 */
interface VersionInterface {
    @POST("api/sys/checknewver")
    fun checkVersion(@Body request: CheckVersionRequest): Observable<MovieBaseResponse<VersionInfo>>
}
