/*
 * Contract the presenter uses to read the current rows and to push list, online-status and
 * logged-in profile updates to the screen.
 */
package com.syvovan.palmmetro.module.machine

import com.syvovan.palmmetro.service.adventure.response.AutoFriendBean
import com.seldarel.commonlib.mvp.ViewTemplate

interface MachineView : ViewTemplate {

    fun updateCurrentLoginUserInfo()

    fun getUserData(): List<AutoFriendBean>

    fun updateOnlineUser(bean: AutoFriendBean, status: Int)

    fun updateAutoFriendList(list: List<AutoFriendBean>)
}
