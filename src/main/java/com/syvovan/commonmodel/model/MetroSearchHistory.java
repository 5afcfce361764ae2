/*
 * Records a cityid and statid pair together with the Date it was stored; LitePal persists it and
 * it can be passed as a Parcelable.
 */
package com.syvovan.commonmodel.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.litepal.crud.LitePalSupport;

public class MetroSearchHistory extends LitePalSupport implements Parcelable {

    private int cityid;
    private int statid;
    private Date date;

    public MetroSearchHistory(int cityid, int statid, Date date) {
        this.cityid = cityid;
        this.statid = statid;
        this.date = date;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getStatid() {
        return statid;
    }

    public void setStatid(int statid) {
        this.statid = statid;
    }


    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cityid);
        dest.writeInt(this.statid);
        // A long cannot be null, so a null date is encoded as -1. The Parcel constructor maps -1
        // back to null, which means a Date whose getTime() is exactly -1 would also come back as
        // null.
        dest.writeLong(date != null ? date.getTime() : -1);
    }

    /**
     * No-argument constructor through which LitePal instantiates rows; the three-argument
     * constructor sets all fields at once.
     */
    public MetroSearchHistory() {
    }

    protected MetroSearchHistory(Parcel in) {
        this.cityid = in.readInt();
        this.statid = in.readInt();
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
    }

    public static final Parcelable.Creator<MetroSearchHistory> CREATOR = new Parcelable.Creator<MetroSearchHistory>() {
        @Override
        public MetroSearchHistory createFromParcel(Parcel source) {
            return new MetroSearchHistory(source);
        }

        @Override
        public MetroSearchHistory[] newArray(int size) {
            return new MetroSearchHistory[size];
        }
    };
}
