/*
 * Contract the settings presenter drives: the logout button's login state and the menu list.
 */
package com.syvovan.palmmetro.module.person.setting

import com.seldarel.commonlib.mvp.ViewTemplate

interface SettingView : ViewTemplate {

    fun updateBtnLogoutUI(login: Boolean)

    fun updateItems(date: MutableList<SettingItemBean>)
}
