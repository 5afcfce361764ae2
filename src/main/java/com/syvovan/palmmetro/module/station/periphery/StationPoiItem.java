/*
 * Couples a PoiItem with two strings, minStation and minDistance, and makes the three parcelable
 * so they can be passed between Android components. minDistance is stored as a String, so no
 * numeric parsing or rounding happens here.
 */
package com.syvovan.palmmetro.module.station.periphery;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.PoiItem;

public class StationPoiItem implements Parcelable {
    private String minStation;
    private String minDistance;
    private PoiItem item;

    public String getMinStation() {
        return minStation;
    }

    public void setMinStation(String minStation) {
        this.minStation = minStation;
    }

    public String getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(String minDistance) {
        this.minDistance = minDistance;
    }

    public PoiItem getItem() {
        return item;
    }

    public void setItem(PoiItem item) {
        this.item = item;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes minStation, minDistance, then item; the Parcel constructor must read them in the same
     * order, or the strings and the PoiItem would be swapped or misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.minStation);
        dest.writeString(this.minDistance);
        dest.writeParcelable(this.item, flags);
    }

    public StationPoiItem() {
    }

    /**
     * PoiItem's class loader is passed so the library type can be located when unparcelling.
     */
    protected StationPoiItem(Parcel in) {
        this.minStation = in.readString();
        this.minDistance = in.readString();
        this.item = in.readParcelable(PoiItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<StationPoiItem> CREATOR = new Parcelable.Creator<StationPoiItem>() {
        @Override
        public StationPoiItem createFromParcel(Parcel source) {
            return new StationPoiItem(source);
        }

        @Override
        public StationPoiItem[] newArray(int size) {
            return new StationPoiItem[size];
        }
    };
}
