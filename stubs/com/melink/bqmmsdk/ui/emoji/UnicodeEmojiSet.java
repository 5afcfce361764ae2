/* Stand-in for the BQMM emoji SDK's unicode emoji set: keeps the emoji set the app gives. */
package com.melink.bqmmsdk.ui.emoji;

public final class UnicodeEmojiSet {
    private static Object[] emojis;

    private UnicodeEmojiSet() {
    }

    public static void setEmojis(Object[] emojiSet) {
        emojis = emojiSet;
    }
}
