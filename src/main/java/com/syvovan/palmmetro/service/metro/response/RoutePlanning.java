/*
 * Holds the result of a route query: rate, taxi, currency, driving distance and time, a list of
 * RoutePlanningInfo plans, navigation objects for the start and end stations, begin and end exits,
 * and a location. As a Parcelable, it writes the primitives and string first and then the nested
 * parcelables in a fixed order, which the Parcel constructor reads back field by field. Plans are
 * rebuilt through RoutePlanningInfo.CREATOR, so their layout is whatever that class writes.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.location.AMapLocation;
import com.syvovan.palmmetro.util.LocationResult;

import java.util.List;

public class RoutePlanning implements Parcelable {

    private int rate;
    private int taxi;
    private String currency;
    private int drivedistance;
    private int drivetime;
    private List<RoutePlanningInfo> plan;

    private RoutePlanningPathNavigation startStationNav;

    private RoutePlanningPathNavigation endStationNav;

    /**
     * bexits and eexits are single MetroExit values, parceled after the two navigation objects and
     * before location.
     */
    private MetroExit bexits;

    private MetroExit eexits;

    private LocationResult location;

    public MetroExit getBexits() {
        return bexits;
    }

    public void setBexits(MetroExit bexits) {
        this.bexits = bexits;
    }

    public MetroExit getEexits() {
        return eexits;
    }

    public void setEexits(MetroExit eexits) {
        this.eexits = eexits;
    }

    public LocationResult getLocation() {
        return location;
    }

    public void setLocation(LocationResult location) {
        this.location = location;
    }

    public RoutePlanningPathNavigation getStartStationNav() {
        return startStationNav;
    }

    public void setStartStationNav(RoutePlanningPathNavigation startStationNav) {
        this.startStationNav = startStationNav;
    }

    public RoutePlanningPathNavigation getEndStationNav() {
        return endStationNav;
    }

    public void setEndStationNav(RoutePlanningPathNavigation endStationNav) {
        this.endStationNav = endStationNav;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getTaxi() {
        return taxi;
    }

    public void setTaxi(int taxi) {
        this.taxi = taxi;
    }

    public int getDrivedistance() {
        return drivedistance;
    }

    public void setDrivedistance(int drivedistance) {
        this.drivedistance = drivedistance;
    }

    public int getDrivetime() {
        return drivetime;
    }

    public void setDrivetime(int drivetime) {
        this.drivetime = drivetime;
    }

    public List<RoutePlanningInfo> getPlan() {
        return plan;
    }

    public void setPlan(List<RoutePlanningInfo> plan) {
        this.plan = plan;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these in exactly this order. A new field must go at the
        // same position on both sides, or every later value is misread.
        dest.writeInt(this.rate);
        dest.writeInt(this.taxi);
        dest.writeString(this.currency);
        dest.writeInt(this.drivedistance);
        dest.writeInt(this.drivetime);
        // A null plan list survives as null, because writeTypedList writes a marker that
        // createTypedArrayList turns back into null.
        dest.writeTypedList(this.plan);
        dest.writeParcelable(this.startStationNav, flags);
        dest.writeParcelable(this.endStationNav, flags);
        dest.writeParcelable(this.bexits, flags);
        dest.writeParcelable(this.eexits, flags);
        // location is written as a nested parcelable along with its class name, so it is the last
        // value the reader consumes.
        dest.writeParcelable(this.location, flags);
    }

    public RoutePlanning() {
    }

    protected RoutePlanning(Parcel in) {
        this.rate = in.readInt();
        this.taxi = in.readInt();
        this.currency = in.readString();
        this.drivedistance = in.readInt();
        this.drivetime = in.readInt();
        this.plan = in.createTypedArrayList(RoutePlanningInfo.CREATOR);
        // Each nested parcelable may come back as null, because writeParcelable records a null
        // value and readParcelable returns null for it. The getters do no null handling.
        this.startStationNav = in.readParcelable(RoutePlanningPathNavigation.class.getClassLoader());
        this.endStationNav = in.readParcelable(RoutePlanningPathNavigation.class.getClassLoader());
        this.bexits = in.readParcelable(MetroExit.class.getClassLoader());
        this.eexits = in.readParcelable(MetroExit.class.getClassLoader());
        this.location = in.readParcelable(AMapLocation.class.getClassLoader());
    }

    public static final Parcelable.Creator<RoutePlanning> CREATOR = new Parcelable.Creator<RoutePlanning>() {
        @Override
        public RoutePlanning createFromParcel(Parcel source) {
            return new RoutePlanning(source);
        }

        @Override
        public RoutePlanning[] newArray(int size) {
            return new RoutePlanning[size];
        }
    };
}
