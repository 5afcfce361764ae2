package com.syvovan.palmmetro.player.cover

import android.content.Context
import com.kk.taurus.playerbase.receiver.IReceiver

/**
 * Full-screen gesture cover, attached under "gesture_cover" while the video plays in landscape
 * and removed again when it returns inline.
 */
class GestureCover(val context: Context) : IReceiver
