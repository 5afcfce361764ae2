package com.syvovan.palmmetro.player.base

import android.content.Context
import com.kk.taurus.playerbase.receiver.IReceiverGroup
import com.syvovan.palmmetro.player.cover.PlayerStateCover

/**
 * Builds the cover groups the player starts with.
 */
class ReceiverGroupManager private constructor() {

    companion object {
        /**
         * lazy is synchronized by default, so there is one instance across threads.
         */
        private val manager: ReceiverGroupManager by lazy { ReceiverGroupManager() }

        fun get(): ReceiverGroupManager = manager

        const val KEY_LOADING_COVER = "loading_cover"
        const val KEY_CONTROLLER_COVER = "controller_cover"
        const val KEY_COMPLETE_COVER = "complete_cover"
        const val KEY_ERROR_COVER = "error_cover"
    }

    /**
     * The lite group holds the loading, controller, complete and error covers; the gesture cover
     * is added only by screens that go full screen.
     */
    fun getLiteReceiverGroup(context: Context): IReceiverGroup {
        // A new group on each call, so two players never share covers or group values.
        val group = ReceiverGroup()
        // Each cover is given the same key it is stored under in the group.
        group.addReceiver(KEY_LOADING_COVER, PlayerStateCover(context, KEY_LOADING_COVER))
        group.addReceiver(KEY_CONTROLLER_COVER, PlayerStateCover(context, KEY_CONTROLLER_COVER))
        group.addReceiver(KEY_COMPLETE_COVER, PlayerStateCover(context, KEY_COMPLETE_COVER))
        group.addReceiver(KEY_ERROR_COVER, PlayerStateCover(context, KEY_ERROR_COVER))
        return group
    }
}
