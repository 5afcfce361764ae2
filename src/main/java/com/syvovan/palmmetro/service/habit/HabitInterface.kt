/*
 * Declares the Retrofit endpoints for habits: punching a card, subscribing or cancelling, and
 * listing the user's habits and all habits. Each endpoint is a POST that sends its request object
 * as the body and returns an RxJava Observable of MovieBaseResponse.
 */
package com.syvovan.palmmetro.service.habit

import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.palmmetro.service.habit.request.AddOrCancelHabitRequest
import com.syvovan.palmmetro.service.habit.request.GetHabitListRequest
import com.syvovan.palmmetro.service.habit.request.GetMyHabitListRequest
import com.syvovan.palmmetro.service.habit.request.PunchCardRequest
import com.syvovan.palmmetro.service.habit.response.Habit
import com.syvovan.palmmetro.service.habit.response.MyHabitList
import com.syvovan.palmmetro.service.habit.response.PunchCardResult

import io.reactivex.Observable


import retrofit2.http.Body
import retrofit2.http.POST

interface HabitInterface {

    @POST("api/habit/dohabit")
    fun punchCard(@Body request: PunchCardRequest): Observable<MovieBaseResponse<PunchCardResult>>

    /**
     * The reply payload is decoded as MyHabitList, the same type as getMyHabitList.
     */
    @POST("api/habit/subhabit")
    fun addOrCancelHabit(@Body request: AddOrCancelHabitRequest):Observable<MovieBaseResponse<MyHabitList>>

    @POST("api/habit/mylists")
    fun getMyHabitList(@Body request: GetMyHabitListRequest):Observable<MovieBaseResponse<MyHabitList>>

    /**
     * Unlike the other three endpoints, this payload is decoded as a bare list of Habit.
     */
    @POST("api/habit/hlist")
    fun getHabitList(@Body request: GetHabitListRequest):Observable<MovieBaseResponse<List<Habit>>>

}
