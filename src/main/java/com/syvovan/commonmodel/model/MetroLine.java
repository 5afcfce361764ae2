/*
 * Holds one line record that LitePal stores as a table row through LitePalSupport and that Android
 * can pass between components as a Parcelable. The fields from lineid to isloop match the sample
 * JSON keys listed above them, while mapid, cityid and datatime are extra fields the sample does
 * not carry. Instances are rebuilt from a Parcel through CREATOR, so writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.syvovan.commonmodel.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class MetroLine extends LitePalSupport implements Parcelable {
    // "lineid": 52,
    //        "linename": "R1线",
    //        "color": "ff688cb6",
    //        "isloop": 0
    private int lineid;
    private String linename;
    private String logopic;
    private String color;
    private int isloop; // 是否环线

    /** 自定义属性 */
    @Column(nullable = false)
    private int mapid;
    private int cityid;
    private int datatime; // 添加时间


    public int getMapid() {
        return mapid;
    }

    public void setMapid(int mapid) {
        this.mapid = mapid;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getDatatime() {
        return datatime;
    }

    public void setDatatime(int datatime) {
        this.datatime = datatime;
    }

    public int getLineid() {
        return lineid;
    }

    public void setLineid(int lineid) {
        this.lineid = lineid;
    }

    public String getLinename() {
        return linename;
    }

    public void setLinename(String linename) {
        this.linename = linename;
    }

    public String getLogopic() {
        return logopic;
    }

    public void setLogopic(String logopic) {
        this.logopic = logopic;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getIsloop() {
        return isloop;
    }

    public void setIsloop(int isloop) {
        this.isloop = isloop;
    }

    /**
     * LitePal builds instances through a no-argument constructor when it reads rows back, so
     * queries depend on this constructor staying public.
     */
    public MetroLine() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.lineid);
        dest.writeString(this.linename);
        dest.writeString(this.logopic);
        dest.writeString(this.color);
        dest.writeInt(this.isloop);
        dest.writeInt(this.cityid);
        dest.writeInt(this.mapid);
        dest.writeInt(this.datatime);
    }

    /**
     * Reached only through CREATOR. Reading out of order would shift values silently; for example,
     * swapping the cityid and mapid reads would exchange the two ints without any error.
     */
    protected MetroLine(Parcel in) {
        this.lineid = in.readInt();
        this.linename = in.readString();
        this.logopic = in.readString();
        this.color = in.readString();
        this.isloop = in.readInt();
        this.cityid = in.readInt();
        this.mapid = in.readInt();
        this.datatime = in.readInt();
    }

    public static final Parcelable.Creator<MetroLine> CREATOR = new Parcelable.Creator<MetroLine>() {
        @Override
        public MetroLine createFromParcel(Parcel source) {
            return new MetroLine(source);
        }

        @Override
        public MetroLine[] newArray(int size) {
            return new MetroLine[size];
        }
    };
}
