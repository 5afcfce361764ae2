/*
 * Defines the habit operations callers use. Each takes a CompositeDisposable, a request object and
 * an observer typed to the expected payload, and returns nothing, so results come back only
 * through the observer.
 */
package com.syvovan.palmmetro.service.habit

import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.palmmetro.service.habit.request.AddOrCancelHabitRequest
import com.syvovan.palmmetro.service.habit.request.GetHabitListRequest
import com.syvovan.palmmetro.service.habit.request.GetMyHabitListRequest
import com.syvovan.palmmetro.service.habit.request.PunchCardRequest
import com.syvovan.palmmetro.service.habit.response.Habit
import com.syvovan.palmmetro.service.habit.response.MyHabitList
import com.syvovan.palmmetro.service.habit.response.PunchCardResult
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean

import io.reactivex.disposables.CompositeDisposable


/**
 * The two action calls take a MovieBeanObserver, while the two list calls take a
 * MovieSimpleBeanObserver.
 */
interface HabitServiceInterface {

    /**
     * Punch-card call for the habit given by the request's mid, with the observer typed to
     * PunchCardResult.
     */
    fun punchCard(disposable: CompositeDisposable, request: PunchCardRequest, baseObserver: MovieBeanObserver<PunchCardResult>)

    // 添加或取消
    fun addOrCancelHabit(disposable: CompositeDisposable, request: AddOrCancelHabitRequest, baseObserver: MovieBeanObserver<ResponseSuccessBean>)

    // 获取我的习惯列表
    fun getMyHabitList(disposable: CompositeDisposable, request: GetMyHabitListRequest, baseObserver: MovieSimpleBeanObserver<MyHabitList>)

    // 获取所有习惯列表
    fun getHabitList(disposable: CompositeDisposable, request: GetHabitListRequest, baseObserver: MovieSimpleBeanObserver<List<Habit>>)
}
