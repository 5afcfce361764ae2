/*
 * Defines the callback-style sign-in API that UserServiceImpl implements. Callers supply a
 * CompositeDisposable and a MovieBeanObserver typed to each endpoint's payload, and they receive
 * results only through that observer.
 */
package com.syvovan.palmmetro.service.user

import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.service.user.request.GetSignInStatusRequest
import com.syvovan.palmmetro.service.user.request.SignInRequest
import com.syvovan.palmmetro.service.user.response.SignInInfo
import com.syvovan.palmmetro.service.user.response.SignInStatus

import io.reactivex.disposables.CompositeDisposable

interface UserServiceInterface{
    fun judgeIsSign(disposable: CompositeDisposable, request: GetSignInStatusRequest, baseObserver: MovieBeanObserver<SignInStatus>)
    fun signInToday(disposable: CompositeDisposable, request: SignInRequest, baseObserver: MovieBeanObserver<SignInInfo>)
}
