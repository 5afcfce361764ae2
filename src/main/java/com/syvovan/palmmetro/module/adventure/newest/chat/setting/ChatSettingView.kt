/*
 * Contract for the chat settings screen: show setting entries, or an error state.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.setting

import com.seldarel.commonlib.mvp.ViewTemplate

interface ChatSettingView : ViewTemplate {

    fun updateSettingUI(data : List<ChatSettingBean>)

    fun showErrorUI()
}
