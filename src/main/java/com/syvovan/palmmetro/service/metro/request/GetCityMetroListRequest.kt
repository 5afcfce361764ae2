/*
 * Request for the city metro list; ctype defaults to zero.
 */
package com.syvovan.palmmetro.service.metro.request

data class GetCityMetroListRequest(val ctype: Int = 0)
