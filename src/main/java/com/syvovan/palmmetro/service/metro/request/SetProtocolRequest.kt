/*
 * Request carrying one ptype integer; plain class, so equality is identity.
 */
package com.syvovan.palmmetro.service.metro.request

class SetProtocolRequest(val ptype: Int)
