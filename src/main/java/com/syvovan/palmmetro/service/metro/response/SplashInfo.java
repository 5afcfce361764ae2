/*
 * Holds the data for one splash or activity image: an id, a name, a type code, an image URL and a
 * link URL. It is passed between components as a Parcelable. writeToParcel writes the fields as
 * spid, sname, stype, spurl, gourl. The protected Parcel constructor, which CREATOR calls, reads
 * them in that same order, so the two must be edited together.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活动图片实体类
 */
public class SplashInfo implements Parcelable {
    private int spid;

    public int getSpid() {
        return spid;
    }

    public void setSpid(int spid) {
        this.spid = spid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public String getSpurl() {
        return spurl;
    }

    public void setSpurl(String spurl) {
        this.spurl = spurl;
    }

    public String getGourl() {
        return gourl;
    }

    public void setGourl(String gourl) {
        this.gourl = gourl;
    }

    private String sname;
    private int stype;
    private String spurl;
    private String gourl;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ints and strings alternate in this order. Each write must match, in type and
        // position, the read at the same step in the Parcel constructor.
        dest.writeInt(this.spid);
        dest.writeString(this.sname);
        dest.writeInt(this.stype);
        dest.writeString(this.spurl);
        dest.writeString(this.gourl);
    }

    public SplashInfo() {
    }

    /**
     * Null strings written by writeToParcel come back as null from readString.
     */
    protected SplashInfo(Parcel in) {
        this.spid = in.readInt();
        this.sname = in.readString();
        this.stype = in.readInt();
        this.spurl = in.readString();
        this.gourl = in.readString();
    }

    public static final Parcelable.Creator<SplashInfo> CREATOR = new Parcelable.Creator<SplashInfo>() {
        @Override
        public SplashInfo createFromParcel(Parcel source) {
            return new SplashInfo(source);
        }

        @Override
        public SplashInfo[] newArray(int size) {
            return new SplashInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
