/*
 * Holds only tid; being a data class gives it value equality.
 */
package com.syvovan.palmmetro.service.adventure.request

data class RandomGetAdventureMessageRequest(
    val tid: Int
)
