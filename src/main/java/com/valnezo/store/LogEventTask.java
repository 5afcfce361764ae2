/*
 * A Runnable that StoreManager queues under message 202, so that an event and its parameters are
 * logged only when the store worker handles the message.
 */
package com.valnezo.store;

import com.melink.bqmmsdk.core.client.BqmmClient;
import com.melink.sop.api.models.open.forms.BQMMEventParam;

final class LogEventTask implements Runnable {
    final String keyword;
    final BQMMEventParam param;

    LogEventTask(String keyword, BQMMEventParam param) {
        this.keyword = keyword;
        this.param = param;
    }

    @Override
    public void run() {
        BqmmClient.logEvent(keyword, param);
    }
}
