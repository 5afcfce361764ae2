/*
 * Immutable data class holding mid, uname, content, the touserid and tousername, and coordinates.
 */
package com.syvovan.palmmetro.service.adventure.request

data class ResponseAdventureMessageRequest(
    val mid: Int,
    val uname: String,
    val content: String,
    val touserid: Int,
    val tousername: String,
    val longitude: Double,
    val latitude: Double,
)
