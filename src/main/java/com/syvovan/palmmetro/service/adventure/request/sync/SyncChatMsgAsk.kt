/*
 * Sync chat message that adds mutable qid and word strings to the base fields.
 */
package com.syvovan.palmmetro.service.adventure.request.sync

class SyncChatMsgAsk(var qid: String, var word: String, type: Int, toUserId: String, userId: String): SyncChatMessageBase(type, toUserId, userId)
