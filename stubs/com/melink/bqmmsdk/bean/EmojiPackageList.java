/* Stand-in for the BQMM emoji SDK's store page of sticker packages: holds the packages it is given. */
package com.melink.bqmmsdk.bean;

import java.util.List;

public class EmojiPackageList {
    private final List<EmojiPackage> emojiPackages;

    public EmojiPackageList(List<EmojiPackage> emojiPackages) {
        this.emojiPackages = emojiPackages;
    }

    public List<EmojiPackage> getEmojiPackages() {
        return emojiPackages;
    }
}
