/*
 * Sync chat message that adds a fileurl string and an integer vtime to the base fields.
 */
package com.syvovan.palmmetro.service.adventure.request.sync

class SyncChatMsgVoice(var fileurl: String, var vtime: Int, type: Int, toUserId: String, userId: String): SyncChatMessageBase(type, toUserId, userId)
