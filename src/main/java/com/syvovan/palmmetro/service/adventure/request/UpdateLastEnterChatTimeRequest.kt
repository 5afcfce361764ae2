/*
 * Holds one mutable tuserid, an Int here unlike SyncChatMsgRequest's String tuserid.
 */
package com.syvovan.palmmetro.service.adventure.request

class UpdateLastEnterChatTimeRequest(
    var tuserid: Int
)
