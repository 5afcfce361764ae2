package com.syvovan.palmmetro.module.habit.operation

import android.app.Activity

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.palmmetro.service.habit.HabitServiceImpl
import com.syvovan.palmmetro.service.habit.request.AddOrCancelHabitRequest
import com.syvovan.palmmetro.service.habit.request.GetHabitListRequest
import com.syvovan.palmmetro.service.habit.response.Habit
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.syvovan.umlibrary.statistics.StatisticsManager

/**
 * Loads every habit and adds or removes one from the user's list; once anything changed, the
 * screen returns RESULT_OK so the habit list behind it reloads.
 */
class HabitPresenter(view: HabitView) : AbstractPresenter<HabitView>(view) {

    fun getHabitList() {
        HabitServiceImpl().getHabitList(mCompositeDisposable, GetHabitListRequest(),
                object : MovieSimpleBeanObserver<List<Habit>>(this, true) {
                    override fun onBusinessSuccess(response: MovieBaseResponse<List<Habit>>, bean: List<Habit>) {
                        super.onBusinessSuccess(response, bean)
                        // The view gets a fresh ArrayList, separate from the response's list.
                        view.updateHabitList(ArrayList<Habit>(bean))
                    }
                })
    }

    /**
     * Subscribes a habit that is not in the user's list and unsubscribes one that is; the local
     * state flips only after the server accepted the change.
     */
    fun changeSubscribe(habit: Habit) {
        // The state is read once, before the request. The callback picks the statistic and the new
        // value from this copy.
        val isSubscribe = habit.judgeIsSubscribe()
        val subflag = if (isSubscribe) AddOrCancelHabitRequest.CANCEL else AddOrCancelHabitRequest.ADD
        HabitServiceImpl().addOrCancelHabit(mCompositeDisposable, AddOrCancelHabitRequest(habit.mid, subflag),
                object : MovieBeanObserver<ResponseSuccessBean>() {
                    init {
                        // The loading indicator opens when the observer is built, which is before
                        // addOrCancelHabit is called.
                        openLoading(view.currentActivity, "", false)
                    }

                    override fun onBizSuccess(response: MovieBaseResponse<ResponseSuccessBean>?) {
                        super.onBizSuccess(response)
                        if (isSubscribe) {
                            StatisticsManager.eventDeleteHabit(habit.mname ?: "")
                        } else {
                            StatisticsManager.eventAddHabit(habit.mname ?: "")
                        }
                        // The local flag flips only on business success. After a failure the row
                        // keeps its old state.
                        habit.setSubsciibe(!isSubscribe)
                        view.updateHabit(habit)
                        // RESULT_OK stays set for the rest of the screen's life, even if a later
                        // change undoes this one.
                        view.currentActivity.setResult(Activity.RESULT_OK)
                    }
                })
    }
}
