/*
 * Data class holding one message id, mid, for an info lookup.
 */
package com.syvovan.palmmetro.service.adventure.request

data class GetAdventureMessageInfo(val mid: Int)
