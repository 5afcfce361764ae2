/*
 * Reads the channel name from the app service on every access, without caching it.
 */
package com.syvovan.umlibrary.component

class UmengComponentManager {

    companion object {
        val channelname: String
            get() = UMengComponentServiceManager.appComponentService.channelName
    }
}
