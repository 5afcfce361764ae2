/*
 * Builds a PackageListResult from the front-page data object, handing its package list to
 * StorePackageListParser.
 */
package com.valnezo.store.api.parser;

import com.valnezo.base.remote.ResponseParser;
import com.valnezo.store.api.model.PackageListResult;
import com.valnezo.store.api.model.StorePackage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads the store front page {"page":n,"has_more":bool,"packages":[..]}.
 */
public class PackageListResultParser implements ResponseParser<PackageListResult> {
    @Override
    public PackageListResult parse(Object data) throws JSONException {
        if (!(data instanceof JSONObject)) {
            return null;
        }
        JSONObject json = (JSONObject) data;
        PackageListResult result = new PackageListResult();
        // Missing fields give page 1 and has_more false.
        result.page = json.optInt("page", 1);
        result.hasMore = json.optBoolean("has_more");
        // The list parser reads the "packages" array; without one it returns null and the list
        // stays empty, unless the object has a "guid", which makes the object itself the single
        // package.
        List<StorePackage> packages = new StorePackageListParser().parse(json);
        if (packages != null) {
            result.packages.addAll(packages);
        }
        return result;
    }
}
