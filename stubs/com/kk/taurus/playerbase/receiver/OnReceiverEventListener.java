/* Stand-in for playerbase's OnReceiverEventListener: receives the events covers and receivers send by code. */
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface OnReceiverEventListener {

    void onReceiverEvent(int eventCode, Bundle bundle);
}
