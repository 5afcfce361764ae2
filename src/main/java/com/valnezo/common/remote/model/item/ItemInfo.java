/*
 * Builds one item from a service JSON object. The type, id and three picture urls are copied
 * straight across, and the nested Image and Association objects are filled only when the matching
 * sub-object is present; otherwise they stay null.
 */
package com.valnezo.common.remote.model.item;

import org.json.JSONObject;

/**
 * One recommended item: type 0 emoji, 1 sticker, 2 association (an image leading to a search),
 * 3 gif; the urls of its pictures in order of preference gif, sticker, emoji.
 */
public class ItemInfo {
    public int type;
    public String itemId;
    public String gifUrl;
    public String stickerUrl;
    public String emojiUrl;
    public Image image;
    public Association association;

    public static class Image {
        public String url;
        public int width;
        public int height;
    }

    public static class Association {
        public String id;
        public String text;
    }

    public static ItemInfo fromJson(JSONObject json) {
        ItemInfo info = new ItemInfo();
        // A missing type reads as 0, so an entry without one is taken as an emoji.
        info.type = json.optInt("type");
        // Absent string fields become null, not an empty string.
        info.itemId = json.optString("id", null);
        info.gifUrl = json.optString("gif_url", null);
        info.stickerUrl = json.optString("sticker_url", null);
        info.emojiUrl = json.optString("emoji_url", null);
        JSONObject image = json.optJSONObject("image");
        if (image != null) {
            info.image = new Image();
            info.image.url = image.optString("url", null);
            // Missing sizes read as 0 rather than failing the parse.
            info.image.width = image.optInt("width");
            info.image.height = image.optInt("height");
        }
        JSONObject association = json.optJSONObject("association");
        if (association != null) {
            info.association = new Association();
            info.association.id = association.optString("id", null);
            info.association.text = association.optString("text", null);
        }
        return info;
    }
}
