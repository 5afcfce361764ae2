/*
 * Connects callers to the sign-in endpoints. Each method gets a UserInterface from
 * MovieRetrofitUtil.createApi on every call and builds the Observable for the request. It then
 * passes that Observable, the caller's CompositeDisposable and the observer to HttpUtils.request,
 * and returns nothing itself.
 */
package com.syvovan.palmmetro.service.user

import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieRetrofitUtil
import com.syvovan.network.HttpUtils
import com.syvovan.palmmetro.service.user.request.GetSignInStatusRequest
import com.syvovan.palmmetro.service.user.request.SignInRequest
import com.syvovan.palmmetro.service.user.response.SignInInfo
import com.syvovan.palmmetro.service.user.response.SignInStatus

import io.reactivex.disposables.CompositeDisposable

class UserServiceImpl : UserServiceInterface{
    /**
     * Results reach the caller only through baseObserver, which is typed to SignInStatus to match
     * the endpoint's payload.
     */
    override fun judgeIsSign(disposable: CompositeDisposable, request: GetSignInStatusRequest, baseObserver: MovieBeanObserver<SignInStatus>) {
        HttpUtils.request(MovieRetrofitUtil.createApi(UserInterface::class.java).judgeIsSign(request), disposable, baseObserver)
    }

    override fun signInToday(disposable: CompositeDisposable, request: SignInRequest, baseObserver: MovieBeanObserver<SignInInfo>) {
        HttpUtils.request(MovieRetrofitUtil.createApi(UserInterface::class.java).signInToday(request), disposable, baseObserver)
    }
}
