/*
 * Describes one metro map skin and is parcelled so it can be handed between components.
 * isDefaultSkin interprets isdefault and isCartoon interprets mtype, and the raw values stay
 * available through getters. viewType defaults to VIEW_TYPE_SKIN and is parcelled with the other
 * fields, so a row set to VIEW_TYPE_TIP keeps that value after a round trip.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

public class CitySkin implements Parcelable {
    public static final int TYPE_SKIN_NOT_DEFAULT = 0;
    public static final int TYPE_SKIN_DEFAULT = 1;
    public static final int TYPE_CARTOON = 2;//卡通款式

    public static final int VIEW_TYPE_SKIN = 1;
    public static final int VIEW_TYPE_TIP = 2;

    private int mapid;
    private String mapname;
    private int isdefault;
    private String metrologo;
    private int mtype;//地铁款式

    private int viewType = VIEW_TYPE_SKIN;//ui区分的参数

    public CitySkin() {
    }

    /**
     * Reads metrologo before isdefault, which matches writeToParcel rather than the field
     * declaration order, so both methods must change together.
     */
    protected CitySkin(Parcel in) {
        this.mapid = in.readInt();
        this.mapname = in.readString();
        this.metrologo = in.readString();
        this.isdefault = in.readInt();
        this.mtype = in.readInt();
        this.viewType = in.readInt();
    }

    public int getMapid() {
        return mapid;
    }

    public void setMapid(int mapid) {
        this.mapid = mapid;
    }

    public String getMapname() {
        return mapname;
    }

    public void setMapname(String mapname) {
        this.mapname = mapname;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public String getMetrologo() {
        return metrologo;
    }

    public void setMetrologo(String metrologo) {
        this.metrologo = metrologo;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isDefaultSkin() {
        // Compares with the literal 1, which equals TYPE_SKIN_DEFAULT, so any other isdefault
        // value, including the default 0, reads as not default.
        return 1 == isdefault;
    }

    public boolean isCartoon() {
        // True only when mtype is 2, so a default-constructed skin with mtype 0 is not cartoon.
        return TYPE_CARTOON == mtype;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes an int, two strings and three ints, and viewType goes last so it is part of the
        // parcelled state.
        dest.writeInt(this.mapid);
        dest.writeString(this.mapname);
        dest.writeString(this.metrologo);
        dest.writeInt(this.isdefault);
        dest.writeInt(this.mtype);
        dest.writeInt(this.viewType);
    }

    public static final Creator<CitySkin> CREATOR = new Creator<CitySkin>() {
        @Override
        public CitySkin createFromParcel(Parcel source) {
            return new CitySkin(source);
        }

        @Override
        public CitySkin[] newArray(int size) {
            return new CitySkin[size];
        }
    };
}
