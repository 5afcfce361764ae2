package com.syvovan.palmmetro.player.cover

import android.content.Context
import com.kk.taurus.playerbase.receiver.IReceiver

/**
 * A cover of the player named by its key (loading, controller, complete, error), attached to the
 * player's receiver group.
 */
class PlayerStateCover(val context: Context, val key: String) : IReceiver
