/*
 * Immutable request holding a single citycode string, compared by value.
 */
package com.syvovan.palmmetro.service.metro.request

data class GetCityinfoBycodeRequest(val citycode: String)
