package com.valnezo.store.api.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A sticker package of the store as the server lists it.
 */
public class StorePackage {
    public String guid;
    public String name;
    public String intro;
    public String cover;
    public String banner;
    public String authorGuid;
    public String authorName;
    public String authorIcon;
    public int emojiCount;
    /** The stickers (code and picture url of each); only one package's detail lists them. */
    public JSONArray emojis;

    public static StorePackage fromJson(JSONObject json) {
        StorePackage p = new StorePackage();
        // A missing field gives null rather than an empty string.
        p.guid = json.optString("guid", null);
        p.name = json.optString("name", null);
        p.intro = json.optString("intro", null);
        p.cover = json.optString("cover", null);
        p.banner = json.optString("banner", null);
        p.authorGuid = json.optString("author_guid", null);
        p.authorName = json.optString("author_name", null);
        p.authorIcon = json.optString("author_icon", null);
        // A missing or non-numeric emoji_count gives 0.
        p.emojiCount = json.optInt("emoji_count");
        // Null when absent, as in list answers.
        p.emojis = json.optJSONArray("emojis");
        return p;
    }
}
