/*
 * Holds a destination name and two time strings and parcels them in the order destname, btime,
 * etime. The time values stay as the strings received, and nothing here parses or compares them.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 判断站点是不是属于第一站的信息
 */

public class FirstStationInfo implements Parcelable {
    private String destname;
    private String btime;
    private String etime;

    public String getDestname() {
        return destname;
    }

    public void setDestname(String destname) {
        this.destname = destname;
    }

    public String getBtime() {
        return btime;
    }

    public void setBtime(String btime) {
        this.btime = btime;
    }

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes destname, btime and etime in that order, and the Parcel constructor reads the
        // same order, so changing only one side would silently swap the two time strings.
        dest.writeString(this.destname);
        dest.writeString(this.btime);
        dest.writeString(this.etime);
    }

    public FirstStationInfo() {
    }

    protected FirstStationInfo(Parcel in) {
        this.destname = in.readString();
        this.btime = in.readString();
        this.etime = in.readString();
    }

    public static final Parcelable.Creator<FirstStationInfo> CREATOR = new Parcelable.Creator<FirstStationInfo>() {
        @Override
        public FirstStationInfo createFromParcel(Parcel source) {
            return new FirstStationInfo(source);
        }

        @Override
        public FirstStationInfo[] newArray(int size) {
            return new FirstStationInfo[size];
        }
    };
}
