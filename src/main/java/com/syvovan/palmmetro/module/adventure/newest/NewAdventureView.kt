/*
 * Calls the adventure screen's view must answer: expose its Fragment, show the publish award text
 * with today's send state, and start or stop message animations.
 */
package com.syvovan.palmmetro.module.adventure.newest

import android.support.v4.app.Fragment
import com.syvovan.palmmetro.service.adventure.response.AdventureMessage
import com.seldarel.commonlib.mvp.ViewTemplate

interface NewAdventureView : ViewTemplate {

    fun getFragment():Fragment

    fun updatePublishAward(text: String,hasSendMessageToday:Boolean)

    fun showMsgAppearAnim(bean: AdventureMessage)

    fun stopReceiveMsgAnim()

}
