/*
 * Data class holding only the id of the message to delete.
 */
package com.syvovan.palmmetro.service.adventure.request

data class DeleteAdventureMsgRequest(val mid: Int)
