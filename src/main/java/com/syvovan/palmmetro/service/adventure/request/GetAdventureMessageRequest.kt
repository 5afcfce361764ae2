/*
 * mid defaults to 0, but to leave it out a caller must pass latitude and longitude by name, since
 * they come after it.
 */
package com.syvovan.palmmetro.service.adventure.request

class GetAdventureMessageRequest(val mid: Int = 0, val latitude: Double, val longitude: Double)
