/* Stand-in for playerbase's IReceiver: something (a cover, a receiver) that joins a receiver group. */
package com.kk.taurus.playerbase.receiver;

public interface IReceiver {
}
