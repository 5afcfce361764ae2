/*
 * Query for getCityInfo. An omitted cityid or mapid falls back to zero.
 */
package com.syvovan.palmmetro.service.metro.request

import androidx.annotation.Keep

@Keep
data class GetCityInfoRequest constructor(
    val cityid: Int = 0,
    val mapid: Int = 0
)
