/*
 * Drives the "my habits" screen for a MyHabitView: it loads the habit list for a chosen weekday
 * from HabitServiceImpl, punches a habit for today, and cancels a habit after a bottom-dialog
 * confirmation. Two fields tie the calls together: lastRequestHabitWeekDay records the weekday
 * last asked for, and currentRealWeekDay is set from the server's nowweek on each successful load.
 * Until a load succeeds, currentRealWeekDay stays -1, so chooseWeekDay sends any non-negative day
 * to the honor page and punchCard refuses. Every request is added to mCompositeDisposable from the
 * base presenter.
 */
package com.syvovan.palmmetro.module.habit

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.commonmodel.network.movie.MovieSimpleBeanObserver
import com.syvovan.palmmetro.R
import com.syvovan.palmmetro.manager.HFiveManager
import com.syvovan.palmmetro.module.habit.dialog.PunchCardFailureDialog
import com.syvovan.palmmetro.module.habit.dialog.PunchCardSuccessDialog
import com.syvovan.palmmetro.module.habit.operation.HabitActivity
import com.syvovan.palmmetro.service.habit.HabitServiceImpl
import com.syvovan.palmmetro.service.habit.request.AddOrCancelHabitRequest
import com.syvovan.palmmetro.service.habit.request.GetMyHabitListRequest
import com.syvovan.palmmetro.service.habit.request.PunchCardRequest
import com.syvovan.palmmetro.service.habit.response.Habit
import com.syvovan.palmmetro.service.habit.response.MyHabitList
import com.syvovan.palmmetro.service.habit.response.PunchCardResult
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.dialog.bottom.BottomBean
import com.seldarel.commonlib.dialog.bottom.BottomDialog
import com.seldarel.commonlib.utils.toast.ToastUtil

import java.util.ArrayList

class MyHabitPresenter(viewMy:MyHabitView) : AbstractPresenter<MyHabitView>(viewMy) {

    /**
     * Zero means no day chosen yet, so the first request asks with day 0 and the first successful
     * load replaces it with the server's current weekday.
     */
    private var  lastRequestHabitWeekDay: Int = 0  // 上次请求的星期

    private var currentRealWeekDay = -1//当前实际是星期几

    //从服务器获取习惯列表
    fun getHabitListFromServer() {
        // Passes true here, while the refreshes in onActivityResult and after a punch pass false.
        view.changeStatusAnim(true)
         getHabitList(lastRequestHabitWeekDay)
    }

    private fun getHabitList(day:Int) {
        // Stored before the request goes out, so the view hears about this day both on success and
        // in onAllNotBusinessCondition.
        lastRequestHabitWeekDay = day
        val request = GetMyHabitListRequest(day)
        val impl = HabitServiceImpl()
        impl.getMyHabitList(mCompositeDisposable,request,object : MovieSimpleBeanObserver<MyHabitList>(this){
            override fun onBusinessSuccess(response: MovieBaseResponse<MyHabitList>, bean: MyHabitList) {
                super.onBusinessSuccess(response, bean)
                currentRealWeekDay = bean.nowweek
                // Example: starting at 0, a response with nowweek 3 sets the requested day to 3,
                // so updateDayData marks day 3 and punchCard's today check passes.
                if(lastRequestHabitWeekDay == 0){
                    lastRequestHabitWeekDay = currentRealWeekDay
                }
                view.updateDayData(bean, lastRequestHabitWeekDay)
                // A null or empty list shows the empty state, yet updateMyHabit still gets an
                // empty list so items from the previous day are replaced.
                if(bean.hlist == null || bean.hlist.isEmpty()){
                    showLoadingEmpty()
                }
                view.updateMyHabit(bean.hlist ?: mutableListOf<Habit>())
            }

            override fun onAllNotBusinessCondition() {
                super.onAllNotBusinessCondition()
                 view.updateChooseDay(lastRequestHabitWeekDay)
            }

        })


    }


    //添加或取消习惯
     fun addOrCancelHabit() {
         StatisticsManager.eventClickMyHabitActivityAddHabit()
         HabitActivity.startActivity(view.currentActivity,0)
    }


    //选择周天
    fun chooseWeekDay(habitDay: HabitDay) {
        if(habitDay.isHonor){
            StatisticsManager.eventClickHonor()
            HFiveManager.openHabitHonorUrl(view.currentActivity)
        }else{
            // Example with today being 3: tapping 2 loads day 2, tapping 3 again while shown only
            // scrolls to the top, tapping 5 opens the honor page like the honor tile.
            if(habitDay.weekDay <= currentRealWeekDay){
                StatisticsManager.eventClickMyHabitDay()
                if(habitDay.weekDay == lastRequestHabitWeekDay){
                    view.moveHabitRvToTop()
                }else{
                    view.changeStatusAnim(true)
                      getHabitList(habitDay.weekDay)
                }
            }else{
                StatisticsManager.eventClickMyHabitDay()
                HFiveManager.openHabitHonorUrl(view.currentActivity)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
      // Reloads the day already shown whenever any launched screen returns, such as the
      // HabitActivity opened by addOrCancelHabit.
      view.changeStatusAnim(false)
        getHabitList(lastRequestHabitWeekDay)
    }


    //打卡
    fun punchCard(habit: Habit) {
        // Punching is only allowed on today's list: viewing day 2 while today is 3 shows a toast
        // and sends no request.
        if(currentRealWeekDay != lastRequestHabitWeekDay){
            ToastUtil.showMessage("流光已逝难追寻，一起来拥抱今天")
            return
        }

        val mname = habit.mname
        StatisticsManager.eventPunchCardHabit(mname)
        val request = PunchCardRequest(habit.mid)
        HabitServiceImpl().punchCard(mCompositeDisposable,request,object : MovieBeanObserver<PunchCardResult>(){
            override fun onBusinessSuccess(response: MovieBaseResponse<PunchCardResult>, bean: PunchCardResult) {
                super.onBusinessSuccess(response, bean)
                bean.let {
                    // A successful punch reloads the current day so the list reflects it, then
                    // shows the success dialog; a failed punch shows the failure dialog without
                    // reloading.
                    if(it.judgePunchCardSuccess()){
                        view.changeStatusAnim(false)
                        getHabitList(lastRequestHabitWeekDay)
                        PunchCardSuccessDialog(view.currentActivity as Activity,it).show()
                    }else{
                        PunchCardFailureDialog(view.currentActivity as Activity,it).show()
                    }
                }


            }
        })
    }

    /**
     * The dialog has a single "是" item, so any item click cancels the habit with status 0; the
     * cancel button does nothing.
     */
    fun cancelHabit(habit: Habit) {
        val list = ArrayList<BottomBean>()
        list.add(BottomBean("是"))
        val builder = BottomDialog.Builder(view.currentActivity)
                .setTitle("是否确定取消${habit.mname}习惯？")
                .setData(list)
                .setOnBottomDialogListener(object : BottomDialog.OnBottomDialogListener{
                    override fun onClick(position: Int) {
                        realCancelHabit(habit,0)
                    }

                    override fun onClickCancel() {

                    }

                })
        // The cancel button is tinted with colorAccent before the dialog is created.
        builder.getCancelBean().setTextColor(ContextCompat.getColor(view.currentActivity,R.color.colorAccent))
        builder.create()


    }

    /**
     * The view removes the habit only after business success, and no list reload follows.
     */
    private fun realCancelHabit(habit: Habit ,status :Int) {
        val request = AddOrCancelHabitRequest(habit.mid,status)
        HabitServiceImpl().addOrCancelHabit(mCompositeDisposable,request,object :MovieBeanObserver<ResponseSuccessBean>(){
            override fun onBizSuccess(response: MovieBaseResponse<ResponseSuccessBean>?) {
                super.onBizSuccess(response)
                view.removeItem(habit)
            }
        })
    }

}
