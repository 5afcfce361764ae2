/*
 * Runs every habit call in the same two steps. First it builds a HabitInterface through
 * MovieRetrofitUtil.createApi and calls the matching endpoint to get an Observable. Then it passes
 * that Observable, the caller's CompositeDisposable and the caller's observer to
 * HttpUtils.request. The class keeps no state of its own, and it returns no value to callers. The
 * disposable is passed along unchanged, so callers never touch the Observable directly.
 */
package com.syvovan.palmmetro.service.habit

import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieRetrofitUtil
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.network.BaseObserver
import com.syvovan.network.HttpUtils
import com.syvovan.palmmetro.service.habit.request.AddOrCancelHabitRequest
import com.syvovan.palmmetro.service.habit.request.GetHabitListRequest
import com.syvovan.palmmetro.service.habit.request.GetMyHabitListRequest
import com.syvovan.palmmetro.service.habit.request.PunchCardRequest
import com.syvovan.palmmetro.service.habit.response.Habit
import com.syvovan.palmmetro.service.habit.response.MyHabitList
import com.syvovan.palmmetro.service.habit.response.PunchCardResult
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean

import io.reactivex.disposables.CompositeDisposable


class HabitServiceImpl: HabitServiceInterface {

    override fun addOrCancelHabit(
        disposable: CompositeDisposable,
        request: AddOrCancelHabitRequest,
        baseObserver: MovieBeanObserver<ResponseSuccessBean>
    ) {
        // The local request shadows the parameter. On the right side the name still means the
        // parameter, because a Kotlin val is not in scope inside its own initializer, so the body
        // sent is the caller's request object.
        val request = MovieRetrofitUtil.createApi(HabitInterface::class.java)
            .addOrCancelHabit(request)
        // The observer is cast to BaseObserver<*> to fit HttpUtils.request, and the Observable is
        // handed over without being subscribed here.
        HttpUtils.request(request, disposable, baseObserver as BaseObserver<*>)
    }

    override fun getMyHabitList(
        disposable: CompositeDisposable,
        request: GetMyHabitListRequest,
        baseObserver: MovieSimpleBeanObserver<MyHabitList>
    ) {
        val request = MovieRetrofitUtil.createApi(HabitInterface::class.java)
            .getMyHabitList(request)
        HttpUtils.request(request, disposable, baseObserver as BaseObserver<*>)
    }

    override fun punchCard(
        disposable: CompositeDisposable,
        request: PunchCardRequest,
        baseObserver: MovieBeanObserver<PunchCardResult>
    ) {
        val request = MovieRetrofitUtil.createApi(HabitInterface::class.java)
            .punchCard(request)
        // Same two-step pattern as addOrCancelHabit, with the PunchCardRequest sent as the body.
        HttpUtils.request(request, disposable, baseObserver as BaseObserver<*>)
    }

    override fun getHabitList(
        disposable: CompositeDisposable,
        request: GetHabitListRequest,
        baseObserver: MovieSimpleBeanObserver<List<Habit>>
    ) {
        val request = MovieRetrofitUtil.createApi(HabitInterface::class.java)
            .getHabitList(request)
        HttpUtils.request(request, disposable, baseObserver as BaseObserver<*>)
    }
}
