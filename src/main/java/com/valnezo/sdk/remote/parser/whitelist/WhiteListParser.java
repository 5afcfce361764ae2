/*
 * Builds a WhiteListUpdate from the server's JSON object, returning null for any other input.
 */
package com.valnezo.sdk.remote.parser.whitelist;

import com.valnezo.base.remote.ResponseParser;
import com.valnezo.sdk.remote.model.whitelist.WhiteListItem;
import com.valnezo.sdk.remote.model.whitelist.WhiteListUpdate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads {"version":n,"full_update":bool,"items":[{"word":..,"action":0|1}]}.
 */
public class WhiteListParser implements ResponseParser<WhiteListUpdate> {
    @Override
    public WhiteListUpdate parse(Object data) throws JSONException {
        if (!(data instanceof JSONObject)) {
            return null;
        }
        JSONObject json = (JSONObject) data;
        ArrayList<WhiteListItem> items = new ArrayList<>();
        JSONArray array = json.optJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each entry must be an object with a "word"; otherwise getJSONObject or getString
                // throws and the whole update fails to parse.
                JSONObject item = array.getJSONObject(i);
                // A missing action reads as 0, which marks the word as added.
                items.add(new WhiteListItem(item.getString("word"), item.optInt("action")));
            }
        }
        // version is required; a missing full_update reads as false, so the items count as changes
        // rather than the full list.
        return new WhiteListUpdate(json.getInt("version"), json.optBoolean("full_update"), items);
    }
}
