/*
 * Holds one process-wide mutable flag, ignoreMobile, in the companion object.
 */
package com.syvovan.palmmetro.player.base

class PlayConstants {
    companion object{
        /**
         * 忽略网络状态
         */
        var ignoreMobile = false
    }
}
