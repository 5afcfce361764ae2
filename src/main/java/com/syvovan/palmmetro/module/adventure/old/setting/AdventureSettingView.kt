/*
 * Callbacks through which the presenter pushes head picture, birthday text and nickname to the
 * screen.
 */
package com.syvovan.palmmetro.module.adventure.old.setting

import com.seldarel.commonlib.mvp.ViewTemplate

interface AdventureSettingView: ViewTemplate {

    fun updateHeadPic(url: String)
    fun updateBirthdayUI(birthday: String)
    fun updateNickName(nickName: String)
}
