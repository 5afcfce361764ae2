/* Stand-in for the BQMM emoji SDK's local sticker cache: no stickers are fetched, so every package has none. */
package com.melink.bqmmsdk.data;

import com.melink.bqmmsdk.bean.Emoji;

import java.util.ArrayList;
import java.util.List;

public class EmojiCache {
    private static final EmojiCache INSTANCE = new EmojiCache();

    private EmojiCache() {
    }

    public static EmojiCache getInstance() {
        return INSTANCE;
    }

    public List<Emoji> getEmojis(String packageGuid) {
        return new ArrayList<Emoji>();
    }
}
