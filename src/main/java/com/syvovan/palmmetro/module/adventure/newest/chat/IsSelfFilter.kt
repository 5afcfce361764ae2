/*
 * Stops a chat from being opened with yourself. doInFilter compares the logged-in user id, as a
 * string, with the PARAM_USERNAME extra. On a match it shows a toast and returns true; otherwise
 * it returns false.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat

import com.syvovan.commonmodel.manager.user.UserManager
import com.seldarel.commonlib.utils.intent.IvyIntentFilter
import com.seldarel.commonlib.utils.intent.SmartIntent
import com.seldarel.commonlib.utils.toast.ToastUtil

/**
 * 判断是否是自己的拦截器
 */
class IsSelfFilter : IvyIntentFilter {

    override fun doInFilter(intent: SmartIntent): Boolean {
        val userId = UserManager.getInstance().userId.toString()
        // A missing extra becomes an empty string, so it only matches if the user id string is
        // also empty.
        val userName = intent.getString("PARAM_USERNAME").orEmpty()
        if (userId == userName) {
            ToastUtil.showMessage("自己不能和自己聊天哦~")
            return true
        }
        return false
    }

}
