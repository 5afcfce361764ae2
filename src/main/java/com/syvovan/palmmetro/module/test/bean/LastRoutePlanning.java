/*
 * Bundles a start and end MetroStat with a start and end RoutePlanningPathNavigation into one
 * parcelable value. Any of the four parts may be null: the four-argument constructor and the
 * setters simply assign what they get. The Nullable marks come from RxJava's annotation package,
 * which only documents this and adds no runtime checks. writeToParcel and the Parcel constructor
 * move the fields in one fixed order.
 */
package com.syvovan.palmmetro.module.test.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovan.commonmodel.model.MetroStat;
import com.syvovan.palmmetro.service.metro.response.RoutePlanningPathNavigation;

import io.reactivex.annotations.Nullable;

public class LastRoutePlanning implements Parcelable {
    @Nullable
    private MetroStat startStation;
    private MetroStat endStation;

    /**
     * Leaves all four parts null.
     */
    public LastRoutePlanning() {
    }

    public LastRoutePlanning(@Nullable MetroStat startStation, @Nullable MetroStat endStation, @Nullable RoutePlanningPathNavigation startNav, @Nullable RoutePlanningPathNavigation endNav) {
        this.startStation = startStation;
        this.endStation = endStation;
        this.startNav = startNav;
        this.endNav = endNav;
    }

    @Nullable
    public MetroStat getStartStation() {
        return startStation;
    }

    public void setStartStation(@Nullable MetroStat startStation) {
        this.startStation = startStation;
    }

    @Nullable
    public MetroStat getEndStation() {
        return endStation;
    }

    public void setEndStation(@Nullable MetroStat endStation) {
        this.endStation = endStation;
    }

    private RoutePlanningPathNavigation startNav;
    private RoutePlanningPathNavigation endNav;

    @Nullable
    public RoutePlanningPathNavigation getStartNav() {
        return startNav;
    }

    public void setStartNav(@Nullable RoutePlanningPathNavigation startNav) {
        this.startNav = startNav;
    }

    @Nullable
    public RoutePlanningPathNavigation getEndNav() {
        return endNav;
    }

    public void setEndNav(@Nullable RoutePlanningPathNavigation endNav) {
        this.endNav = endNav;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is startStation, endStation, startNav, endNav; both MetroStat values share one type
     * and both navigations another, so swapping two lines here or in the reader would silently
     * exchange start and end without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.startStation, flags);
        dest.writeParcelable(this.endStation, flags);
        dest.writeParcelable(this.startNav, flags);
        dest.writeParcelable(this.endNav, flags);
    }

    protected LastRoutePlanning(Parcel in) {
        // Each read passes the class loader of the expected type so the nested parcelables can be
        // rebuilt.
        this.startStation = in.readParcelable(MetroStat.class.getClassLoader());
        this.endStation = in.readParcelable(MetroStat.class.getClassLoader());
        this.startNav = in.readParcelable(RoutePlanningPathNavigation.class.getClassLoader());
        this.endNav = in.readParcelable(RoutePlanningPathNavigation.class.getClassLoader());
    }

    /**
     * Lets Android recreate instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LastRoutePlanning> CREATOR = new Parcelable.Creator<LastRoutePlanning>() {
        @Override
        public LastRoutePlanning createFromParcel(Parcel source) {
            return new LastRoutePlanning(source);
        }

        @Override
        public LastRoutePlanning[] newArray(int size) {
            return new LastRoutePlanning[size];
        }
    };
}
