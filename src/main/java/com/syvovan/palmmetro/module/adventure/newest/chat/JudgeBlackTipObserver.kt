/*
 * After a successful business response, checks the friend relation and shows a toast when the
 * current user has blacklisted the other side, warning that the other side cannot reply. The empty
 * overrides silence network errors and business-error toasts.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import com.syvovan.commonmodel.network.movie.MovieBaseResponse
import com.syvovan.commonmodel.network.movie.MovieBeanObserver
import com.syvovan.palmmetro.service.adventure.response.FriendRelation
import com.seldarel.commonlib.utils.toast.ToastUtil

class JudgeBlackTipObserver : MovieBeanObserver<FriendRelation>() {

    override fun onBusinessSuccess(
        response: MovieBaseResponse<FriendRelation>,
        bean: FriendRelation,
    ) {
        super.onBusinessSuccess(response, bean)
        if (bean.judgeIsInBlackList()) {
            ToastUtil.showMessage("你已经拉黑对方,对方无法回复你的消息哦!")
        }
    }

    override fun onNetError(e: Throwable?) {
    }

    override fun toastBizError(response: MovieBaseResponse<FriendRelation>?) {
    }

}
