package com.valnezo.sdk.data;

import org.json.JSONObject;

/**
 * One GIF of a search or trending list: the animated url, a still preview and its size.
 */
public class Gif {
    public String id;
    public String url;
    public String thumbUrl;
    public int width;
    public int height;

    public static Gif fromJson(JSONObject json) {
        Gif gif = new Gif();
        // Null when the key is missing; GifListParser drops gifs without a url.
        gif.id = json.optString("id", null);
        gif.url = json.optString("url", null);
        // Without "thumb" the preview falls back to the full url.
        gif.thumbUrl = json.optString("thumb", gif.url);
        // 0 when the size is missing.
        gif.width = json.optInt("width");
        gif.height = json.optInt("height");
        return gif;
    }
}
