/*
 * Groups a MetroLine with its list of MetroTimesBean entries and parcels both. The line is written
 * as a nested parcelable, and the times are written as a typed list rebuilt through
 * MetroTimesBean.CREATOR.
 */
package com.syvovan.palmmetro.service.metro.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvovan.commonmodel.model.MetroLine;

import java.util.List;

public class MetroTraintimeBean implements Parcelable {

    private MetroLine line;
    private List<MetroTimesBean> times;

    public MetroLine getLine() {
        return line;
    }

    public void setLine(MetroLine line) {
        this.line = line;
    }

    public List<MetroTimesBean> getTimes() {
        return times;
    }

    public void setTimes(List<MetroTimesBean> times) {
        this.times = times;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The line goes first and is read back using MetroLine's class loader. The times list
        // follows and comes back as null if it was written as null.
        dest.writeParcelable(this.line, flags);
        dest.writeTypedList(this.times);
    }

    public MetroTraintimeBean() {
    }

    protected MetroTraintimeBean(Parcel in) {
        this.line = in.readParcelable(MetroLine.class.getClassLoader());
        this.times = in.createTypedArrayList(MetroTimesBean.CREATOR);
    }

    public static final Parcelable.Creator<MetroTraintimeBean> CREATOR = new Parcelable.Creator<MetroTraintimeBean>() {
        @Override
        public MetroTraintimeBean createFromParcel(Parcel source) {
            return new MetroTraintimeBean(source);
        }

        @Override
        public MetroTraintimeBean[] newArray(int size) {
            return new MetroTraintimeBean[size];
        }
    };
}
