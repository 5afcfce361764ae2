/*
 * Plain class, so instances compare by identity; only bpoi and epoi accept null.
 */
package com.syvovan.palmmetro.service.metro.request

class GetRoutePlanningRequest(
    val cityid: Int,
    val mapid: Int,
    val bstatid: Int,
    val estatid: Int,
    val datatime: Int,
    val bpoi: RoutePlanningPoi?,
    val epoi: RoutePlanningPoi?
)
