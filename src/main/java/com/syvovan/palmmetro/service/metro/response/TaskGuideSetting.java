/*
 * Holds the settings for a guide activity image: a picture URL, a link URL, a time offset in
 * seconds and an expiry time stored as a long. It is passed between components as a Parcelable.
 * writeToParcel and the protected Parcel constructor, which CREATOR calls, use the order picurl,
 * gourl, timeleft, outDateTime. That order differs from the field declaration order, and only the
 * write and read sequences have to agree.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskGuideSetting implements Parcelable {
    /**
     * 指南活动图片Url
     */
    private String picurl;

    public TaskGuideSetting() {
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public int getTimeleft() {
        return timeleft;
    }

    public void setTimeleft(int timeleft) {
        this.timeleft = timeleft;
    }

    public String getGourl() {
        return gourl;
    }

    public void setGourl(String gourl) {
        this.gourl = gourl;
    }

    /**
     * 本地时间往后偏移的时间(second)
     */
    private int timeleft;
    /**
     * 指南活动图片点击跳转URL
     */
    private String gourl;

    public long getOutDateTime() {
        return outDateTime;
    }

    public void setOutDateTime(long outDateTime) {
        this.outDateTime = outDateTime;
    }

    /**
     * 数据过期时间
     */
    private long outDateTime;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both strings are written before the two numbers. Moving timeleft ahead of gourl here
        // without doing the same in the constructor would misread every field after it.
        dest.writeString(this.picurl);
        dest.writeString(this.gourl);
        dest.writeInt(this.timeleft);
        // outDateTime is written as a long to keep its full 64-bit range. Reading it back with
        // readInt would lose data and shift the stream.
        dest.writeLong(this.outDateTime);
    }

    protected TaskGuideSetting(Parcel in) {
        this.picurl = in.readString();
        this.gourl = in.readString();
        this.timeleft = in.readInt();
        // A default instance has outDateTime 0 and timeleft 0.
        this.outDateTime = in.readLong();
    }

    public static final Creator<TaskGuideSetting> CREATOR = new Creator<TaskGuideSetting>() {
        @Override
        public TaskGuideSetting createFromParcel(Parcel source) {
            return new TaskGuideSetting(source);
        }

        @Override
        public TaskGuideSetting[] newArray(int size) {
            return new TaskGuideSetting[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
