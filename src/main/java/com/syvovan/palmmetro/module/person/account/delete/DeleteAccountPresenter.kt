/*
 * Sends the account-deletion request through MetroServiceImpl and registers it with the
 * presenter's mCompositeDisposable. The observer opens its loading dialog as soon as it is built,
 * which happens before the request is sent. On business success it shows a toast and then logs the
 * user out through UserManagerStatus.
 */
package com.syvovan.palmmetro.module.person.account.delete

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.DeleteAccountRequest
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.seldarel.commonlib.utils.toast.ToastUtil

class DeleteAccountPresenter(view: DeleteAccountView) : AbstractPresenter<DeleteAccountView>(view) {

    fun deleteAccount() {
        // A new service instance is built on each call, so no state is kept between deletions.
        val impl = MetroServiceImpl()
        impl.deleteAccount(
            mCompositeDisposable,
            DeleteAccountRequest(),
            object : MovieBeanObserver<ResponseSuccessBean>() {
                init {
                    // Show a non-cancelable loading dialog while the request runs
                    openLoading(view.currentActivity, "正在注销账户", false)
                }

                // Only the success callback is overridden here. The super call comes first, so the
                // base observer's handling runs before the toast and the exit.
                override fun onBizSuccess(response: MovieBaseResponse<ResponseSuccessBean>?) {
                    super.onBizSuccess(response)
                    ToastUtil.showMessage("注销成功，感谢您的陪伴。")
                    // The exit uses the view's current activity. It runs after the toast, so the
                    // message is already queued when the user is logged out.
                    UserManagerStatus.getInstance().exit(view.currentActivity)
                }
            },
        )
    }
}
