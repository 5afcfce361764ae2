/*
 * Small working replacement of the emoji keyboard SDK's ModelConverter: turns the store's server
 * models (the packages of the store's package list and store page) into the SDK's EmojiPackage,
 * with the fields the store pages read and one sticker per sticker the server counts (their codes
 * and picture urls where the server lists them: one package's detail).
 */
package com.melink.bqmmsdk.util;

import android.content.Context;

import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.bean.EmojiPackageList;
import com.valnezo.store.api.model.PackageListResult;
import com.valnezo.store.api.model.StorePackage;

import org.json.JSONObject;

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
            emojiPackage.setName(source.name);
            emojiPackage.setAuthorGUID(source.authorGuid);
            emojiPackage.setAuthorIcon(source.authorIcon);
            emojiPackage.setAuthorName(source.authorName);
            List<Emoji> emojis = new ArrayList<Emoji>();
            for (int i = 0; i < source.emojiCount; i++) {
                JSONObject sticker = source.emojis == null ? null : source.emojis.optJSONObject(i);
                emojis.add(sticker == null ? new Emoji()
                        : new Emoji(sticker.optString("code", null), null, sticker.optString("url", null)));
            }
            emojiPackage.setEmojis(emojis);
            packages.add(emojiPackage);
        }
        return packages;
    }

    public static EmojiPackageList convertPackageList(Context context, Object packageListResult) {
        return new EmojiPackageList(convertPackages(context, ((PackageListResult) packageListResult).packages));
    }
}
