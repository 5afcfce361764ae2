/*
 * Turns answer data of several shapes into a list of StorePackage, each entry read by
 * StorePackage.fromJson.
 */
package com.valnezo.store.api.parser;

import com.valnezo.base.remote.ResponseParser;
import com.valnezo.store.api.model.StorePackage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a package list: the array itself, an object with a "packages" array, or one package.
 */
public class StorePackageListParser implements ResponseParser<List<StorePackage>> {
    @Override
    public List<StorePackage> parse(Object data) throws JSONException {
        // Shapes are tried in order: a bare array, then an object's "packages" array, then an
        // object with "guid" read as one package; anything else gives null.
        JSONArray array = data instanceof JSONArray ? (JSONArray) data
                : data instanceof JSONObject ? ((JSONObject) data).optJSONArray("packages") : null;
        if (array == null && data instanceof JSONObject && ((JSONObject) data).has("guid")) {
            List<StorePackage> single = new ArrayList<>(1);
            single.add(StorePackage.fromJson((JSONObject) data));
            return single;
        }
        if (array == null) {
            return null;
        }
        List<StorePackage> packages = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not objects are skipped, so [{"guid":"a"},3] gives one package, and
            // an empty array gives an empty list rather than null.
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                packages.add(StorePackage.fromJson(item));
            }
        }
        return packages;
    }
}
