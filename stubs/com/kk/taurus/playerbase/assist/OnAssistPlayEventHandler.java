/* Stand-in for playerbase's OnAssistPlayEventHandler: handles requests from covers to an AssistPlay; a retry replays the current source. */
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

public class OnAssistPlayEventHandler {

    public void requestRetry(AssistPlay assistPlay, Bundle bundle) {
        assistPlay.play(false);
    }
}
