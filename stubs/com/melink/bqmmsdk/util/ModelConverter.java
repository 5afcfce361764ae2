/*
 * Stand-in for the BQMM emoji SDK's ModelConverter: turns the store's server models (the packages
 * of the store's package list and store page) into the SDK's EmojiPackage, with the fields the
 * store pages read.
 */
package com.melink.bqmmsdk.util;

import android.content.Context;

import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.bean.EmojiPackageList;
import com.valnezo.store.api.model.PackageListResult;
import com.valnezo.store.api.model.StorePackage;

import java.util.ArrayList;
import java.util.List;

public final class ModelConverter {
    private ModelConverter() {
    }

    public static List<EmojiPackage> convertPackages(Context context, List<?> storePackages) {
        List<EmojiPackage> packages = new ArrayList<EmojiPackage>();
        for (Object item : storePackages) {
            StorePackage source = (StorePackage) item;
            EmojiPackage emojiPackage = new EmojiPackage();
            emojiPackage.setGuid(source.guid);
            emojiPackage.setAuthorGUID(source.authorGuid);
            emojiPackage.setAuthorIcon(source.authorIcon);
            emojiPackage.setAuthorName(source.authorName);
            packages.add(emojiPackage);
        }
        return packages;
    }

    public static EmojiPackageList convertPackageList(Context context, Object packageListResult) {
        return new EmojiPackageList(convertPackages(context, ((PackageListResult) packageListResult).packages));
    }
}
