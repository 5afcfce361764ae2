/*
 * Callbacks the invite presenter uses to show each chosen field as text, plus the fragment that
 * hosts its dialogs and activity results.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send.invite

import com.seldarel.commonlib.mvp.ViewTemplate

interface SendAdventureMsgByInviteView : ViewTemplate {

    fun updateInviteLocation(address : String)

    fun updateInviteTime(time : String)

    fun updateInviteAward(inviteAward : String)

    fun getFragment() : SendAdventureMsgByInviteFragment
}
