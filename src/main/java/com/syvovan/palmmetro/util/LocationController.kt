/*
 * Contract for a location source: set a listener, choose first-result-only notification, then
 * start or stop.
 */
package com.syvovan.palmmetro.util

interface LocationController {

    fun setLocationListener(listener: OnLocationListener)

    fun setIsOnlyNotifyFirst(isOnlyNotifyFirst: Boolean)

    fun startLocation()
    fun startLocation(isNeedTip: Boolean)
    fun stopLocation()
}
