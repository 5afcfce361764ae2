/*
 * Coordinate pair for geoCoder. Latitude comes before longitude in the constructor.
 */
package com.syvovan.palmmetro.service.metro.request

import androidx.annotation.Keep

@Keep
data class GeoCoderRequest(val latitude:Double,val longitude:Double)
