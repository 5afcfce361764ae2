/*
 * Pairs a MetroExitsBean with a float distance so both travel together through Android's Parcel
 * mechanism. The float is written first and the exit second, and the Parcel constructor reads them
 * in that same order.
 */
package com.syvovan.palmmetro.module.station.periphery;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovan.palmmetro.service.metro.response.MetroExitsBean;

public class MetroExitsDistance implements Parcelable{
    private float distance;
    private MetroExitsBean exit;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public MetroExitsBean getExit() {
        return exit;
    }

    public void setExit(MetroExitsBean exit) {
        this.exit = exit;
    }

    /**
     * Leaves distance at 0 and exit null until the setters run.
     */
    public MetroExitsDistance() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.distance);
        dest.writeParcelable(this.exit, flags);
    }

    /**
     * Reading order must match writeToParcel: the float first, then the exit, loaded with
     * MetroExitsBean's class loader.
     */
    protected MetroExitsDistance(Parcel in) {
        this.distance = in.readFloat();
        this.exit = in.readParcelable(MetroExitsBean.class.getClassLoader());
    }

    /**
     * Lets Android recreate instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<MetroExitsDistance> CREATOR = new Parcelable.Creator<MetroExitsDistance>() {
        @Override
        public MetroExitsDistance createFromParcel(Parcel source) {
            return new MetroExitsDistance(source);
        }

        @Override
        public MetroExitsDistance[] newArray(int size) {
            return new MetroExitsDistance[size];
        }
    };
}
