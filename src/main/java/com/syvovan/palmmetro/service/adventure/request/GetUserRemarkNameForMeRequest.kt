/*
 * Holds userid as a String, unlike the Int userid in GetDynamicListRequest.
 */
package com.syvovan.palmmetro.service.adventure.request

class GetUserRemarkNameForMeRequest(val userid: String)
