/*
 * Declares a request class with no fields, so instances carry no data.
 */
package com.syvovan.palmmetro.service.order.request

class GetMeCommodityRecommendRequest
