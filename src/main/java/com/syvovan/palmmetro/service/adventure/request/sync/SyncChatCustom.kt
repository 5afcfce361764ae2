/*
 * Sync chat message that adds mtype and mdata strings to the base fields.
 */
package com.syvovan.palmmetro.service.adventure.request.sync

class SyncChatCustom(val mtype: String, val mdata: String, type: Int, toUserId: String, userId: String): SyncChatMessageBase(type, toUserId, userId)
