/*
 * Adds an integer userid to the fields MovieBaseListRequest provides.
 */
package com.syvovan.palmmetro.service.adventure.request

import com.syvovan.commonmodel.network.movie.MovieBaseListRequest

class GetDynamicListRequest(val userid: Int) : MovieBaseListRequest()
