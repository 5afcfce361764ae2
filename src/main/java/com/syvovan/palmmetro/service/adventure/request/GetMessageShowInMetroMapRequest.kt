/*
 * Takes longitude then latitude, the reverse of the order in GetAdventureMessageRequest.
 */
package com.syvovan.palmmetro.service.adventure.request

class GetMessageShowInMetroMapRequest(val longitude: Double, val latitude: Double)
