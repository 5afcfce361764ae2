/*
 * Holds a version response: the ints vcode, apptext and dflag plus the appurl string. It is made
 * Parcelable so it can be passed between Android components. Values are written as three ints
 * followed by one string, and the parcel constructor reads them back in the same order.
 */
package com.syvovan.palmmetro.service.version.response;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo implements Parcelable {
    private int vcode;
    private int apptext;
    private int dflag;
    private String appurl;

    public int getVcode() {
        return vcode;
    }

    public void setVcode(int vcode) {
        this.vcode = vcode;
    }

    public int getApptext() {
        return apptext;
    }

    public void setApptext(int apptext) {
        this.apptext = apptext;
    }

    public int getDflag() {
        return dflag;
    }

    public void setDflag(int dflag) {
        this.dflag = dflag;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must mirror the parcel constructor, because the parcel carries no field
        // names. Swapping two writeInt calls would silently swap those values on the reading side.
        dest.writeInt(this.vcode);
        dest.writeInt(this.apptext);
        dest.writeInt(this.dflag);
        // writeString accepts null and readString returns null for it, so an absent appurl
        // survives the round trip.
        dest.writeString(this.appurl);
    }

    public VersionInfo() {
    }

    protected VersionInfo(Parcel in) {
        this.vcode = in.readInt();
        this.apptext = in.readInt();
        this.dflag = in.readInt();
        this.appurl = in.readString();
    }

    /**
     * Android requires this static CREATOR: createFromParcel rebuilds an instance through the
     * protected constructor, and newArray allocates an empty array of the given size.
     */
    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
