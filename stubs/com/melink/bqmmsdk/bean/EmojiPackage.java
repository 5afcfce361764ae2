/* Small working replacement of the emoji keyboard SDK's EmojiPackage (a sticker package): holds the package fields the app reads. */
package com.melink.bqmmsdk.bean;

import java.util.List;

public class EmojiPackage {
    private String guid;
    private String name;
    private String authorGUID;
    private String authorIcon;
    private String authorName;
    private String authorDescription;
    private String downstate;
    private List<Emoji> emojis;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthorGUID() {
        return authorGUID;
    }

    public void setAuthorGUID(String authorGUID) {
        this.authorGUID = authorGUID;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public void setAuthorIcon(String authorIcon) {
        this.authorIcon = authorIcon;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorDescription() {
        return authorDescription;
    }

    public void setDownstate(String downstate) {
        this.downstate = downstate;
    }

    public List<Emoji> getEmojis() {
        return emojis;
    }

    public void setEmojis(List<Emoji> emojis) {
        this.emojis = emojis;
    }

    public interface FindOneCallback {
        void onSuccess(EmojiPackage emojiPackage);

        void onFailure(String error);
    }
}
