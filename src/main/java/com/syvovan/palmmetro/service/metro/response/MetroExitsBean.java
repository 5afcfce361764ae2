/*
 * Holds one exit's name, the placelist and buslist string lists, and its coordinates, and parcels
 * them for transfer. MetroStatInfo carries a typed list of these. Serialization is positional, so
 * the writer and the Parcel constructor must list the five fields in one order.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MetroExitsBean implements Parcelable {

    private String exitname;
    private List<String> placelist;
    private List<String> buslist;
    private double latitude;
    private double longitude;

    public String getExitname() {
        return exitname;
    }

    public void setExitname(String exitname) {
        this.exitname = exitname;
    }

    public List<String> getPlacelist() {
        return placelist;
    }

    public void setPlacelist(List<String> placelist) {
        this.placelist = placelist;
    }

    public List<String> getBuslist() {
        return buslist;
    }

    public void setBuslist(List<String> buslist) {
        this.buslist = buslist;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.exitname);
        dest.writeStringList(this.placelist);
        dest.writeStringList(this.buslist);
        // Latitude comes before longitude here, the reverse of MetroExit, so each class must keep
        // its own order on both the write and read side.
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    public MetroExitsBean() {
    }

    protected MetroExitsBean(Parcel in) {
        this.exitname = in.readString();
        // A list written as null stays null after a round trip, because createStringArrayList
        // returns null for the null marker.
        this.placelist = in.createStringArrayList();
        this.buslist = in.createStringArrayList();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Parcelable.Creator<MetroExitsBean> CREATOR = new Parcelable.Creator<MetroExitsBean>() {
        @Override
        public MetroExitsBean createFromParcel(Parcel source) {
            return new MetroExitsBean(source);
        }

        @Override
        public MetroExitsBean[] newArray(int size) {
            return new MetroExitsBean[size];
        }
    };
}
