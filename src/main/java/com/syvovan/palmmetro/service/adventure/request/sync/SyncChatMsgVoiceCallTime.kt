/*
 * Sync chat message that adds only an integer vtime to the base fields.
 */
package com.syvovan.palmmetro.service.adventure.request.sync

class SyncChatMsgVoiceCallTime(var vtime: Int, type: Int, toUserId: String, userId: String): SyncChatMessageBase(type, toUserId, userId)
