/* Stand-in for playerbase's OnPlayerEventListener: receives player events by code. */
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnPlayerEventListener {

    void onPlayerEvent(int eventCode, Bundle bundle);
}
