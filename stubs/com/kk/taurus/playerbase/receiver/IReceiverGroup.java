/* Stand-in for playerbase's IReceiverGroup: the receivers attached to a player, by key, with their shared GroupValue. */
package com.kk.taurus.playerbase.receiver;

public interface IReceiverGroup {

    GroupValue getGroupValue();

    void addReceiver(String key, IReceiver receiver);

    void removeReceiver(String key);

    void clearReceivers();
}
