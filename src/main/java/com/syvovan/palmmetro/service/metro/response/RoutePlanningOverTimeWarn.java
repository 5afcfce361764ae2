/*
 * Carries one station and one departure-time string for a route plan, and moves them between
 * Android components as a Parcelable. writeToParcel writes the station and then the time string.
 * The protected Parcel constructor, which CREATOR calls, reads them back in the same order, so the
 * two must always change together.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovan.commonmodel.model.MetroStat;

/**
 * 路线规划时间超时预警响应类
 */
public class RoutePlanningOverTimeWarn implements Parcelable {

    public MetroStat getStat() {
        return stat;
    }

    public void setStat(MetroStat stat) {
        this.stat = stat;
    }

    public String getLasttime() {
        return lasttime;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    /**
     * 最后一班车的信息
     */
    private MetroStat stat;
    /**
     * 第一班车或者最后一辆车发车时间
     */
    private String lasttime;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The station is written as a nested Parcelable. A null stat is allowed here and is read
        // back as null by the constructor.
        dest.writeParcelable(this.stat, flags);
        dest.writeString(this.lasttime);
    }

    public RoutePlanningOverTimeWarn() {
    }

    protected RoutePlanningOverTimeWarn(Parcel in) {
        // The MetroStat class loader lets the nested station be rebuilt with its own concrete
        // class.
        this.stat = in.readParcelable(MetroStat.class.getClassLoader());
        this.lasttime = in.readString();
    }

    public static final Creator<RoutePlanningOverTimeWarn> CREATOR = new Creator<RoutePlanningOverTimeWarn>() {
        @Override
        public RoutePlanningOverTimeWarn createFromParcel(Parcel source) {
            return new RoutePlanningOverTimeWarn(source);
        }

        @Override
        public RoutePlanningOverTimeWarn[] newArray(int size) {
            return new RoutePlanningOverTimeWarn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
