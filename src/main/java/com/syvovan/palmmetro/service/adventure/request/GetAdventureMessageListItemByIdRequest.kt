/*
 * Wraps a single mid, and as a plain class it compares by identity.
 */
package com.syvovan.palmmetro.service.adventure.request

class GetAdventureMessageListItemByIdRequest(val mid: Int)
