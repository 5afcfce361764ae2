/*
 * Map query for getMetroInfo. cityid, datatime and mapid each default to zero when omitted.
 */
package com.syvovan.palmmetro.service.metro.request

import androidx.annotation.Keep

@Keep
data class GeMetroInfoRequest(val cityid: Int = 0,val datatime:Int=0, val mapid:Int=0)
