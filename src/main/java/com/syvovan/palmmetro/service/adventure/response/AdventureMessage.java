/*
 * Holds one message entry as a user, the message body and two int flags, and carries it between
 * Android components as a Parcelable. Both flags use 1 for true: hasPraise and judgeOpenAd test
 * for exactly 1, so any other value, such as 2, reads as false. setPraiseStatus writes 1 or 0.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.syvovan.palmmetro.service.adventure.response;

import android.os.Parcel;
import android.os.Parcelable;

public class AdventureMessage implements Parcelable{

    /** 用户信息 */
    private AdventureUser uinfo;
    /** 消息信息 */
    private AdventureMessageInfo minfo;
    /** 是否点赞 */
    private int pflag;
    /** 是否开启广告 */
    private int adflag;

    public AdventureUser getUinfo() {
        return uinfo;
    }

    public void setUinfo(AdventureUser uinfo) {
        this.uinfo = uinfo;
    }

    public AdventureMessageInfo getMinfo() {
        return minfo;
    }

    public void setMinfo(AdventureMessageInfo minfo) {
        this.minfo = minfo;
    }

    public int getPflag() {
        return pflag;
    }

    public void setPflag(int pflag) {
        this.pflag = pflag;
    }

    public boolean hasPraise(){
        return (pflag == 1) ? true : false;
    }

    public int getAdflag() {
        return adflag;
    }

    public void setAdflag(int adflag) {
        this.adflag = adflag;
    }

    public boolean judgeOpenAd(){
        return (adflag == 1) ? true : false;
    }

    /**
     * Keeps pflag in the 1/0 form that hasPraise reads back; for example, true stores 1.
     */
    public void setPraiseStatus(boolean isPraise){
        pflag = isPraise ? 1 : 0;
    }

    public AdventureMessage() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested objects are written first, then the two ints. The Parcel constructor reads in
        // this same order, so reordering one side alone corrupts every later field.
        dest.writeParcelable(this.uinfo, flags);
        dest.writeParcelable(this.minfo, flags);
        dest.writeInt(this.pflag);
        dest.writeInt(this.adflag);
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel, using each nested class's own
     * loader to find its CREATOR.
     */
    protected AdventureMessage(Parcel in) {
        this.uinfo = in.readParcelable(AdventureUser.class.getClassLoader());
        this.minfo = in.readParcelable(AdventureMessageInfo.class.getClassLoader());
        this.pflag = in.readInt();
        this.adflag = in.readInt();
    }

    public static final Parcelable.Creator<AdventureMessage> CREATOR = new Parcelable.Creator<AdventureMessage>() {
        @Override
        public AdventureMessage createFromParcel(Parcel source) {
            return new AdventureMessage(source);
        }

        @Override
        public AdventureMessage[] newArray(int size) {
            return new AdventureMessage[size];
        }
    };
}
