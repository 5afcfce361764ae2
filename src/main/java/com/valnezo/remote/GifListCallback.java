/*
 * Receives either a parsed gif list or an error code with a message.
 */
package com.valnezo.remote;

import com.valnezo.sdk.data.Gif;

import java.util.ArrayList;

public interface GifListCallback {
    void onLoaded(ArrayList<Gif> gifs);
    void onError(int code, String message);
}
