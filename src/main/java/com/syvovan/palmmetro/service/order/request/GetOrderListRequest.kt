/*
 * List request that adds nothing; every field comes from MovieBaseListRequest.
 */
package com.syvovan.palmmetro.service.order.request

import com.syvovan.commonmodel.network.movie.MovieBaseListRequest

class GetOrderListRequest : MovieBaseListRequest()
