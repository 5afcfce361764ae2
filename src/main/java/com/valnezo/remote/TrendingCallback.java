/*
 * Turns a trending response into a gif list for the listener. A parse failure or a failed request
 * is reported through onError.
 */
package com.valnezo.remote;

import com.valnezo.sdk.remote.net.Callbacks;
import com.valnezo.sdk.remote.parser.gif.GifListParser;
import com.valnezo.sdk.worker.TaskRunner;

import java.util.ArrayList;

class TrendingCallback extends Callbacks.ResponseCallback {
    final GifApi client;
    final GifListCallback listener;

    TrendingCallback(GifApi api, TaskRunner.ThreadType threadType, GifListCallback listener) {
        super(threadType);
        this.client = api;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object response) {
        parseGifs((String) response);
    }

    public void parseGifs(String body) {
        ArrayList gifs;
        if ((gifs = (ArrayList) new ApiResponse<>(body, new GifListParser()).getData()) != null) {
            this.listener.onLoaded(gifs);
            return;
        }
        // Missing data is reported as 500 with a fixed message.
        this.listener.onError(500, "Failed parsing gif list.");
    }

    @Override
    public void onFailure(int code, String message) {
        this.listener.onError(code, message);
    }
}
