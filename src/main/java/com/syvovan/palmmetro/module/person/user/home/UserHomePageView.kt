/*
 * Callbacks through which the user home screen receives a loaded user, praise state and count, and
 * dynamic-list refreshes.
 */
package com.syvovan.palmmetro.module.person.user.home

import com.syvovan.commonmodel.model.User
import com.seldarel.commonlib.mvp.ViewTemplate

interface UserHomePageView : ViewTemplate {
    fun updateUserHomePage(bean: User)
    fun changePraiseUI(isPraise: Boolean, praiseNum: String)
    fun refreshDynamic()
}
