/*
 * Value holding pname, then latitude before longitude, both as Doubles.
 */
package com.syvovan.palmmetro.service.metro.request

data class RoutePlanningPoi(val pname: String, val latitude: Double, val longitude: Double)
