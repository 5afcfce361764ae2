/*
 * Data class whose tuserid is an Int, whereas GetFriendRelationRequest uses a String.
 */
package com.syvovan.palmmetro.service.adventure.request

data class GetVoiceCallPermissionRequest(val tuserid: Int)
