/*
 * Stand-in for the BQMM emoji SDK's ModelConverter (turns the store's server models into SDK
 * packages): no sticker data is read, so every conversion gives no packages.
 */
package com.melink.bqmmsdk.util;

import android.content.Context;

import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.bean.EmojiPackageList;

import java.util.ArrayList;
import java.util.List;

public final class ModelConverter {
    private ModelConverter() {
    }

    public static List<EmojiPackage> convertPackages(Context context, List<?> storePackages) {
        return new ArrayList<EmojiPackage>();
    }

    public static EmojiPackageList convertPackageList(Context context, Object packageListResult) {
        return new EmojiPackageList(new ArrayList<EmojiPackage>());
    }
}
