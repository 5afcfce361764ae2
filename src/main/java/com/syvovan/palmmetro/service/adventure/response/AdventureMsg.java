/*
 * Pairs a user with an AdventureMsgInfo and carries both as a Parcelable, with no logic beyond
 * access and parceling.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息返回信息
 */
public class AdventureMsg implements Parcelable{

    public AdventureMsg() {
    }

    /** 用户 */
    private AdventureUser uinfo;
    /** 消息 */
    private AdventureMsgInfo minfo;

    public AdventureUser getUinfo() {
        return uinfo;
    }

    public void setUinfo(AdventureUser uinfo) {
        this.uinfo = uinfo;
    }

    public AdventureMsgInfo getMinfo() {
        return minfo;
    }

    public void setMinfo(AdventureMsgInfo minfo) {
        this.minfo = minfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the user, then the message. The Parcel constructor reads in the same order, so
        // both sides must change together.
        dest.writeParcelable(this.uinfo, flags);
        dest.writeParcelable(this.minfo, flags);
    }

    protected AdventureMsg(Parcel in) {
        // Each nested read uses that class's own loader to find its CREATOR; a null written by
        // writeToParcel comes back as null.
        this.uinfo = in.readParcelable(AdventureUser.class.getClassLoader());
        this.minfo = in.readParcelable(AdventureMsgInfo.class.getClassLoader());
    }

    public static final Creator<AdventureMsg> CREATOR = new Creator<AdventureMsg>() {
        @Override
        public AdventureMsg createFromParcel(Parcel source) {
            return new AdventureMsg(source);
        }

        @Override
        public AdventureMsg[] newArray(int size) {
            return new AdventureMsg[size];
        }
    };


}
