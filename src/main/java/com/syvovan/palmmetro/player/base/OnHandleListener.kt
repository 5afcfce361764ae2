package com.syvovan.palmmetro.player.base

/**
 * Requests the player's covers make of the screen that shows the video: go back, or switch
 * between inline and full screen.
 */
interface OnHandleListener {
    /**
     * Called by a cover when the user asks to leave the video.
     */
    fun onBack()
    /**
     * The screen itself decides which mode it switches to.
     */
    fun onToggleScreen()
}
