/*
 * Data class wrapping one integer tid, so instances compare by value.
 */
package com.syvovan.palmmetro.service.adventure.request

data class GetAdventureInfoRequest(val tid: Int)
