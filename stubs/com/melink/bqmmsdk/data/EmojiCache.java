/*
 * Small working replacement of the emoji keyboard SDK's local sticker store: the downloaded
 * packages, their stickers' codes and pictures, kept in the app's files (bqmm/: one folder of
 * pictures per package and packages.json, the packages in the order they were downloaded).
 */
package com.melink.bqmmsdk.data;

import android.content.Context;

import com.melink.bqmmsdk.bean.Emoji;
import com.melink.bqmmsdk.bean.EmojiPackage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class EmojiCache {
    private static final EmojiCache INSTANCE = new EmojiCache();

    private File dir;

    private EmojiCache() {
    }

    public static EmojiCache getInstance() {
        return INSTANCE;
    }

    /** Keeps the packages in this app's files (BqmmManager.init). */
    public void open(Context context) {
        dir = new File(context.getFilesDir(), "bqmm");
    }

    /** The folder of a package's pictures. */
    public File folderOf(String packageGuid) {
        return new File(dir, packageGuid);
    }

    /** The stickers of a downloaded package; none for another. */
    public List<Emoji> getEmojis(String packageGuid) {
        for (EmojiPackage kept : getPackages()) {
            if (kept.getGuid().equals(packageGuid)) {
                return kept.getEmojis();
            }
        }
        return new ArrayList<Emoji>();
    }

    /** The kept picture of a sticker's code; null for a code no downloaded package holds. */
    public String pathOf(String code) {
        for (EmojiPackage kept : getPackages()) {
            for (Emoji emoji : kept.getEmojis()) {
                if (emoji.getCode().equals(code)) {
                    return emoji.getPath();
                }
            }
        }
        return null;
    }

    /** The downloaded packages, first downloaded first. */
    public synchronized List<EmojiPackage> getPackages() {
        List<EmojiPackage> packages = new ArrayList<EmojiPackage>();
        try {
            JSONArray list = read();
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                EmojiPackage kept = new EmojiPackage();
                kept.setGuid(item.getString("guid"));
                kept.setName(item.optString("name", null));
                List<Emoji> emojis = new ArrayList<Emoji>();
                JSONArray stickers = item.getJSONArray("emojis");
                for (int j = 0; j < stickers.length(); j++) {
                    emojis.add(new Emoji(stickers.getJSONObject(j).getString("code"),
                            stickers.getJSONObject(j).getString("path")));
                }
                kept.setEmojis(emojis);
                packages.add(kept);
            }
        } catch (IOException | JSONException e) {
            packages.clear();
        }
        return packages;
    }

    /** Records a downloaded package (its pictures already in its folder), replacing an earlier download of it. */
    public synchronized void keep(EmojiPackage emojiPackage) throws IOException, JSONException {
        JSONArray list = read();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            if (!list.getJSONObject(i).getString("guid").equals(emojiPackage.getGuid())) {
                kept.put(list.getJSONObject(i));
            }
        }
        JSONArray stickers = new JSONArray();
        for (Emoji emoji : emojiPackage.getEmojis()) {
            stickers.put(new JSONObject().put("code", emoji.getCode()).put("path", emoji.getPath()));
        }
        kept.put(new JSONObject().put("guid", emojiPackage.getGuid()).put("name", emojiPackage.getName())
                .put("emojis", stickers));
        Files.write(new File(dir, "packages.json").toPath(), kept.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONArray read() throws IOException, JSONException {
        File index = new File(dir, "packages.json");
        return index.isFile() ? new JSONArray(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8))
                : new JSONArray();
    }
}
