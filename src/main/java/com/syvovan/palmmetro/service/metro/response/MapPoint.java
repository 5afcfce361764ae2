/*
 * Represents one point on a metro map with integer x and y coordinates, a type code and a color
 * string, parcelled as three ints followed by a string. The TYPE constants are 1, 2 and 3, and
 * nothing here checks the type, so a default-constructed point has type 0, which matches none of
 * them.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

public class MapPoint implements Parcelable {
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SWITCH = 2;
    public static final int TYPE_ASSIST = 3;

    private int mapx;
    private int mapy;
    private int type;
    private String color;

    public int getMapx() {
        return mapx;
    }

    public void setMapx(int mapx) {
        this.mapx = mapx;
    }

    public int getMapy() {
        return mapy;
    }

    public void setMapy(int mapy) {
        this.mapy = mapy;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public MapPoint() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes mapx, mapy and type first and color last, and the Parcel constructor reads in the
        // same order, so a new field must go at the same position in both methods.
        dest.writeInt(this.mapx);
        dest.writeInt(this.mapy);
        dest.writeInt(this.type);
        dest.writeString(this.color);
    }

    protected MapPoint(Parcel in) {
        this.mapx = in.readInt();
        this.mapy = in.readInt();
        this.type = in.readInt();
        this.color = in.readString();
    }

    public static final Creator<MapPoint> CREATOR = new Creator<MapPoint>() {
        @Override
        public MapPoint createFromParcel(Parcel source) {
            return new MapPoint(source);
        }

        @Override
        public MapPoint[] newArray(int size) {
            return new MapPoint[size];
        }
    };
}
