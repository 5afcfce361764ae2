/*
 * Presenter that loads recommended invite awards and checks the chosen award before handing it
 * back to the view. Empty input shows a toast and leaves the screen open; any other text goes to
 * setAwardToResult.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send.award

import android.text.TextUtils

import com.syvovan.commonmodel.mvpImp.AbstractPresenter
import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.service.adventure.AdventureServiceImpl
import com.syvovan.palmmetro.service.adventure.request.GetAdventureInviteAwardRecommendRequest
import com.syvovan.palmmetro.service.adventure.response.AdventureInviteAwardRecommend
import com.seldarel.commonlib.utils.toast.ToastUtil

class InputInviteAwardPresenter(view: InputInviteAwardView) : AbstractPresenter<InputInviteAwardView>(view) {

    /**
     * Input is not trimmed here: the activity trims typed text, while chip text passes through
     * unchanged.
     */
    fun confirmInput(input: String) {
        if (TextUtils.isEmpty(input)) {
            ToastUtil.showMessage("请输入奖励内容")
            return
        }

        view.setAwardToResult(input)
    }

    fun getRecommendAward() {
        val request = GetAdventureInviteAwardRecommendRequest()
        // The call is tied to mCompositeDisposable, the presenter's disposable container.
        AdventureServiceImpl().getInviteAwardRecommend(mCompositeDisposable, request,
                object : MovieBeanObserver<AdventureInviteAwardRecommend>() {
                    override fun onBusinessSuccess(response: MovieBaseResponse<AdventureInviteAwardRecommend>, bean: AdventureInviteAwardRecommend) {
                        super.onBusinessSuccess(response, bean)

                        // A null awards list becomes an empty list, so the view clears the chips
                        // rather than receiving null.
                        view.updateRecommendUI(bean.awards ?: ArrayList())
                    }
                })
    }

    /**
     * Chips pass through the same empty check as typed text.
     */
    fun clickRecommendAward(bean: String) {
        confirmInput(bean)
    }
}
