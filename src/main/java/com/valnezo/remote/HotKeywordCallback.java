/*
 * Parses a hot keyword response for the listener: parsed data goes to onLoaded, while missing data
 * or a failed request goes to onError.
 */
package com.valnezo.remote;

import com.valnezo.sdk.remote.net.Callbacks;
import com.valnezo.sdk.remote.parser.keyword.HotKeywordParser;
import com.valnezo.sdk.worker.TaskRunner;

import java.util.List;

class HotKeywordCallback extends Callbacks.ResponseCallback {
    final HotKeywordApi client;
    final HotKeywordListener listener;

    HotKeywordCallback(HotKeywordApi api, TaskRunner.ThreadType threadType, HotKeywordListener listener) {
        super(threadType);
        this.client = api;
        this.listener = listener;
    }

    @Override
    protected void onSuccess(Object response) {
        parseKeywords((String) response);
    }

    protected void parseKeywords(String body) {
        ApiResponse response;
        if ((response = new ApiResponse<>(body, new HotKeywordParser())).getData() != null) {
            this.listener.onLoaded((List) response.getData());
            return;
        }
        // Missing data is reported as 404 with a fixed message, whatever the server returned.
        this.listener.onError(404, "Hot keywords not found");
    }

    @Override
    protected void onFailure(int code, String message) {
        // A request failure passes its own code and message through.
        this.listener.onError(code, message);
    }
}
