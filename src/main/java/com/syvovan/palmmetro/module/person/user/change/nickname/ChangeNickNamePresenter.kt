/*
 * Validates a new nickname, sends it through MetroServiceImpl.editUserInfo and, on business
 * success, updates UserManager and finishes the activity. The click is logged to statistics before
 * validation, so empty submissions are counted too. Outcomes other than business success are left
 * to MovieBeanObserver.
 */
package com.syvovan.palmmetro.module.person.user.change.nickname

import android.text.TextUtils

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.EditUserInfoRequest
import com.syvovan.umlibrary.statistics.StatisticsManager
import com.seldarel.commonlib.utils.toast.ToastUtil

class ChangeNickNamePresenter(view: ChangeNickNameView) :
    AbstractPresenter<ChangeNickNameView>(view) {

    fun changeNickName(nickname: String) {
        StatisticsManager.eventClickConfirmChangeNickName()
        // An empty string shows a toast and returns before any request is built.
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showMessage("请输入昵称")
            return
        }
        val request = EditUserInfoRequest(
            nickname = nickname
        )
        // Passing mCompositeDisposable ties the request's subscription to the presenter's
        // disposable set.
        MetroServiceImpl().editUserInfo(mCompositeDisposable, request, object : MovieBeanObserver<User>() {
            override fun onBizSuccess(response: MovieBaseResponse<User>?) {
                super.onBizSuccess(response)
                // The cached nickname changes only after the server reports success, so a failed
                // request leaves the old value in place.
                UserManager.instance.setNickName(nickname)
                view.currentActivity.finish()
            }
        })
    }
}
