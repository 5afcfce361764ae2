package com.syvovan.palmmetro.module.main.helper

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager

import cn.jpush.im.android.api.JMessageClient

/**
 * Reads the unread chat message count once (for example right after login) and tells the screens
 * that show the unread mark, through a local broadcast, whether it should be shown.
 */
class OneUnReadMessageHelper(private val context: Context) {

    companion object {
        const val BROAD_ACTION_UPDATE_UNREAD_MESSAGE_STATUS = "BROAD_ACTION_UPDATE_UNREAD_MESSAGE_STATUS"
        const val PARAM_UNREAD_MESSAGE_COUNT = "PARAM_UNREAD_MESSAGE_COUNT"
        const val PARAM_HAS_UNREAD_MESSAGE = "PARAM_HAS_UNREAD_MESSAGE"
    }

    fun updateShowStatus() {
        val count = Math.max(0, JMessageClient.getAllUnReadMsgCount())
        val intent = Intent(BROAD_ACTION_UPDATE_UNREAD_MESSAGE_STATUS)
        intent.putExtra(PARAM_UNREAD_MESSAGE_COUNT, count)
        intent.putExtra(PARAM_HAS_UNREAD_MESSAGE, count > 0)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
