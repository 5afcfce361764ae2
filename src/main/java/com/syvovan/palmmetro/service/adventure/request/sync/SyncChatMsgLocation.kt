/*
 * Sync chat message that adds an addr string plus tlongitude and tlatitude doubles to the base
 * fields.
 */
package com.syvovan.palmmetro.service.adventure.request.sync

class SyncChatMsgLocation(var addr: String, var tlongitude: Double, var tlatitude: Double, type: Int, toUserId: String, userId: String): SyncChatMessageBase(type, toUserId, userId)
