/*
 * Declares the Retrofit sign-in endpoints. Each method POSTs its request object as the body and
 * returns an Observable of MovieBaseResponse around the payload.
 */
package com.syvovan.palmmetro.service.user

import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.palmmetro.service.user.request.GetSignInStatusRequest
import com.syvovan.palmmetro.service.user.request.SignInRequest
import com.syvovan.palmmetro.service.user.response.SignInInfo
import com.syvovan.palmmetro.service.user.response.SignInStatus

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Paths have no leading slash, so Retrofit resolves them relative to the base URL's path.
 */
interface UserInterface {

    /**
     * 判断是否已经签到
     */
    @POST("api/vright/checksign")
    fun judgeIsSign(@Body request: GetSignInStatusRequest): Observable<MovieBaseResponse<SignInStatus>>

    /**
     * 签到
     */
    @POST("api/vright/getsign")
    fun signInToday(@Body request: SignInRequest): Observable<MovieBaseResponse<SignInInfo>>

}
