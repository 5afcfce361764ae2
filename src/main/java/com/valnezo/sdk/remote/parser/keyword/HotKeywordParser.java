/*
 * Collects search words from a bare JSON array or an object's "keywords" array, returning null
 * when neither exists.
 */
package com.valnezo.sdk.remote.parser.keyword;

import com.valnezo.base.remote.ResponseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the hot search words: an array of texts, or of objects with a "keyword".
 */
public class HotKeywordParser implements ResponseParser<List<String>> {
    @Override
    public List<String> parse(Object data) throws JSONException {
        JSONArray array = data instanceof JSONArray ? (JSONArray) data
                : data instanceof JSONObject ? ((JSONObject) data).optJSONArray("keywords") : null;
        if (array == null) {
            return null;
        }
        List<String> words = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.get(i);
            // Object entries give their "keyword" field; any other entry is turned into text, so
            // the number 42 becomes "42".
            String word = item instanceof JSONObject ? ((JSONObject) item).optString("keyword", null)
                    : String.valueOf(item);
            // Missing and empty words are left out of the result.
            if (word != null && word.length() > 0) {
                words.add(word);
            }
        }
        return words;
    }
}
