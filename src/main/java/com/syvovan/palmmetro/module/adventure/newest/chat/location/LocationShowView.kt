/*
 * Screen contract: show the location bean and recenter the map on given coordinates.
 */
package com.syvovan.palmmetro.module.adventure.newest.chat.location

import com.seldarel.commonlib.mvp.ViewTemplate

interface LocationShowView: ViewTemplate {
    fun updateUI(bean: LocationShowBean)
    fun moveToLatLng(lat: Double, lng: Double)
}
