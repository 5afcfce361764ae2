/*
 * Holds a city's metro map metadata, with the map image name and its checksum string, pixel width
 * and height, center coordinates, a default scale and the map id. It is stored as a LitePal row,
 * passed as a Parcelable, and can be duplicated with the copy constructor. The copy constructor,
 * writeToParcel and the Parcel constructor each cover the same twelve fields, so a new field must
 * be added in all three.
 */
package com.syvovan.commonmodel.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class MetroInfo extends LitePalSupport implements Parcelable {

    private int cityid;
    private String cityname;
    private String citycode;
    private int datatime;
    private String metropic;
    private String mappicmd5;
    private int mapwidth;
    private int mapheight;
    private double longitude;
    private double latitude;
    /**
     * Kept as an int, so a scale such as 1.5 cannot be stored here.
     */
    private int psize;  //默认展示缩放倍数（正常：水平缩放比例；标准：垂直缩放比例）
    /**
     * NOT NULL in the table, which an int field meets by saving 0 when it was never set.
     */
    @Column(nullable = false)
    private int mapid;

    /**
     * These double setters sit beside the int overloads further down, and Java picks one by the
     * argument type.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getMapid() {
        return mapid;
    }

    public void setMapid(int mapid) {
        this.mapid = mapid;
    }

    /**
     * Copies all twelve fields one by one, with strings shared by reference; state held by the
     * LitePal base class is not copied, and a null info throws NullPointerException.
     */
    public MetroInfo(MetroInfo info) {
        this.cityid = info.cityid;
        this.cityname = info.cityname;
        this.citycode = info.citycode;
        this.datatime = info.datatime;
        this.metropic = info.metropic;
        this.mappicmd5 = info.mappicmd5;
        this.mapwidth = info.mapwidth;
        this.mapheight = info.mapheight;
        this.longitude = info.longitude;
        this.latitude = info.latitude;
        this.psize = info.psize;
        this.mapid = info.mapid;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public int getDatatime() {
        return datatime;
    }

    public void setDatatime(int datatime) {
        this.datatime = datatime;
    }

    public String getMetropic() {
        return metropic;
    }

    public void setMetropic(String metropic) {
        this.metropic = metropic;
    }

    public int getMapwidth() {
        return mapwidth;
    }

    public void setMapwidth(int mapwidth) {
        this.mapwidth = mapwidth;
    }

    public int getMapheight() {
        return mapheight;
    }

    public void setMapheight(int mapheight) {
        this.mapheight = mapheight;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * An int argument chooses this overload and is widened to double, so only whole numbers pass
     * through it, for example 121 becomes 121.0.
     */
    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }


    public int getPsize() {
        return psize;
    }

    public void setPsize(int psize) {
        this.psize = psize;
    }

    public String getMappicmd5() {
        return mappicmd5;
    }

    public void setMappicmd5(String mappicmd5) {
        this.mappicmd5 = mappicmd5;
    }

    /**
     * LitePal creates objects through this no-argument constructor when it loads rows.
     */
    public MetroInfo() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the parcel layout that the Parcel constructor reads back, with the
     * coordinates written as doubles whichever setter filled them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cityid);
        dest.writeString(this.cityname);
        dest.writeString(this.citycode);
        dest.writeInt(this.datatime);
        dest.writeString(this.metropic);
        dest.writeString(this.mappicmd5);
        dest.writeInt(this.mapwidth);
        dest.writeInt(this.mapheight);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeInt(this.psize);
        dest.writeInt(this.mapid);
    }

    /**
     * Reads in the write order, for example the ninth and tenth values are longitude and latitude,
     * taken as doubles.
     */
    protected MetroInfo(Parcel in) {
        this.cityid = in.readInt();
        this.cityname = in.readString();
        this.citycode = in.readString();
        this.datatime = in.readInt();
        this.metropic = in.readString();
        this.mappicmd5 = in.readString();
        this.mapwidth = in.readInt();
        this.mapheight = in.readInt();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.psize = in.readInt();
        this.mapid = in.readInt();
    }

    /**
     * Android uses this CREATOR field, found by name, to rebuild MetroInfo objects and typed
     * arrays from parcels.
     */
    public static final Parcelable.Creator<MetroInfo> CREATOR = new Parcelable.Creator<MetroInfo>() {
        @Override
        public MetroInfo createFromParcel(Parcel source) {
            return new MetroInfo(source);
        }

        @Override
        public MetroInfo[] newArray(int size) {
            return new MetroInfo[size];
        }
    };
}
