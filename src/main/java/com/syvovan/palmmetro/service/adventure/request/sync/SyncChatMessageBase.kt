/*
 * Mutable type, toUserId and userId fields that every SyncChat message subclass passes up.
 */
package com.syvovan.palmmetro.service.adventure.request.sync

open class SyncChatMessageBase(var type: Int, var toUserId: String, var userId: String)
