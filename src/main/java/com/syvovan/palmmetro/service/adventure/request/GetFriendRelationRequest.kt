/*
 * Data class carrying the target user id as a String.
 */
package com.syvovan.palmmetro.service.adventure.request

data class GetFriendRelationRequest(val tuserid: String)
