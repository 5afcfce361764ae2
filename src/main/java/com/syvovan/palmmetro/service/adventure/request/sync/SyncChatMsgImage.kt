/*
 * Sync chat message that adds a mutable fileurl string to the base fields.
 */
package com.syvovan.palmmetro.service.adventure.request.sync

class SyncChatMsgImage(var fileurl: String, type: Int, toUserId: String, userId: String): SyncChatMessageBase(type, toUserId, userId)
