/* Stand-in for playerbase's OnErrorEventListener: receives player errors by code. */
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnErrorEventListener {

    void onErrorEvent(int eventCode, Bundle bundle);
}
