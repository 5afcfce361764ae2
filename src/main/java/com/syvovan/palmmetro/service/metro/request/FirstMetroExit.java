/*
 * Bundles an exit name, a station id and a longitude/latitude pair so they can travel through a
 * Parcel. No value is validated or derived, and the class only stores what is set and copies it in
 * a fixed order.
 */
package com.syvovan.palmmetro.service.metro.request;

import android.os.Parcel;
import android.os.Parcelable;

public class FirstMetroExit implements Parcelable {

    private String ename;

    private int statid;
    /**
     * Both coordinates are doubles written with writeDouble, so they keep full precision across a
     * parcel round trip.
     */
    private double longitude;
    private double latitude;

    public int getStatid() {
        return statid;
    }

    public void setStatid(int statid) {
        this.statid = statid;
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

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public FirstMetroExit() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ename);
        dest.writeInt(this.statid);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
    }

    /**
     * Reads a string, an int and two doubles in the order writeToParcel writes them, and swapping
     * the two doubles on only one side would silently exchange longitude and latitude.
     */
    protected FirstMetroExit(Parcel in) {
        this.ename = in.readString();
        this.statid = in.readInt();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
    }

    public static final Creator<FirstMetroExit> CREATOR = new Creator<FirstMetroExit>() {
        @Override
        public FirstMetroExit createFromParcel(Parcel source) {
            return new FirstMetroExit(source);
        }

        @Override
        public FirstMetroExit[] newArray(int size) {
            return new FirstMetroExit[size];
        }
    };
}
