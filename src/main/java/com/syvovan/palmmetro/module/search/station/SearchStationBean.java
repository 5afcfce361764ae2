/*
 * Wraps one entry of a search list: a MetroStat, a Tip, or neither for rows that carry only a type
 * and group name, plus two distances and an islast flag. The int type picks which kind of row it
 * is, using the TYPE_ constants. Instances pass through Android's Parcel mechanism, so
 * writeToParcel and the Parcel constructor must handle the same fields in the same order.
 */
package com.syvovan.palmmetro.module.search.station;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.help.Tip;
import com.syvovan.commonmodel.model.MetroStat;

public class SearchStationBean implements Parcelable {
    /**
     * Row kinds for type; a bean made with the no-argument constructor has type 0, which equals
     * TYPE_LOCAL_STATION.
     */
    public static int TYPE_LOCAL_STATION = 0;
    public static int TYPE_TIP_STATION = 1;
    public static int TYPE_GROUP = 2;
    public static int TYPE_GROUP_DISTANCE = 3;
    public static int TYPE_CLEAR = 4;
    public static int TYPE_EMPTY = 5;

    private MetroStat stat;//本地站点
    private Tip tip;//tip
    private int type;
    private float currentDistance;
    private float statDistance;
    private boolean islast;
    private String groupName;
    public boolean isIslast() {
        return islast;
    }

    public void setIslast(boolean islast) {
        this.islast = islast;
    }

    public void setCurrentDistance(float currentDistance) {
        this.currentDistance = currentDistance;
    }

    public void setStatDistance(float statDistance) {
        this.statDistance = statDistance;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Sets only type and groupName; stat and tip stay null.
     */
    public SearchStationBean(int type, String groupName) {
        this.type = type;
        this.groupName = groupName;
    }

    public SearchStationBean(MetroStat stat, Tip tip, int type) {
        this.stat = stat;
        this.tip = tip;
        this.type = type;
    }

    public MetroStat getStat() {
        return stat;
    }

    public void setStat(MetroStat stat) {
        this.stat = stat;
    }

    public Tip getTip() {
        return tip;
    }

    public void setTip(Tip tip) {
        this.tip = tip;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getCurrentDistance() {
        return currentDistance;
    }

    public float getStatDistance() {
        return statDistance;
    }

    public SearchStationBean() {
    }

    public SearchStationBean(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes stat, tip, type, islast, currentDistance, statDistance and groupName in that order;
     * the Parcel constructor reads them back in exactly this order, so adding or moving a field
     * means changing both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.stat, flags);
        dest.writeParcelable(this.tip, flags);
        dest.writeInt(this.type);
        // islast goes out as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.islast ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.currentDistance);
        dest.writeFloat(this.statDistance);
        dest.writeString(this.groupName);
    }

    protected SearchStationBean(Parcel in) {
        this.stat = in.readParcelable(MetroStat.class.getClassLoader());
        this.tip = in.readParcelable(Tip.class.getClassLoader());
        this.type = in.readInt();
        this.islast = in.readByte() != 0;
        this.currentDistance = in.readFloat();
        this.statDistance = in.readFloat();
        this.groupName = in.readString();
    }

    /**
     * Used by Android to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Parcelable.Creator<SearchStationBean> CREATOR = new Parcelable.Creator<SearchStationBean>() {
        @Override
        public SearchStationBean createFromParcel(Parcel source) {
            return new SearchStationBean(source);
        }

        @Override
        public SearchStationBean[] newArray(int size) {
            return new SearchStationBean[size];
        }
    };
}
