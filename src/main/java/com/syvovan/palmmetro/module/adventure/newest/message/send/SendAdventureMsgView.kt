/*
 * Declares what the send-message screen's view supports: restoring a saved draft, replacing or
 * appending chosen picture paths, and handing back the recorded voice item, which may be null.
 */
package com.syvovan.palmmetro.module.adventure.newest.message.send

import com.syvovan.palmmetro.module.adventure.newest.message.send.bean.AdventureMessageDraft
import com.syvovan.palmmetro.service.adventure.request.message.SendMessageToAdventureVoice
import com.seldarel.commonlib.mvp.ViewTemplate

interface SendAdventureMsgView : ViewTemplate {

    fun moveToFragmentAndRecoverAdventure(parseObject: AdventureMessageDraft)

    fun updateChoosePic(list: List<String>)

    fun addChoosePic(list: List<String>)

    fun getVoiceItem(): SendMessageToAdventureVoice?
}
