/*
 * Sends the two account requests behind the old-user privacy agreement screen. Each request goes
 * through a fresh MetroServiceImpl that is registered on the presenter's mCompositeDisposable.
 * deleteAccount shows a loading dialog, then on business success shows a farewell toast and hands
 * the current activity to UserManagerStatus to exit. setProtocol shows a loading dialog and, on
 * success, tells the view through agreeView.
 */
package com.syvovan.palmmetro.module.old

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.manager.user.UserManagerStatus
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.DeleteAccountRequest
import com.syvovan.palmmetro.service.metro.request.SetProtocolRequest
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean
import com.seldarel.commonlib.utils.toast.ToastUtil

class OldUserProtocolPresenter(view: OldUserProtocolView) : AbstractPresenter<OldUserProtocolView>(view) {

    fun deleteAccount() {
        val service = MetroServiceImpl()
        service.deleteAccount(
            mCompositeDisposable,
            DeleteAccountRequest(),
            object : MovieBeanObserver<ResponseSuccessBean>() {
                // The init block runs when the observer is built, before deleteAccount hands it to
                // the service, so loading shows before the request goes out.
                init {
                    openLoading(view.currentActivity, "正在注销账户", false)
                }

                override fun onBizSuccess(response: MovieBaseResponse<ResponseSuccessBean>?) {
                    super.onBizSuccess(response)
                    ToastUtil.showMessage("注销成功，感谢您的陪伴。")
                    UserManagerStatus.instance.exitAndApp(view.currentActivity)
                }
            }
        )
    }

    fun setProtocol() {
        val service = MetroServiceImpl()
        service.setProtocol(
            mCompositeDisposable,
            SetProtocolRequest(1),
            object : MovieBeanObserver<ResponseSuccessBean>() {
                init {
                    openLoading(view.currentActivity, "加載中", false)
                }

                // Only the view is notified here, and the screen then unlocks itself in agreeView.
                override fun onBizSuccess(response: MovieBaseResponse<ResponseSuccessBean>?) {
                    view.agreeView()
                }
            }
        )
    }

}
