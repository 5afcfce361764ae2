/*
 * Pairs a userid string with the markname to set for it.
 */
package com.syvovan.palmmetro.service.adventure.request

class SetUserRemarkNameRequest(
    val userid: String,
    val markname: String
)
