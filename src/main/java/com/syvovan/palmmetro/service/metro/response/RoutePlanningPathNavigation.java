/*
 * Holds one navigation point for a route segment: longitude, latitude, an address string, an
 * optional target station and a flag for whether the point is the user's current location. It is
 * sent between components as a Parcelable. writeToParcel and the protected Parcel constructor,
 * which CREATOR calls, handle the five fields in the same order: longitude, latitude, address,
 * targetStation, flag.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovan.commonmodel.model.MetroStat;

/**
 * A new instance has zero coordinates, a null address and station, and isCurrentLocation set to
 * false.
 */
public class RoutePlanningPathNavigation implements Parcelable {

    /**
     * 当前点是否为当前位置
     */
    private boolean isCurrentLocation = false;

    public boolean isCurrentLocation() {
        return isCurrentLocation;
    }

    public void setCurrentLocation(boolean currentLocation) {
        isCurrentLocation = currentLocation;
    }

    /**
     * 目标站点,可能为空
     */
    private MetroStat targetStation;

    public MetroStat getTargetStation() {
        return targetStation;
    }

    public void setTargetStation(MetroStat targetStation) {
        this.targetStation = targetStation;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    private double longitude;
    private double latitude;
    private String address;


    public RoutePlanningPathNavigation() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Longitude is written before latitude, and the constructor reads them in that order.
        // Swapping either side silently swaps the coordinates.
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.address);
        // targetStation may be null. writeParcelable records the null and readParcelable returns
        // null for it.
        dest.writeParcelable(this.targetStation, flags);
        // The boolean is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isCurrentLocation ? (byte) 1 : (byte) 0);
    }

    protected RoutePlanningPathNavigation(Parcel in) {
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.address = in.readString();
        this.targetStation = in.readParcelable(MetroStat.class.getClassLoader());
        // Any non-zero byte reads back as true, so only 0 means not the current location.
        this.isCurrentLocation = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RoutePlanningPathNavigation> CREATOR = new Parcelable.Creator<RoutePlanningPathNavigation>() {
        @Override
        public RoutePlanningPathNavigation createFromParcel(Parcel source) {
            return new RoutePlanningPathNavigation(source);
        }

        @Override
        public RoutePlanningPathNavigation[] newArray(int size) {
            return new RoutePlanningPathNavigation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
