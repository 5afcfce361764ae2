/*
 * Holds a single ptype value, which is 0 when the constructor gets no argument.
 */
package com.syvovan.palmmetro.service.user.request

data class GetSplashInfoRequest(val ptype: Int = 0)
