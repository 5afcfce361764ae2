/*
 * Parses a search response into a gif list for the listener. A list that fails to parse, or a
 * failed request, goes to onError instead.
 */
package com.valnezo.remote;

import com.valnezo.sdk.remote.net.Callbacks;
import com.valnezo.sdk.remote.parser.gif.GifListParser;
import com.valnezo.sdk.worker.TaskRunner;

import java.util.ArrayList;

class SearchCallback extends Callbacks.ResponseCallback {
    final GifApi client;
    final GifListCallback listener;

    SearchCallback(GifApi api, TaskRunner.ThreadType threadType, GifListCallback listener) {
        super(threadType);
        this.client = api;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object response) {
        parseSearchGifs((String) response);
    }

    public void parseSearchGifs(String body) {
        ApiResponse response = new ApiResponse<>(body, new GifListParser());
        if ((ArrayList) response.getData() != null) {
            this.listener.onLoaded((ArrayList) response.getData());
            return;
        }
        // A parse failure is reported as 500 with a fixed message.
        this.listener.onError(500, "Failed parsing gif list.");
    }

    @Override
    public void onFailure(int code, String message) {
        // A request failure passes its own code and message through.
        this.listener.onError(code, message);
    }
}
