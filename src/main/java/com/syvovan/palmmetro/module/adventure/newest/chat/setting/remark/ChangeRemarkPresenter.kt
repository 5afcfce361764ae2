/*
 * Saves a user's remark name through the adventure service. Only on business success does it tell
 * the rest of the app and close the editing screen. userId and remarkName are read lazily from the
 * activity's bundle on first use, so they hold the extras that startActivity put into the intent.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.setting.remark

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.SetUserRemarkNameRequest
import com.syvovan.palmmetro.service.metro.response.ResponseSuccessBean

class ChangeRemarkPresenter(view: ChangeRemarkActivity) :
        AbstractPresenter<ChangeRemarkActivity>(view) {

    /** 用户id */
    val userId by lazy { view.bundle.getInt(ChangeRemarkActivity.PARAM_USER_ID, 0) }

    /** 备注名称 */
    val remarkName by lazy { view.bundle.getString(ChangeRemarkActivity.PARAM_REMARK_NAME) ?: "" }

    /**
     * 修改备注名称
     */
    fun changeRemarkName(name: String) {
        // The request carries the id as text, so 42 becomes "42".
        val request = SetUserRemarkNameRequest(userid = userId.toString(), markname = name)
        AdventureServiceImpl().setRemarkName(mCompositeDisposable, request, object : MovieBeanObserver<ResponseSuccessBean>() {
            override fun onBizSuccess(response: MovieBaseResponse<ResponseSuccessBean>?) {
                super.onBizSuccess(response)

                //发送广播，执行修改user备注的操作
                sendUpdateRemarkAction(view.currentActivity, userId, name)

                //退出页面
                view.currentActivity.finish()
            }
        })

    }

    /**
     * 发送广播，执行修改用户的备注
     */
    fun sendUpdateRemarkAction(context: Context, userId: Int, remarkName: String) {
        //发送广播
        val intent = Intent()
        intent.action = ChangeRemarkActivity.ACTION_UPDATE_USER_REMARK
        intent.putExtra(ChangeRemarkActivity.PARAM_BROAD_USER_ID, userId)
        intent.putExtra(ChangeRemarkActivity.PARAM_BROAD_USER_REMARK, remarkName)
        // LocalBroadcastManager delivers only inside this app process, to receivers registered
        // with it for ACTION_UPDATE_USER_REMARK. Those receivers read the id as an Int and the
        // remark as a String.
        val localBrocastManager = LocalBroadcastManager.getInstance(context)
        localBrocastManager.sendBroadcast(intent)
    }
}
