/*
 * Describes one exit with a name, a longitude/latitude pair and an integer distance. It is
 * Parcelable so that RoutePlanning can embed it and pass it between components. The fields are
 * flattened in a fixed order that the Parcel constructor mirrors.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

public class MetroExit implements Parcelable{

    private String ename;
    private double longitude;
    private double latitude;
    private int distance;

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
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

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Longitude is written before latitude and read back in the same order. Both are plain
        // doubles, so swapping either side would silently exchange the coordinates.
        dest.writeString(this.ename);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeInt(this.distance);
    }

    public MetroExit() {
    }

    protected MetroExit(Parcel in) {
        this.ename = in.readString();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.distance = in.readInt();
    }

    public static final Parcelable.Creator<MetroExit> CREATOR = new Parcelable.Creator<MetroExit>() {
        @Override
        public MetroExit createFromParcel(Parcel source) {
            return new MetroExit(source);
        }

        @Override
        public MetroExit[] newArray(int size) {
            return new MetroExit[size];
        }
    };
}
