package com.syvovan.palmmetro.player.base

import com.kk.taurus.playerbase.receiver.GroupValue
import com.kk.taurus.playerbase.receiver.IReceiver
import com.kk.taurus.playerbase.receiver.IReceiverGroup

/**
 * The covers attached to the player, kept by key in insertion order, with the values they share.
 * Adding under an existing key replaces that cover.
 */
class ReceiverGroup : IReceiverGroup {
    private val receivers = LinkedHashMap<String, IReceiver>()
    /**
     * One value store per group, shared by all of its covers.
     */
    private val groupValue = GroupValue()

    override fun getGroupValue(): GroupValue = groupValue

    override fun addReceiver(key: String?, receiver: IReceiver?) {
        // A null key or cover is ignored without an error.
        if (key == null || receiver == null) return
        // Replacing an existing key keeps that key's original position in the order.
        receivers[key] = receiver
    }

    override fun removeReceiver(key: String?) {
        if (key == null) return
        receivers.remove(key)
    }

    override fun clearReceivers() {
        receivers.clear()
    }

    fun getReceiver(key: String): IReceiver? = receivers[key]
}
