/*
 * Callbacks through which the presenter pushes the peer's details, a tip text and a numeric call
 * status to the screen.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.voice.call

import com.syvovan.commonmodel.model.User
import com.seldarel.commonlib.mvp.ViewTemplate

interface VoiceCallView : ViewTemplate
{
    fun updateUserUI(user: User)
    fun updateTipText(text: String)
    fun showUIStatus(callStatus: Int)
}
