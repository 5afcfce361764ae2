/*
 * Carries an invite message between screens or into a request as a Parcelable. It is filled either
 * by the all-arguments constructor or by the setters. writeToParcel flattens the seven fields in a
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package com.syvovan.palmmetro.service.adventure.request.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Invite message payload: title, text, reward, invite time in seconds and the meeting place.
 */
public class SendMessageToAdventureByInvite implements Parcelable {
    /** 邀约主题 */
    private String title;
    /** 邀约内容 */
    private String content;
    /** 奖励 */
    private String reward;
    /** 邀约时间（秒） */
    private long ytime;
    /** 邀约地点 */
    private String ywhere;
    /** 经度 */
    private double longitude;
    /** 纬度 */
    private double latitude;

    public SendMessageToAdventureByInvite() {
    }

    /**
     * The arguments put longitude before latitude, as the fields and the parcel do; both are
     * doubles, so passing them swapped still compiles.
     */
    public SendMessageToAdventureByInvite(String title, String content, String reward, long ytime, String ywhere, double longitude, double latitude) {
        this.title = title;
        this.content = content;
        this.reward = reward;
        this.ytime = ytime;
        this.ywhere = ywhere;
        this.longitude = longitude;
        this.latitude = latitude;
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

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    /**
     * ytime is in seconds, so Java APIs that take milliseconds need it multiplied by 1000; for
     * example, 90 becomes 90000.
     */
    public long getYtime() {
        return ytime;
    }

    public void setYtime(long ytime) {
        this.ytime = ytime;
    }

    public String getYwhere() {
        return ywhere;
    }

    public void setYwhere(String ywhere) {
        this.ywhere = ywhere;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which fits since every field is a
        // string or a primitive.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel stores no field names, only values in sequence, so this order must match the
        // reads in the Parcel constructor exactly. If a field is added on one side only, every
        // later read shifts; for example, the long of ytime would then be read as part of ywhere.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.reward);
        dest.writeLong(this.ytime);
        dest.writeString(this.ywhere);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
    }

    /**
     * Called only through CREATOR, which Android locates by the public static field name CREATOR
     * when it rebuilds the object from a parcel.
     */
    protected SendMessageToAdventureByInvite(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.reward = in.readString();
        this.ytime = in.readLong();
        this.ywhere = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
    }

    public static final Creator<SendMessageToAdventureByInvite> CREATOR = new Creator<SendMessageToAdventureByInvite>() {
        @Override
        public SendMessageToAdventureByInvite createFromParcel(Parcel source) {
            return new SendMessageToAdventureByInvite(source);
        }

        @Override
        public SendMessageToAdventureByInvite[] newArray(int size) {
            // Returns an array of the given size with every slot null; the platform fills it in
            // afterwards.
            return new SendMessageToAdventureByInvite[size];
        }
    };
}
