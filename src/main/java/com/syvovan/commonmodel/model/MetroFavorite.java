/*
 * Stores one favorite, either a station or a route, as a LitePal row that is also a Parcelable.
 * The type field is compared with TYPE_STAT or TYPE_ROUTE to tell the two kinds apart, and statid
 * or sstatid/estatid hold the station ids. writeToParcel and the Parcel constructor keep the same
 * field order, so a change to one must be mirrored in the other.
 */
package com.syvovan.commonmodel.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.LitePalSupport;

public class MetroFavorite extends LitePalSupport implements Parcelable {

    private int cityid;
    private int statid;
    /**
     * The default 0 equals TYPE_STAT, so a new favorite counts as a station until setType is
     * called.
     */
    private int type;
    private int sstatid;
    private int estatid;
    private String translines;
    /**
     * LitePal stores this boolean as its own column, while the parcel encodes it as a byte.
     */
    private boolean comused;
    /**
     * Kept as a long, so it holds values beyond the int range, such as millisecond timestamps.
     */
    private long date;//搜索时间
    private double longitude;
    private double latitude;
    private String address;//地址

    public boolean isComused() {
        return comused;
    }

    public void setComused(boolean comused) {
        this.comused = comused;
    }

    public String getTranslines() {
        return translines;
    }

    public void setTranslines(String translines) {
        this.translines = translines;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * The two type values are 0 and 2; nothing in this class uses 1.
     */
    public static final int TYPE_STAT = 0;
    public static final int TYPE_ROUTE = 2;

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public int getStatid() {
        return statid;
    }

    public void setStatid(int statid) {
        this.statid = statid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSstatid() {
        return sstatid;
    }

    public void setSstatid(int sstatid) {
        this.sstatid = sstatid;
    }

    public int getEstatid() {
        return estatid;
    }

    public void setEstatid(int estatid) {
        this.estatid = estatid;
    }

    /**
     * LitePal needs this no-argument constructor to create objects when it loads rows.
     */
    public MetroFavorite() {}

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cityid);
        dest.writeInt(this.statid);
        dest.writeInt(this.type);
        dest.writeInt(this.sstatid);
        dest.writeInt(this.estatid);
        dest.writeString(this.translines);
        // A boolean goes into the parcel as the byte 1 or 0, and reading treats any nonzero byte
        // as true.
        dest.writeByte(this.comused ? (byte) 1 : (byte) 0);
        dest.writeLong(this.date);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.address);
    }

    /**
     * Reads follow the writes exactly, with five ints, a string, the byte flag, a long, two
     * doubles and a string, so a change in one method must be made in the other.
     */
    protected MetroFavorite(Parcel in) {
        this.cityid = in.readInt();
        this.statid = in.readInt();
        this.type = in.readInt();
        this.sstatid = in.readInt();
        this.estatid = in.readInt();
        this.translines = in.readString();
        this.comused = in.readByte() != 0;
        this.date = in.readLong();
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
        this.address = in.readString();
    }

    /**
     * Android looks up CREATOR by name when it turns parcel data back into MetroFavorite objects.
     */
    public static final Parcelable.Creator<MetroFavorite> CREATOR = new Parcelable.Creator<MetroFavorite>() {
        @Override
        public MetroFavorite createFromParcel(Parcel source) {
            return new MetroFavorite(source);
        }

        @Override
        public MetroFavorite[] newArray(int size) {
            return new MetroFavorite[size];
        }
    };
}
