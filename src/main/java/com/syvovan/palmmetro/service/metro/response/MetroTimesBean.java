/*
 * Holds one destname with btime and etime strings, kept as text rather than parsed times, and
 * parcels the three strings. MetroTraintimeBean carries a typed list of these.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

public class MetroTimesBean implements Parcelable{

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
        // The Parcel constructor reads the three strings back in this order. Because all three are
        // Strings, a mismatch would not fail but would silently swap values between fields.
        dest.writeString(this.destname);
        dest.writeString(this.btime);
        dest.writeString(this.etime);
    }

    public MetroTimesBean() {
    }

    protected MetroTimesBean(Parcel in) {
        this.destname = in.readString();
        this.btime = in.readString();
        this.etime = in.readString();
    }

    public static final Parcelable.Creator<MetroTimesBean> CREATOR = new Parcelable.Creator<MetroTimesBean>() {
        @Override
        public MetroTimesBean createFromParcel(Parcel source) {
            return new MetroTimesBean(source);
        }

        @Override
        public MetroTimesBean[] newArray(int size) {
            return new MetroTimesBean[size];
        }
    };
}
