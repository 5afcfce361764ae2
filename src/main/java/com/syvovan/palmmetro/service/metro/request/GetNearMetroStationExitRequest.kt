/*
 * Request pairing a statid with a RoutePlanningPoi giving name and coordinates.
 */
package com.syvovan.palmmetro.service.metro.request

data class GetNearMetroStationExitRequest(val statid: Int, val poi: RoutePlanningPoi)
