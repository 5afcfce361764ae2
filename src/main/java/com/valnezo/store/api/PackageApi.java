package com.valnezo.store.api;

import com.valnezo.store.api.model.PackageListResult;
import com.valnezo.store.api.model.StorePackage;
import com.valnezo.store.api.parser.PackageListResultParser;
import com.valnezo.store.api.parser.StorePackageListParser;

import java.util.List;

/**
 * The store's package calls.
 */
public class PackageApi extends StoreApi {

    /** The packages the user can download. */
    public void loadPackages(ResponseCallback<List<StorePackage>> callback) {
        get("/emoji/packages", new ParsingCallback<>(new StorePackageListParser(), callback));
    }

    /** The store front page. */
    public void loadStorePage(int page, ResponseCallback<PackageListResult> callback) {
        get("/emoji/store?page=" + page, new ParsingCallback<>(new PackageListResultParser(), callback));
    }

    /** One package, as a one-element list. */
    public void loadPackage(String guid, ResponseCallback<List<StorePackage>> callback) {
        get("/emoji/packages/" + guid, new ParsingCallback<>(new StorePackageListParser(), callback));
    }
}
