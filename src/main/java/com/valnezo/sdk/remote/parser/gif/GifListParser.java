/*
 * Builds the GIF list from either a bare JSON array or an object's "gifs" array, returning null
 * when neither is there.
 */
package com.valnezo.sdk.remote.parser.gif;

import com.valnezo.base.remote.ResponseParser;
import com.valnezo.sdk.data.Gif;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads a GIF list: the data is the array itself or an object with a "gifs" array.
 */
public class GifListParser implements ResponseParser<ArrayList<Gif>> {
    @Override
    public ArrayList<Gif> parse(Object data) throws JSONException {
        JSONArray array = null;
        if (data instanceof JSONArray) {
            array = (JSONArray) data;
        } else if (data instanceof JSONObject) {
            array = ((JSONObject) data).optJSONArray("gifs");
        }
        if (array == null) {
            return null;
        }
        // An empty array gives an empty list, not null.
        ArrayList<Gif> gifs = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects are skipped instead of failing the whole list.
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                Gif gif = Gif.fromJson(item);
                // A GIF without a url is dropped; a missing thumb has already fallen back to the
                // url in Gif.fromJson.
                if (gif.url != null) {
                    gifs.add(gif);
                }
            }
        }
        return gifs;
    }
}
