/*
 * Carries three string lists for recharge, ATM and barrier-free entries and passes them between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the lists in
 * one fixed order. The read depends on that order because Parcel data carries no field names.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MetroEquinfoBean implements Parcelable {

    private List<String> rechargelist;
    private List<String> atmlist;
    private List<String> barrierfreelist;

    public List<String> getRechargelist() {
        return rechargelist;
    }

    public void setRechargelist(List<String> rechargelist) {
        this.rechargelist = rechargelist;
    }

    public List<String> getAtmlist() {
        return atmlist;
    }

    public void setAtmlist(List<String> atmlist) {
        this.atmlist = atmlist;
    }

    public List<String> getBarrierfreelist() {
        return barrierfreelist;
    }

    public void setBarrierfreelist(List<String> barrierfreelist) {
        this.barrierfreelist = barrierfreelist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList records a null list as a marker, so createStringArrayList returns null
        // rather than an empty list, and each getter may therefore return null.
        dest.writeStringList(this.rechargelist);
        dest.writeStringList(this.atmlist);
        dest.writeStringList(this.barrierfreelist);
    }

    public MetroEquinfoBean() {
    }

    protected MetroEquinfoBean(Parcel in) {
        this.rechargelist = in.createStringArrayList();
        this.atmlist = in.createStringArrayList();
        this.barrierfreelist = in.createStringArrayList();
    }

    public static final Parcelable.Creator<MetroEquinfoBean> CREATOR = new Parcelable.Creator<MetroEquinfoBean>() {
        @Override
        public MetroEquinfoBean createFromParcel(Parcel source) {
            return new MetroEquinfoBean(source);
        }

        @Override
        public MetroEquinfoBean[] newArray(int size) {
            return new MetroEquinfoBean[size];
        }
    };
}
