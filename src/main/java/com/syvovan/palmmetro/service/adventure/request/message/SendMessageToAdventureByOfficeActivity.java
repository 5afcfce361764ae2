/*
 * Holds an official activity message as a Parcelable. It has no all-arguments constructor, so it
 * is filled through the setters. writeToParcel and the Parcel constructor must list the five
 * fields in the same order for a round trip to restore them.
 */
package com.syvovan.palmmetro.service.adventure.request.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Official activity message payload: title, text, rule (HTML), gold reward and the activity id hid.
 */
public class SendMessageToAdventureByOfficeActivity implements Parcelable {
    /** 活动标题 */
    private String title;
    /** 活动内容 */
    private String content;
    /** 活动规则 */
    private String rule;
    /** 奖励金币 */
    private int gold;
    /** 活动id */
    private int hid;

    public SendMessageToAdventureByOfficeActivity() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    /**
     * gold and hid stay 0 when never set, since int fields start at 0.
     */
    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getHid() {
        return hid;
    }

    public void setHid(int hid) {
        this.hid = hid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is title, content, rule, gold, hid, and the reading constructor mirrors it.
        // writeString accepts null and readString returns it as null, so text fields that were
        // never set come back as null and not as empty strings.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.rule);
        dest.writeInt(this.gold);
        dest.writeInt(this.hid);
    }

    protected SendMessageToAdventureByOfficeActivity(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.rule = in.readString();
        this.gold = in.readInt();
        this.hid = in.readInt();
    }

    /**
     * Android finds this field by its name when it recreates the message from a parcel, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<SendMessageToAdventureByOfficeActivity> CREATOR = new Creator<SendMessageToAdventureByOfficeActivity>() {
        @Override
        public SendMessageToAdventureByOfficeActivity createFromParcel(Parcel source) {
            return new SendMessageToAdventureByOfficeActivity(source);
        }

        @Override
        public SendMessageToAdventureByOfficeActivity[] newArray(int size) {
            return new SendMessageToAdventureByOfficeActivity[size];
        }
    };
}
