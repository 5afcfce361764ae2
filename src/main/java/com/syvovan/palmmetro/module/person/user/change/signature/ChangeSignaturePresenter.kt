/*
 * Sends a signature via MetroServiceImpl.editUserInfo. On business success it caches the signature
 * in UserManager and finishes the activity. Unlike the nickname presenter, it records no
 * statistics and sends any string, including an empty one.
 */
package com.syvovan.palmmetro.module.person.user.change.signature

import com.syvovan.commonmodel.manager.user.UserManager
import com.syvovan.commonmodel.model.User
import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.service.metro.MetroServiceImpl
import com.syvovan.palmmetro.service.metro.request.EditUserInfoRequest

class ChangeSignaturePresenter(view: ChangeSignatureView) : AbstractPresenter<ChangeSignatureView>(view) {

    fun changeSignature(signature: String) {
        val request = EditUserInfoRequest(
            signature = signature
        )
        MetroServiceImpl().editUserInfo(mCompositeDisposable, request, object : MovieBeanObserver<User>() {
            override fun onBizSuccess(response: MovieBaseResponse<User>?) {
                super.onBizSuccess(response)
                // The local signature is updated only after the server confirms the change.
                UserManager.instance.setSignature(signature)
                view.currentActivity.finish()
            }
        })
    }
}
