/*
 * Sync chat message that adds a mutable content string to the base fields.
 */
package com.syvovan.palmmetro.service.adventure.request.sync

class SyncChatMsgText(var content: String, type: Int, toUserId: String, userId: String): SyncChatMessageBase(type, toUserId, userId)
